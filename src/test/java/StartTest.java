import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    // The splash with the loading bar, the intro screen 29, the first start's sound question, the main menu 12.
    @Test
    public void startReachesIntroThenMainMenu() throws Exception {
        // The 20 s wait covers the splash and its loading bar.
        Emu.start();
        assertTrue("intro screen 29", Emu.waitScreen(29, 20000));
        Emu.key(-5);
        assertTrue("sound question 1", Emu.waitScreen(1, 5000));
        // -21 answers yes to sound.
        Emu.key(-21);
        assertTrue("main menu 12", Emu.waitScreen(12, 5000));
    }
}
