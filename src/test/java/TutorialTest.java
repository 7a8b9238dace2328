/*
 * Starts the tutorial from the main menu and checks that HG runs it as scripted levels in demo
 * mode. The loop advances each level through Wave's debugAction until the level counter reaches 4.
 * Then it expects Wave's track to be 47 and passes through upgrades screen 23 twice and end screen
 * 48. Back at main menu 12, GameStats' level must be 0, so the tutorial leaves no points in the
 * profile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {
    static int hg(String field) throws Exception {
        return ((Integer) Emu.get(Emu.hg, field)).intValue();
    }

    // Play menu -> Tutorial plays HG's scripted levels 0-3 with their tips, then the upgrades (23) and the end screen 48; the profile comes back.
    @Test
    public void tutorialPlaysItsLevelsAndEndsOnItsLastScreen() throws Exception {
        assertTrue(Emu.toMainMenu(-21));
        Emu.key(-5);
        Emu.key(-2);
        Emu.key(-5);
        Class wave = Emu.type("Wave");
        // The loop is bounded by 60 s of wall time. Levels are advanced only while no screen is
        // shown (-1) and the phase is 2, so a menu or tip on screen is never skipped by
        // debugAction.
        for (long end = System.currentTimeMillis() + 60000; hg("level") < 4 && System.currentTimeMillis() < end; Thread.sleep(100))
            if (Emu.screen() == -1 && hg("phase") == 2) {
                assertTrue(((Boolean) Emu.get(Emu.hg, "demoMode")).booleanValue());
                assertTrue("the level's creatures", ((java.util.Vector) Emu.get(wave, "members")).size() > 0);
                Emu.call(wave, "debugAction");
            }
        // The track is read after the loop, so it names the tip of the last level played.
        assertEquals("the last level's tip", 47, ((Integer) Emu.get(wave, "track")).intValue());
        while (hg("phase") != 2) Thread.sleep(100);
        Emu.key(-21);
        assertTrue("upgrades 23", Emu.waitScreen(23, 3000));
        Emu.key(-22);
        // A null top scene shows that leaving screen 23 removed its scene instead of leaving an
        // empty one on the stack.
        assertEquals("back in play, no empty scene left", null, Emu.call(Emu.hg, "topScene"));
        Emu.key(-21);
        assertTrue("upgrades 23 again", Emu.waitScreen(23, 3000));
        assertTrue("end screen 48", Emu.waitScreen(48, 5000));
        Emu.key(-5);
        assertTrue("main menu", Emu.waitScreen(12, 15000));
        assertEquals("the profile's points back", 0, ((Integer) Emu.call(Emu.type("GameStats"), "getLevel")).intValue());
    }
}
