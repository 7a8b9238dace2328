/*
 * A full-screen Canvas that hands painting, key presses and releases, hiding and size changes to
 * HG. Each key code is normalised before HG.onKey. The values ±999, ±23, ±22, ±21 and ±10 fold to
 * their negative form, codes 49–57 pass unchanged, and any other key is translated by its game
 * action.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
    public MainCanvas() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics graphics) {
        HG.paint(graphics);
    }

    // folds special keys of either sign onto one code and maps game actions to internal codes
    private int normalizeKey(int key) {
        int special = 0;
        switch (key) {
            case -999:
            case 999:
                key = -999;
                special = 1;

                break;
            case -23:
            case 23:
                key = -23;
                special = 1;

                break;
            case -22:
            case 22:
                key = -22;
                special = 1;

                break;
            case -21:
            case 21:
                key = -21;
                special = 1;

                break;
            case -10:
            case 10:
                key = -10;
                special = 1;

                break;
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                // Codes 49–57 are the characters '1' to '9'; marking them special keeps them out
                // of getGameAction.
                special = 1;
        }

        // By the MIDP Canvas constants, UP (1) becomes -1, LEFT (2) becomes -2, RIGHT (5) becomes
        // -5, DOWN (6) becomes -6 and FIRE (8) becomes -20; any other action leaves the raw code
        // as it is.
        if (special == 0) {
            switch (getGameAction(key)) {
                case 1:
                    key = -1;
                    break;
                case 2:
                    key = -2;
                    break;
                case 5:
                    key = -5;
                    break;
                case 6:
                    key = -6;
                    break;
                case 8:
                    key = -20;
            }

        }

        return key;
    }

    protected final void keyPressed(int key) {
        HG.onKey(normalizeKey(key), true);
    }

    protected final void keyReleased(int key) {
        HG.onKey(normalizeKey(key), false);
    }

    protected final void hideNotify() {
        // When the canvas is hidden, the application is paused.
        HG.instance.pauseApp();
    }

    protected final void showNotify() {
    }

    protected final void sizeChanged(int width, int height) {
        HG.setScreenSize(width, height);
    }
}
