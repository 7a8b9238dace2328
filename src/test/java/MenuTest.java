/*
 * Tests the menus against one emulator session, in name order because each test starts on the
 * screen the previous one left. It covers main-menu wrap-around, a sub screen, the help pages and
 * history, a scrolling list, the options screen's apply and cancel with a simulated restart, the
 * about screen's texts, and exit. Small helpers read the top scene, numeric fields and settings
 * through Emu's reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Menus, options, about and exit in order on one running game.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static Object top() throws Exception {
        return Emu.call(Emu.hg, "topScene");
    }

    /**
     * Number covers both Integer and Byte fields.
     */
    static int get(Object o, String field) throws Exception {
        return ((Number) Emu.get(o, field)).intValue();
    }

    /**
     * getSetting returns a Byte.
     */
    static int setting(int n) throws Exception {
        return ((Byte) Emu.call(Emu.hg, "getSetting", n)).intValue();
    }

    static void keys(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) Emu.key(key);
    }

    // Wrap-around, a sub screen (event 10), the help pages (event 11), back through the history, a long screen scrolls.
    @Test
    public void a_menus() throws Exception {
        // Started with the JAD's properties so c_about can read MIDlet-Version.
        Emu.startWithJad();
        assertTrue("main menu 12", Emu.toMainMenu(-22));  // no sound
        assertEquals("sound off", 0, setting(1));
        // Up from the first item wraps to index 8, the last; down then returns to 0.
        Emu.key(-1);
        assertEquals("wraps to Exit", 8, get(top(), "focusIndex"));
        Emu.key(-2);
        assertEquals("wraps to Play", 0, get(top(), "focusIndex"));
        // Opens event 10 with argument 11 directly, not through keys.
        Emu.call(Emu.hg, "executeCommand", 10, 11);
        assertEquals("sub screen", "SubScreen", top().getClass().getName());
        Emu.key(-22);
        assertEquals("closed", 12, Emu.screen());
        keys(-2, 3);                                    // help
        Emu.key(-5);
        assertEquals("help topics 34", 34, Emu.screen());
        Emu.key(-5);
        assertEquals("help page 40", 40, Emu.screen());
        Emu.key(-4);
        assertEquals("next page 41", 41, Emu.screen());
        // Two backward turns from page 41 pass 40 and wrap to 44.
        keys(-3, 2);
        assertEquals("previous page wraps to 44", 44, Emu.screen());
        Emu.key(-22);
        assertEquals("back to 34", 34, Emu.screen());
        // A second back leaves help through the history to the main menu.
        Emu.key(-22);
        assertEquals("history back to 12", 12, Emu.screen());
        keys(-2, 2);                                    // recent players: ten names
        Emu.key(-5);
        assertEquals(37, Emu.screen());
        assertTrue("arrow down", ((Boolean) Emu.get(top(), "canScrollDown")).booleanValue());
        // Eight downs scroll far enough for the up arrow to show.
        keys(-2, 8);
        assertTrue("arrow up", ((Boolean) Emu.get(top(), "canScrollUp")).booleanValue());
        Emu.key(-22);
    }

    // Apply (4098) writes store 0, which a restart reads back without asking again; cancel (4099) restores.
    @Test
    public void b_options() throws Exception {
        // Starts from the focus left by a_menus; three ups reach Options.
        keys(-1, 3);
        Emu.key(-5);
        assertEquals("options 31", 31, Emu.screen());
        Emu.key(-5);                                    // sound on
        Emu.key(-2);
        Emu.key(-4);                                    // vibration on
        Emu.key(-21);                                   // apply
        assertEquals(12, Emu.screen());
        Class d = Emu.type("Display2");
        // Clearing settings and dialogAsked mimics a restart, so the next getSetting reads store 0
        // again.
        Emu.set(Emu.hg, "settings", null);              // as at a restart
        Emu.set(d, "dialogAsked", Boolean.FALSE);
        assertEquals("sound from store 0", 1, setting(1));
        assertEquals("vibration from store 0", 1, setting(2));
        // hasSave being true means the first-start sound question is skipped.
        assertTrue("no sound question", ((Boolean) Emu.call(d, "hasSave")).booleanValue());
        Emu.key(-5);
        Emu.key(-5);                                    // sound off
        assertEquals(0, setting(1));
        // Cancel on the options screen puts the stored value back.
        Emu.key(-22);                                   // cancel
        assertEquals(12, Emu.screen());
        assertEquals("restored", 1, setting(1));
    }

    // About shows "(c) 2010" and the MIDlet-Version.
    @Test
    public void c_about() throws Exception {
        // Five downs from Options reach About.
        keys(-2, 5);
        Emu.key(-5);
        assertEquals("about 11", 11, Emu.screen());
        Object[] items = (Object[]) Emu.get(top(), "items");
        assertEquals("(c) 2010", Emu.get(items[0], "text"));
        String version = org.microemu.MIDletBridge.getCurrentMIDlet().getAppProperty("MIDlet-Version");
        assertNotNull("the JAD's version", version);
        // items[3] must equal the JAD's MIDlet-Version.
        assertEquals(version, Emu.get(items[3], "text"));
        Emu.key(-22);
    }

    // Exit ends the MIDlet.
    @Test
    public void d_exit() throws Exception {
        // One more down reaches Exit; after it the MIDlet's started flag is false.
        Emu.key(-2);
        Emu.key(-5);
        assertFalse(((Boolean) Emu.get(Emu.hg, "started")).booleanValue());
    }
}
