import javax.microedition.lcdui.Graphics;

/** Combo popups in play: a text, its score and the running combo counter; each rises and fades by time, painted with the HUD. */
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

    /** y -1: the default place, a third down the screen. */
    public static void showText(String s, int y) {
        text = s.toUpperCase();
        textY = y < 0 ? Display2.screenHeight / 3 : y;
        textAt = HG.time;
    }

    public static void showScore(int n) {
        score = n;
        scoreAt = HG.time;
    }

    public static void showCounter(String s, boolean blinking, int y) {
        counter = "X" + s;
        blink = blinking;
        counterY = y < 0 ? Display2.screenHeight / 4 : y;
        counterAt = HG.time;
    }

    static void paint(Graphics g) {
        int x = Display2.screenWidth / 2, age;
        if ((age = HG.time - textAt) < 1200) Glyphs.drawText(g, x, textY - age / 40, text, 3);
        if ((age = HG.time - scoreAt) < 1200) Glyphs.drawNumber(g, x, textY + Display2.getLineHeight(1) - age / 40, score, score);
        if ((age = HG.time - counterAt) < 800 && (!blink || (age / 120 & 1) == 0)) Glyphs.drawText(g, x, counterY - age / 60, counter, 3);
    }
}
