import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class NewGameTest {
    // A new game from the menus: the name, the loader (mode 1), the world with the ship and the level's creatures, play.
    @Test
    public void newGameLoadsTheWorldAndItsLevel() throws Exception {
        // This needs a start with no profile name, or the name screen 18 is skipped.
        assertTrue(Emu.toMainMenu(-22));
        Emu.key(-5);                                     // Play
        Emu.key(-5);                                     // New game: the name first
        assertEquals("name entry", 18, Emu.screen());
        Emu.key(-21);
        assertEquals("ready screen", 20, Emu.screen());
        Emu.key(-5);                                     // Start game
        boolean loader = false;
        // Polling every 20 ms is needed to see the loader, which exists only while the level
        // loads.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Object l = Emu.get(Emu.hg, "loader");
            loader |= l != null && ((Integer) Emu.get(l, "mode")).intValue() == 1;
            if (Emu.get(Emu.hg, "player") != null && ((Integer) Emu.get(Emu.hg, "phase")).intValue() == 2) break;
        }
        assertTrue("loader mode 1", loader);
        // Screen -1 means no menu scene is on top.
        assertEquals("in play", -1, Emu.screen());
        Vector world = (Vector) Emu.get(Emu.hg, "entities");
        assertTrue("the ship", world.contains(Emu.get(Emu.hg, "player")));
        assertTrue("creatures of level 1", PlayTest.creatures().size() > 0);
    }
}
