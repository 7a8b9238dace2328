import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    /** Jobs 2, 3: the sound question, wrap-around, the help pages (ListScreen) and back, options applied. */
    @Test
    public void menusHelpPagesAndOptions() throws Exception {
        Emu.start();
        assertTrue("intro 29", Emu.waitScreen(29, 20000));
        Emu.key(-5);
        assertTrue("sound question 1", Emu.waitScreen(1, 5000));
        Emu.key(-22);                                   // no sound
        assertTrue("main menu 12", Emu.waitScreen(12, 5000));
        Emu.key(-1);                                    // wraps to Exit
        Emu.key(-2);                                    // Play
        Emu.key(-2); Emu.key(-2); Emu.key(-2);          // more games, options, help
        Emu.key(-5);
        assertEquals("help topics 34", 34, Emu.screen());
        Emu.key(-5);
        assertEquals("help page 40", 40, Emu.screen());
        Emu.key(-4);
        assertEquals("next page 41", 41, Emu.screen());
        Emu.key(-3); Emu.key(-3);
        assertEquals("previous page wraps to 44", 44, Emu.screen());
        Emu.key(-22);
        assertEquals("back to 34", 34, Emu.screen());
        Emu.key(-22);
        Emu.key(-1);                                    // options
        Emu.key(-5);
        assertEquals("options 31", 31, Emu.screen());
        Emu.key(-5);                                    // sound on
        Emu.key(-21);                                   // apply
        assertEquals("back to 12", 12, Emu.screen());
        assertEquals("sound setting", 1, ((Byte) Emu.call(Emu.hg, "getSetting", 0)).intValue());
    }
}
