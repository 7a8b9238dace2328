/*
 * Glyphs objects are slide animations whose offset eases from a start value to a target, holds,
 * then returns or carries on past the target; init creates the five static instances that position
 * HUD pieces. The static part stores message, footer and alert texts and paints them along with
 * labels, titles, numbers and the fuel gauge, using an image glyph font when available and the
 * system font with a shadow otherwise. init must run before reset or paintBottom, which use the
 * instances without null checks.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Glyphs {
    public static Glyphs messageBar;  // special wave title: x of its centre
    public static Glyphs statusBar;   // bottom message line: height shown
    public static Glyphs scoreBar;    // score and fuel: y shift from above
    public static Glyphs hudBanner;   // level banner: y
    public static Glyphs footer;      // bottom text of showText: height shown

    private static String message;
    private static String footerText;
    private static String alertText;
    private static int alertY;
    private static int alertEnd;

    public int offset;
    private int from;
    private int to;
    private boolean through;
    /**
     * Remaining hold, reduced by 60 per update; a hold of 0 keeps the instance in state 2 until
     * finish is called.
     */
    private int hold;
    private int state;  // 0 hidden, 1 entering, 2 holding, 3 leaving

    private Glyphs(int from, int to, boolean through) {
        this.from = from;
        this.to = to;
        this.through = through;
        this.offset = from;
    }

    public final void start(int hold) {
        // Only a hidden instance restarts from its start value, so restarting one mid-slide
        // continues from where it is.
        if (this.state == 0) {
            this.offset = this.from;
        }
        this.hold = hold;
        this.state = 1;
    }

    public final void update() {
        if (this.state == 1 && step(this.to)) {
            this.state = 2;
        } else if (this.state == 2 && this.hold > 0) {
            this.hold -= 60;
            if (this.hold <= 0) {
                this.state = 3;
            }
        } else if (this.state == 3 && step(this.through ? 2 * this.to - this.from : this.from)) {
            this.state = 0;
            this.offset = this.from;
        }
        // footer advances along with statusBar, once per statusBar update.
        if (this == statusBar && footer != null) {
            footer.update();
        }
    }

    private boolean step(int target) {
        // Moves a third of the remaining distance, at least 4, snapping when within one stride: 0
        // toward 40 goes 13, 22, 28, 32, 36, 40.
        int delta = target - this.offset;
        int stride = Math.max(Math.abs(delta) / 3, 4);
        this.offset = Math.abs(delta) <= stride ? target : this.offset + (delta > 0 ? stride : -stride);
        return this.offset == target;
    }

    public final void finish() {
        if (this.state != 0) {
            this.state = 3;
        }
    }

    public final boolean isDone() {
        return this.state == 0;
    }

    private static int barHeight() {
        return Display2.getLineHeight(1) + 8;
    }

    public static void init() {
        int w = Display2.screenWidth;
        int h = Display2.screenHeight;
        messageBar = new Glyphs(-w / 2, w / 2, true);
        statusBar = new Glyphs(0, barHeight(), false);
        footer = new Glyphs(0, barHeight(), false);
        hudBanner = new Glyphs(-barHeight(), h / 3, false);
        // scoreBar is kept between levels and only rebuilt the first time or at level index 0.
        if (scoreBar == null || HG.getLevelIndex() == 0) {
            scoreBar = new Glyphs(-h / 4 - 40, 0, false);
        }
        message = null;
        footerText = null;
        alertText = null;
        // Started with hold 0, so the banner stays in place until finish.
        hudBanner.start(0);
        HG.hudVisible = true;
    }

    public static void reset() {
        messageBar.finish();
        statusBar.finish();
        footer.finish();
        alertText = null;
    }

    public static void showText(int textId) {
        footerText = Display2.getString(textId);
        footer.start(4000);
    }

    public static void showMessage(String s) {
        message = s;
        statusBar.start(3000);
    }

    public static void showAlert(String s, int y) {
        alertText = s.toUpperCase();
        alertY = y;
        alertEnd = HG.time + 2000;
    }

    public static void clearMessage() {
        if (messageBar != null) {
            messageBar.finish();
        }
    }

    private static int glyphFont() {
        return Display2.hasImage(50) && Display2.isGlyphFont(50) ? 50 : -1;
    }

    public static void drawChar(Graphics g, char c, int x, int y, int fontId, int color) {
        // In a glyph font, characters without a glyph fall back to frames of image 52 for digits,
        // nothing for a space, and the system font for anything else.
        if (Display2.isGlyphFont(fontId)) {
            int frame = Display2.glyphIndex(fontId, c);
            if (frame >= 0) {
                Display2.drawFrame(g, x, y, fontId, frame, 20);
            } else if (c >= '0' && c <= '9') {
                Display2.drawFrame(g, x, y, 52, c - '0', 20);
            }
            if (frame >= 0 || c == ' ' || c >= '0' && c <= '9') {
                return;
            }
        }
        g.setFont(Display2.getFont(1));
        g.setColor(color);
        g.drawChar(c, x, y, 20);
    }

    public static void drawText(Graphics g, int x, int y, String s, int anchor) {
        int font = glyphFont();
        Font sysFont = Display2.getFont(1);
        // Glyph fonts are treated as fixed width: every character advances by the image width.
        int w = font != -1 ? s.length() * Display2.getImageWidth(font) : sysFont.stringWidth(s);
        int h = font != -1 ? Display2.getImageHeight(font) : sysFont.getHeight();
        // The anchor is resolved to a top-left corner here, so the draws below use 20, TOP | LEFT
        // in MIDP Graphics.
        x = Display2.left(x, w, anchor);
        y = Display2.top(y, h, anchor);
        if (font == -1) {
            g.setFont(sysFont);
            g.setColor(0);
            g.drawString(s, x + 1, y + 1, 20);
            g.setColor(0xFFFFFF);
            g.drawString(s, x, y, 20);
            return;
        }
        for (int i = 0; i < s.length(); ++i) {
            drawChar(g, s.charAt(i), x, y, font, 0xFFFFFF);
            x += Display2.getImageWidth(font);
        }
    }

    public static void drawNumber(Graphics g, int x, int y, int value, int max) {
        String s = String.valueOf(Math.abs(value));
        int digitWidth = Display2.getImageWidth(52);
        // Right-aligns the digits in a field as wide as max's digits, centred on x: value 7 with
        // max 120 uses three columns and its digit lands in the last.
        x += Math.max(s.length(), String.valueOf(Math.abs(max)).length()) * digitWidth / 2;
        // Draws from the last digit leftwards; the sign is dropped.
        for (int i = s.length(); --i >= 0; ) {
            x -= digitWidth;
            Display2.drawFrame(g, x, y, 52, s.charAt(i) - '0', 20);
        }
    }

    private static void panel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x10304A);
        g.fillRoundRect(x, y, w, h, 8, 8);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w - 1, h - 1, 8, 8);
    }

    private static void bar(Graphics g, int y, String s) {
        // Null text gives an empty panel; extra lines grow the panel upward so its bottom stays
        // put, e.g. three lines raise the top by two line heights.
        String[] lines = s == null ? new String[0] : Display2.wrapText(s, Display2.getFont(1), Display2.screenWidth - 12);
        int lineHeight = Display2.getLineHeight(1);
        int extra = Math.max(0, lines.length - 1) * lineHeight;
        panel(g, 2, y - extra, Display2.screenWidth - 4, barHeight() + 8 + extra);
        for (int i = 0; i < lines.length; ++i) {
            drawLine(g, Display2.screenWidth / 2, y - extra + 4 + i * lineHeight, lines[i]);
        }
    }

    private static void drawLine(Graphics g, int x, int y, String s) {
        g.setFont(Display2.getFont(1));
        g.setColor(0xFFFFFF);
        g.drawString(s, x, y, 17);
    }

    public static void paintLabel(Graphics g, int x, int y, int level) {
        drawText(g, x, y, Display2.getString(911).toUpperCase() + " " + level, 3);
    }

    public static void paintTitle(Graphics g, int x, int y, int w, int h, int textId) {
        String[] lines = Display2.wrapText(Display2.getString(textId), Display2.getFont(1), w - 8);
        int lineHeight = Display2.getLineHeight(1);
        // Height grows to fit the wrapped lines plus 8, and the lines are centred on y.
        h = Math.max(h, lines.length * lineHeight + 8);
        panel(g, x - w / 2, y - h / 2, w, h);
        for (int i = 0; i < lines.length; ++i) {
            drawLine(g, x, y - lines.length * lineHeight / 2 + i * lineHeight, lines[i]);
        }
    }

    public static void paintScore(Graphics g, int x, int y, int fuel, int maxFuel, int shown, int score) {
        int w = Math.min(Display2.screenWidth * 2 / 3, 160);
        int h = 8;
        // Fill is fuel scaled to the bar width in long arithmetic and clamped to 0..w; zero or
        // negative maxFuel shows empty. w 160 with fuel 30 of 200 gives fill 24, pct 15, the
        // middle colour.
        int fill = maxFuel <= 0 ? 0 : (int) Math.min((long) Math.max(fuel, 0) * w / maxFuel, w);
        int pct = fill * 100 / w;
        g.setColor(0);
        g.fillRect(x - w / 2, y - h / 2, w, h);
        // Below 10 percent the colour toggles whenever HG.time / 240 changes parity.
        g.setColor(pct < 10 ? ((HG.time / 240 & 1) == 0 ? 0xE03020 : 0x601010) : pct < 25 ? 0xE0A020 : 0x3CC83C);
        g.fillRect(x - w / 2, y - h / 2, fill, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x - w / 2 - 1, y - h / 2 - 1, w + 1, h + 1);
        drawNumber(g, x, y + h, shown, score);
        // The alert flashes by HG.time / 180 parity until alertEnd, which showAlert sets 2000 past
        // HG.time.
        if (alertText != null && HG.time < alertEnd && (HG.time / 180 & 1) == 0) {
            drawText(g, Display2.screenWidth / 2, alertY, alertText, 3);
        }
        Popup.paint(g);
    }

    public static void paintSide(Graphics g, int x, int y, int combo) {
        if (combo >= 2) {
            drawText(g, x, y, "X" + combo, 3);
        } else if (HG.getPlayer() != null && HG.getPlayer().cooldown > 0) {
            drawText(g, x, y, Display2.getString(912), 3);
        }
    }

    public static void paintHud(Graphics g) {
        g.setFont(Display2.getFont(1));
        g.setColor(0xFFFFFF);
        g.drawString(Display2.getString(911) + " " + (HG.getLevelIndex() + 1), 4, 2, 20);
    }

    public static void paintBottom(Graphics g, int y) {
        // While footer is animating, the message bar is lifted by footer's offset.
        bar(g, y - (footer.isDone() ? 0 : footer.offset), message);
    }

    public static void paintFooter(Graphics g, int y) {
        bar(g, y, footerText);
    }
}
