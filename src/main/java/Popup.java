/*
 * Keeps three independent timed pop-ups, a text, a score and an X-prefixed counter, each stamped
 * with HG.time when set. paint, called from Glyphs.paintScore, draws each while its age is under
 * its limit and moves it upward as it ages.
 */
import javax.microedition.lcdui.Graphics;

public final class Popup {
    private static String text;
    private static String counter;
    private static int score;
    private static int textY;
    private static int counterY;
    private static int textAt = -100000;
    private static int scoreAt = -100000;
    private static int counterAt = -100000;
    private static boolean blink;

    public static void showText(String s, int y) {
        text = s.toUpperCase();
        textY = y < 0 ? Display2.screenHeight / 3 : y;
        textAt = HG.time;
    }

    public static void showScore(int points) {
        score = points;
        scoreAt = HG.time;
    }

    public static void showCounter(String s, boolean blinking, int y) {
        counter = "X" + s;
        blink = blinking;
        counterY = y < 0 ? Display2.screenHeight / 4 : y;
        counterAt = HG.time;
    }

    static void paint(Graphics g) {
        int x = Display2.screenWidth / 2;
        int age = HG.time - textAt;
        if (age < 1200) {
            Glyphs.drawText(g, x, textY - age / 40, text, 3);
        }
        age = HG.time - scoreAt;
        if (age < 1200) {
            // The score sits one line below textY, so it follows the latest showText position; at
            // age 400 both have risen 10 pixels.
            Glyphs.drawNumber(g, x, textY + Display2.getLineHeight(1) - age / 40, score, score);
        }
        age = HG.time - counterAt;
        // A blinking counter is hidden in every other 120-unit slice of its 800 lifetime.
        if (age < 800 && (!blink || (age / 120 & 1) == 0)) {
            Glyphs.drawText(g, x, counterY - age / 60, counter, 3);
        }
    }
}
