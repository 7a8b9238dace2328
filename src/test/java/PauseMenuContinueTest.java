import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// In one game: pause, the in-game menu (15) with save and quit, then continue from the play menu (13).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuContinueTest {
    static Object hg(String field) throws Exception {
        return Emu.get(Emu.hg, field);
    }

    static boolean paused() throws Exception {
        return ((Boolean) hg("paused")).booleanValue();
    }

    static void waitPlay() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
            if (Emu.screen() == -1 && Integer.valueOf(2).equals(hg("phase"))) return;
        throw new AssertionError("not in play");
    }

    /** Waits for menu screen id with its fade done (keys during a fade only end it). */
    static boolean menu(int id) throws Exception {
        boolean shown = Emu.waitScreen(id, 20000);
        while (((Byte) hg("fadeDirection")).byteValue() != 0) Thread.sleep(50);
        return shown;
    }

    static void keys(int... codes) throws Exception {
        for (int c : codes) Emu.key(c);
    }

    // Losing the screen pauses (the pause text is painted), 0 resumes; digits typed while paused are cheat codes.
    @Test
    public void a_pauseAndCheatCodes() throws Exception {
        // -21 answers the sound question here, unlike the other tests.
        assertTrue(Emu.toMainMenu(-21));
        keys(-5, -5);                      // play menu, new game: no profile name yet
        assertTrue("name entry 18", Emu.waitScreen(18, 5000));
        Emu.key(-21);
        assertTrue("ready screen 20", Emu.waitScreen(20, 5000));
        Emu.key(-5);
        waitPlay();
        // hideNotify is what the platform calls when the screen is lost.
        Emu.call(Emu.get(Emu.hg, "canvas"), "hideNotify");
        Thread.sleep(300);
        assertTrue(paused());
        // State 2 is reached once the pause text has been painted.
        assertEquals("pause text painted", 2, ((Integer) hg("state")).intValue());
        Emu.key(48);
        assertFalse("0 resumes", paused());
        Emu.key(48);
        assertTrue("0 pauses", paused());
        keys(55, 56, 54, 54, 50, 50, 52);  // 7866224: the endless fuel cheat, which resumes
        assertTrue(((Boolean) hg("infiniteFuel")).booleanValue());
        assertFalse(paused());
    }

    // Right soft key opens the in-game menu 15; resume goes back to play; save and quit writes store 2 and returns to the main menu.
    @Test
    public void b_gameMenuSaveAndQuit() throws Exception {
        Emu.key(-22);
        assertTrue("in-game menu 15", Emu.waitScreen(15, 3000));
        Emu.key(-5);
        waitPlay();
        // The level and score are set so that Continue can be checked against them.
        Emu.set(Emu.hg, "level", Integer.valueOf(2));
        Emu.set(Emu.hg, "totalScore", Integer.valueOf(1234));
        Emu.key(-22);
        assertTrue(Emu.waitScreen(15, 3000));
        keys(-2, -2, -2, -5);              // save and quit (event 5)
        assertTrue("main menu", menu(12));
        Class d = Emu.type("Display2");
        assertTrue("saved game in store 2", ((Boolean) Emu.call(d, "hasStore", 2)).booleanValue());
        assertTrue("saved game flag", ((Boolean) Emu.call(d, "hasFlag", 2)).booleanValue());
    }

    // The play menu offers Continue, which resumes the saved level and score; a new game over it starts afresh.
    @Test
    public void c_continueSavedGame() throws Exception {
        Emu.key(-5);
        assertTrue(Emu.waitScreen(13, 3000));
        Emu.key(-5);                       // Continue, the first item
        waitPlay();
        assertEquals(2, ((Integer) hg("level")).intValue());
        assertEquals(1234, ((Integer) hg("totalScore")).intValue());
        Emu.key(-22);
        assertTrue(Emu.waitScreen(15, 3000));
        keys(-2, -2, -2, -2, -5);          // quit without saving (event 7)
        assertTrue(menu(12));
        keys(-5, -2, -5);                  // play menu, New game over the saved one
        assertTrue("overwrite question 14", Emu.waitScreen(14, 3000));
        Emu.key(-21);
        assertTrue(Emu.waitScreen(20, 3000));
        Emu.key(-5);
        waitPlay();
        // The overwrite is confirmed, so the level starts again from index 0 and the save flag is
        // cleared.
        assertEquals("a new game", 0, ((Integer) hg("level")).intValue());
        assertFalse(((Boolean) Emu.call(Emu.type("Display2"), "hasFlag", 2)).booleanValue());
    }
}
