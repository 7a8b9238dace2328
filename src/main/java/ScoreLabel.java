import javax.microedition.lcdui.Graphics;

public final class ScoreLabel extends Widget {
    private int fontSize = Display2.getColor(12);
    private int labelId = 1;

    public ScoreLabel() {
        focused = false;
    }

    public final void layout() {
        height = Display2.getLineHeight(labelId);
    }

    public final void paint(Graphics graphics) {
        Display2.drawText(graphics, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2,
                ScrollMenu.clipY, String.valueOf(Display2.getString(131122)) + ": "
                + String.valueOf(GameStats.getLevel()), labelId, 17, 0,
                fontSize, 0);
    }
}
