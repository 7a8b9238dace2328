import javax.microedition.lcdui.Graphics;

public final class Gauge {
    public static void draw(Graphics g, int x, int y, int iconId, int level, boolean focused) {
        int ih = Display2.getImageHeight(iconId);
        Display2.drawFrame(g, x, y - ih / 4, iconId, 0, 3);
        int seg = Math.max(6, Math.min(Display2.screenWidth * 2 / 3, 160) / 10);
        int sh = Math.max(4, ih / 6);
        int left = x - seg * 5;
        int top = y + ih / 4 + 2;
        for (int i = 0; i < 10; ++i) {
            g.setColor(i < level ? (focused ? 0xFFD040 : 0x3CC83C) : 0x203040);
            g.fillRect(left + i * seg + 1, top, seg - 2, sh);
        }
        if (focused) {
            g.setColor(0xFFFFFF);
            g.drawRect(left - 1, top - 2, seg * 10 + 1, sh + 3);
            g.setFont(Display2.getFont(1));
            g.drawString("<", left - 4, top + sh / 2 + Display2.getFont(1).getHeight() / 2, 40);
            g.drawString(">", left + seg * 10 + 4, top + sh / 2 + Display2.getFont(1).getHeight() / 2, 36);
        }
    }
}
