/*
 * Runs end to end in the emulator: a new game, the ship dived, the alarm counter set one short and
 * the fuel lowered to the alarm level. It then waits for the achievement, checks for its popup
 * entity, quits to the main menu and opens the achievements list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class AchievementsTest {
    // The tenth low fuel alarm earns "close call": it pops up in play (MapObject kind 6), and Play -> Achievements lists it.
    @Test
    public void anAlarmEarnsAnAchievementShownInPlayAndListed() throws Exception {
        Object ship = Emu.newGame();
        Class records = Emu.type("Records"), display = Emu.type("Display2");
        assertFalse("the tip of the waiting ship", ((Boolean) Emu.call(display, "isTaskOpen", 4)).booleanValue());
        // After the dive, counts[1] is set to 9, so the next alarm is the tenth.
        PlayTest.dive(ship);
        ((int[]) Emu.get(records, "counts"))[1] = 9;
        int max = ((Integer) Emu.call(Emu.type("Ship"), "maxSpeed")).intValue();
        // 8 percent of the maximum speed, shifted left by 12 bits.
        Emu.set(ship, "fuel", new Integer(max * 8 / 100 << 12));     // below 10%: the alarm
        // Polls up to 40 times at 50 ms, about two seconds.
        for (int i = 0; i < 40 && !((Boolean) Emu.call(records, "isEarned", 1)).booleanValue(); i++) Thread.sleep(50);
        assertTrue("earned", ((Boolean) Emu.call(records, "isEarned", 1)).booleanValue());
        boolean popup = false;
        Vector world = (Vector) Emu.get(Emu.hg, "entities");
        for (int i = 0; i < world.size(); i++)
            popup |= world.elementAt(i).getClass().getName().equals("MapObject") && ((Integer) Emu.get(world.elementAt(i), "kind")).intValue() == 6;
        assertTrue("popup", popup);
        Emu.key(-22);                                    // in-game menu: quit
        Emu.key(-2); Emu.key(-2); Emu.key(-2); Emu.key(-2);
        Emu.key(-5);
        assertTrue("main menu", Emu.waitScreen(12, 15000));
        Thread.sleep(1000);                              // the fade
        Emu.key(-5);
        Emu.key(-2); Emu.key(-2);
        Emu.key(-5);                                     // Play -> Achievements
        Object list = Emu.call(Emu.hg, "topScene");
        assertEquals("the list", -1, ((Integer) Emu.get(list, "menuId")).intValue());
        // 16 items: a title plus three lines for each of five achievements.
        assertEquals("title and three lines each", 16, ((Integer) Emu.get(list, "itemCount")).intValue());
        Emu.key(-21);
        assertEquals("ready screen under it", 20, Emu.screen());
    }
}
