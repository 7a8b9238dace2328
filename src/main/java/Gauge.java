/*
 * Draws an icon above a ten-segment bar whose first level segments are lit; a focused gauge uses
 * another lit colour, adds an outline and draws < and > beside the bar.
 */
import javax.microedition.lcdui.Graphics;

public final class Gauge {
    public static void draw(Graphics g, int x, int y, int iconId, int level, boolean focused) {
        int iconHeight = Display2.getImageHeight(iconId);
        Display2.drawFrame(g, x, y - iconHeight / 4, iconId, 0, 3);
        // Segment width is two thirds of the screen capped at 160, split in ten, at least 6: a
        // 240-pixel screen gives 16.
        int segment = Math.max(6, Math.min(Display2.screenWidth * 2 / 3, 160) / 10);
        int barHeight = Math.max(4, iconHeight / 6);
        int left = x - segment * 5;
        int top = y + iconHeight / 4 + 2;
        for (int i = 0; i < 10; ++i) {
            g.setColor(i < level ? (focused ? 0xFFD040 : 0x3CC83C) : 0x203040);
            g.fillRect(left + i * segment + 1, top, segment - 2, barHeight);
        }
        if (focused) {
            g.setColor(0xFFFFFF);
            g.drawRect(left - 1, top - 2, segment * 10 + 1, barHeight + 3);
            g.setFont(Display2.getFont(1));
            g.drawString("<", left - 4, top + barHeight / 2 + Display2.getFont(1).getHeight() / 2, 40);
            g.drawString(">", left + segment * 10 + 4, top + barHeight / 2 + Display2.getFont(1).getHeight() / 2, 36);
        }
    }
}
