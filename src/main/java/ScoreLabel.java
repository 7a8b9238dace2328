import javax.microedition.lcdui.Graphics;

public final class ScoreLabel extends Widget {
    private int fontSize = Utils.getSize(12);
    private int labelId = 1;

    public ScoreLabel() {
        focused = false;
    }

    public final void layout() {
        height = Utils.getLineHeight(labelId);
    }

    public final void paint(Graphics graphics) {
        Utils.drawText(graphics, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2,
                ScrollMenu.clipY, String.valueOf(Utils.getText(131122)) + ": "
                + String.valueOf(Progress.getLevel()), labelId, 17, 0,
                fontSize, 0);
    }
}
