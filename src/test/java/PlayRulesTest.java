/*
 * Drives a running game through the shared Emu reflection helpers to check play rules on one dived
 * ship. Forcing the combo counter to 6 must start boosting and raise the level score. Setting the
 * fuel to 24%, 9% and 1% must raise the quarter, low and empty warning flags in turn, and the 9%
 * step must add one to the alarm count in Records. A refill to 50% must clear all three flags
 * while the phase stays 2. Each check polls with short sleeps, because the effects appear only
 * after the game has run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayRulesTest {
    /**
     * Unboxes an Integer field; a field of any other type fails with a ClassCastException.
     */
    static int ship(Object ship, String field) throws Exception {
        return ((Integer) Emu.get(ship, field)).intValue();
    }

    static boolean flag(Object ship, String field) throws Exception {
        return ((Boolean) Emu.get(ship, field)).booleanValue();
    }

    /** Fuel (percent of the tank) set while dived; waits until HG's fuel rules give the warning flag the state expected. */
    static void fuel(Object ship, int percent, String warning, boolean expected) throws Exception {
        // The tank size comes from Ship's maxSpeed, and fuel is stored shifted left 12 bits: if it
        // returned 100, 24% would give 24 << 12 = 98304.
        int tank = ((Integer) Emu.call(Emu.type("Ship"), "maxSpeed")).intValue();
        // Zeroing the cooldown first means every step starts from the same state, whatever the
        // previous warning left behind.
        Emu.set(ship, "warningCooldown", new Integer(0));
        Emu.set(ship, "fuel", new Integer((tank * percent / 100) << 12));
        // Polls for at most 60 × 50 ms = 3 s before the assertion reports the flag's state.
        for (int i = 0; i < 60 && flag(ship, warning) != expected; i++) Thread.sleep(50);
        assertEquals(warning + " at " + percent + "%", expected, flag(ship, warning));
    }

    // Play rules: a combo of 6 scores its bonus and starts the bonus time; the 25%, 10% and 2% warnings come once each and rearm on a refill.
    @Test
    public void comboOfSixAndTheFuelWarnings() throws Exception {
        Object ship = Emu.newGame();
        Emu.key(-5);                                     // dive
        // A width of 128 is taken as the dived state; the wait gives up after 40 × 50 ms = 2 s.
        for (int i = 0; i < 40 && ship(ship, "width") != 128; i++) Thread.sleep(50);
        assertEquals("dived", 128, ship(ship, "width"));
        // The score is read before the combo is forced, so the later comparison isolates the combo
        // bonus.
        int score = ((Integer) Emu.get(Emu.hg, "levelScore")).intValue();
        Emu.set(ship, "comboCount", new Integer(6));
        for (int i = 0; i < 40 && !((Boolean) Emu.call(ship, "isBoosting")).booleanValue(); i++) Thread.sleep(50);
        assertTrue("bonus time", ((Boolean) Emu.call(ship, "isBoosting")).booleanValue());
        assertTrue("combo bonus scored", ((Integer) Emu.get(Emu.hg, "levelScore")).intValue() > score);

        fuel(ship, 24, "quarterWarned", true);
        assertFalse(flag(ship, "lowWarned"));
        // Index 1 of Records' counts is read before the 9% step, so exactly one added alarm can be
        // checked.
        int alarms = ((int[]) Emu.get(Emu.type("Records"), "counts"))[1];
        fuel(ship, 9, "lowWarned", true);
        assertEquals("Records counts the alarm", alarms + 1, ((int[]) Emu.get(Emu.type("Records"), "counts"))[1]);
        fuel(ship, 1, "emptyWarned", true);
        // Only the quarter flag is polled here; the next line checks that the other two were
        // cleared by the same refill.
        fuel(ship, 50, "quarterWarned", false);
        assertFalse("rearmed", flag(ship, "lowWarned") || flag(ship, "emptyWarned"));
        assertEquals("still in play", 2, ((Integer) Emu.get(Emu.hg, "phase")).intValue());
    }
}
