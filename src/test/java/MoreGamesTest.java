/*
 * Tests the main menu's more games pages in the emulator. The list loaded for it holds two games,
 * and right and left turn the pages with wrap-around. Visit sends a platform request that the
 * emulator reports as a message, and back returns to main menu 12.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {
    /**
     * Last message text containing http, set by the listener.
     */
    static String request;

    static boolean active() throws Exception {
        return ((Boolean) Emu.call(Emu.type("ScrollMenu"), "isMoreGamesActive")).booleanValue();
    }

    static int page(Object games) throws Exception {
        return ((Integer) Emu.get(games, "gameIndex")).intValue();
    }

    // /mi gives the main menu its item; left/right turn the pages; visit calls platformRequest; back returns.
    @Test
    public void moreGamesPagesVisitAndBack() throws Exception {
        // Registered before the game starts, so the visit's message is not missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                if (text.indexOf("http") >= 0) request = text;
            }
        });
        assertTrue(Emu.toMainMenu(-22));
        Object games = Emu.get(Emu.type("ScrollMenu"), "moreGames");
        assertEquals("the games of /mi", 2, ((Integer) Emu.get(games, "count")).intValue());
        Emu.key(-2);
        Emu.key(-5);                                    // the menu's more games item
        assertTrue("more games shown", active());
        // Pages count from 1; right from page 2 wraps to 1.
        assertEquals(1, page(games));
        Emu.key(-4);
        assertEquals(2, page(games));
        Emu.key(-4);
        assertEquals("wraps", 1, page(games));
        Emu.key(-3);
        assertEquals(2, page(games));
        Emu.key(-21);                                   // visit
        // Waits up to about two seconds for the request message.
        for (int i = 0; i < 40 && request == null; i++) Thread.sleep(50);
        assertTrue(request, request.endsWith("http://localhost/games/game2.jad"));
        Emu.key(-22);                                   // back
        assertFalse(active());
        assertEquals(12, Emu.screen());
    }
}
