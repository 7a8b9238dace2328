import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// In order on one running game: the player's name, the high scores, the recent players.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {
    /**
     * Null when no scene is open; b_highScores pops until then.
     */
    static Object top() throws Exception {
        return Emu.call(Emu.hg, "topScene");
    }

    static String name() throws Exception {
        // Trimmed so that padding does not affect comparisons with typed names.
        return ((String) Emu.call(Emu.type("CodeBuffer"), "getString")).trim();
    }

    /**
     * Each element is one character code; the result is trimmed like name().
     */
    static String name(int[] chars) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < chars.length; i++) b.append((char) chars[i]);
        return b.toString().trim();
    }

    /**
     * Gives "name score", e.g. "Marina 12500"; recent chooses the recent players table over the
     * high scores.
     */
    static Object entry(int index, boolean recent) throws Exception {
        Class h = Emu.type("HighScores");
        return Emu.call(h, "getName", index, recent) + " " + Emu.call(h, "getScore", index, recent);
    }

    /** Waits for a fade to end (keys pressed during one are dropped). */
    static void settle() throws Exception {
        while (((Number) Emu.get(Emu.hg, "fadeDirection")).intValue() != 0) Thread.sleep(50);
    }

    /** Reads store 1 back, as at a restart. */
    static void reload() throws Exception {
        // The order is buffer cleared, tables re-initialised, then progress loaded, so later
        // checks see what came from the store.
        Emu.set(Emu.type("CodeBuffer"), "buffer", null);
        Emu.call(Emu.type("HighScores"), "initTables");
        Emu.call(Emu.hg, "loadProgress");
    }

    // A new game without a name asks for it (18); the profile (16, 17) changes it, keeps it in store 1 and shows it.
    @Test
    public void a_name() throws Exception {
        // -22 answers the sound question opposite to the -21 used elsewhere.
        assertTrue(Emu.toMainMenu(-22));
        Emu.key(-5);
        Emu.key(-5);                                    // new game
        assertEquals("name asked", 18, Emu.screen());
        Emu.key(-22); Emu.key(-22);
        for (int i = 0; i < 3; i++) Emu.key(-1);         // profile
        Emu.key(-5);
        assertEquals(16, Emu.screen());
        Emu.key(-5);
        assertEquals("change name", 17, Emu.screen());
        Emu.key(-1);                                    // P -> Q (or further while held)
        Emu.key(-4);
        Emu.key(-2);                                    // L -> K (or further)
        String typed = name((int[]) Emu.get(Emu.type("ScrollMenu"), "textBuffer"));
        // The default name starts "PL" and ends "AYER"; a held key may step further, so only the
        // direction is checked.
        assertTrue(typed, typed.charAt(0) > 'P' && typed.charAt(1) < 'L' && typed.endsWith("AYER"));
        Emu.key(-21);
        assertEquals(16, Emu.screen());
        // 209 is Ñ in Latin-1, so the two codes must match.
        assertEquals("N under the tilde", Emu.call(Emu.type("CharTable"), "getCode", (int) 'N'), Emu.call(Emu.type("CharTable"), "getCode", 209));
        assertEquals("shown", typed, ((String) Emu.get(((Object[]) Emu.get(top(), "items"))[0], "text")).trim());
        reload();
        assertEquals("from store 1", typed, name());
        Emu.key(-22);
    }

    // The table is seeded 15000..5000; a final score of 12000 enters third with the name and is kept in store 1.
    @Test
    public void b_highScores() throws Exception {
        // Index 1 is the second seed, so 12000 lands at index 2 and pushes 10000 to index 3.
        assertEquals("Marina 12500", entry(1, false));
        Emu.set(Emu.hg, "totalScore", 12000);
        while (top() != null) Emu.call(Emu.hg, "popScene");
        Emu.call(Emu.hg, "executeCommand", 20506, 0);   // game over in play: score screen 26
        assertTrue("score screen", Emu.waitScreen(26, 5000));
        Emu.key(-5);
        assertTrue("high score entry", Emu.waitScreen(25, 5000));
        // This relies on the name set in a_name, which the fixed method order guarantees.
        assertEquals(name() + " 12000", entry(2, false));
        assertEquals("Old Salt 10000", entry(3, false));
        settle();
        Emu.key(-5);                                    // saves and quits
        // Saving and returning to the main menu may take up to 20 s.
        assertTrue(Emu.waitScreen(12, 20000));
        settle();
        reload();
        assertEquals("from store 1", name() + " 12000", entry(2, false));
    }

    // Choosing recent player 2 opens its renaming (19); event 14 stores the new name in slot 2 only.
    @Test
    public void c_recentPlayers() throws Exception {
        Emu.call(top(), "focusItem", 5, -1);            // recent players
        Emu.key(-5);
        assertEquals(37, Emu.screen());
        // Two steps down reach recent player 2, the slot checked below.
        Emu.key(-2); Emu.key(-2);
        Emu.key(-21);
        assertEquals("rename", 19, Emu.screen());
        Emu.key(-1);                                    // O -> P (or further)
        String typed = name((int[]) Emu.get(Emu.type("ScrollMenu"), "textBuffer"));
        assertTrue(typed, typed.charAt(0) > 'O' && typed.endsWith("LD SALT"));
        Emu.key(-21);
        assertEquals(37, Emu.screen());
        reload();
        // Only slot 2 is renamed; slots 1 and 3 keep their names, and every score is 0.
        assertEquals(typed + " 0", entry(2, true));
        assertEquals("Marina 0", entry(1, true));
        assertEquals("Bubbles 0", entry(3, true));
    }
}
