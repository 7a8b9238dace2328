/*
 * Widget that shows one text line: a lookup string, a colon and the current level from GameStats,
 * drawn at the horizontal middle of the ScrollMenu clip area; it is not focusable.
 */
import javax.microedition.lcdui.Graphics;

public final class ScoreLabel extends Widget {
    private int color = Display2.getColor(12);
    private int fontId = 1;

    public ScoreLabel() {
        focused = false;
    }

    public final void layout() {
        // The label's height is one line of its own font, so it takes up exactly one row.
        height = Display2.getLineHeight(fontId);
    }

    public final void paint(Graphics graphics) {
        Display2.drawText(graphics, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2,
                ScrollMenu.clipY, String.valueOf(Display2.getString(131122)) + ": "
                + String.valueOf(GameStats.getLevel()), fontId, 17, 0,
                color, 0);
    }
}
