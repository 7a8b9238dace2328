/*
 * Checks that an upgrade point bought in play changes the ship and persists. A new game's cleared
 * level gives GameStats one point, which buys the speed upgrade on screen 22. The speed must then
 * equal LevelData's curve value for one step. The test saves, resets GameStats and loads again,
 * and the upgrade counter must come back from store 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpgradesTest {
    /**
     * The varargs pass straight through to Emu.call, so both argument-free getters and
     * getCounter(index) fit this helper.
     */
    static int stats(String method, Object... args) throws Exception {
        return ((Integer) Emu.call(Emu.type("GameStats"), method, args)).intValue();
    }

    // A cleared level gives a point; the left soft key opens 22, right spends it (faster ship), details 21, kept in store 1.
    @Test
    public void aPointBuysSpeedOnTheUpgradesScreen() throws Exception {
        Emu.newGame();
        PlayTest.clearLevel();
        assertEquals("a point", 1, stats("getLevel"));
        Emu.key(-21);
        assertEquals("upgrades", 22, Emu.screen());
        Emu.key(-4);
        assertEquals("spent", 0, stats("getLevel"));
        assertEquals("speed upgrade", 1, stats("getCounter", 0));
        // Row 0, column 1 of curveValues is taken as the speed after one upgrade.
        assertEquals("faster", ((int[][]) Emu.get(Emu.type("LevelData"), "curveValues"))[0][1], stats("getSpeedValue"));
        Emu.key(-21);
        assertEquals("details", 21, Emu.screen());
        Emu.key(-22);
        Emu.key(-22);
        assertEquals("back in play", -1, Emu.screen());
        // Saving before the reset is needed, because loadProgress can only restore what
        // saveProgress wrote.
        Emu.call(Emu.hg, "saveProgress");
        Emu.call(Emu.type("GameStats"), "reset");
        Emu.call(Emu.hg, "loadProgress");
        assertEquals("kept in store 1", 1, stats("getCounter", 0));
    }
}
