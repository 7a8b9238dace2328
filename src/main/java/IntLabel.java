import javax.microedition.lcdui.Graphics;

public final class IntLabel extends Widget {


    private int value;
    private int fontId;

    public IntLabel() {
    }

    public IntLabel(int v) {
        super();
        this.fontId = 52;
        this.value = v;
        layout();
    }

    @Override
    public final void layout() {
        height = Display2.getImageHeight(fontId);
    }


    @Override
    public final void paint(Graphics g) {
        int dw = Display2.getImageWidth(52);
        int check = value;
        int width = 0;
        while (0 < (check /= 10)) {
            width += dw;
        }
        int d;
        int posX = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 + width / 2;
        check = value;
        int posY = ScrollMenu.clipY;
        // digits are drawn right to left
        while (check >= 0) {
            d = check % 10;
            check /= 10;
            Display2.drawFrame(g, posX, posY, 52, d, 17);
            posX -= dw;
            if (check == 0) {
                break;
            }
        }

    }

}
