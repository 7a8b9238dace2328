/*
 * Widget that shows an integer as digit frames from one image strip, centred on the menu's saved
 * clip width. Paint first counts the digits, then draws them from the last digit leftward; a
 * negative value draws nothing because the drawing loop requires rest >= 0.
 */
import javax.microedition.lcdui.Graphics;

public final class IntLabel extends Widget {


    private int value;
    private int fontId;

    public IntLabel() {
    }

    public IntLabel(int value) {
        super();
        this.fontId = 52;
        this.value = value;
        layout();
    }

    @Override
    public final void layout() {
        height = Display2.getImageHeight(fontId);
    }


    @Override
    public final void paint(Graphics g) {
        int digitWidth = Display2.getImageWidth(52);
        int rest = value;
        int width = 0;
        // This counts the digits after the first, so 345 goes 34, 3, 0 and adds two digit widths.
        while (0 < (rest /= 10)) {
            width += digitWidth;
        }
        int digit;
        int posX = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 + width / 2;
        rest = value;
        int posY = ScrollMenu.clipY;
        // digits are drawn right to left
        while (rest >= 0) {
            digit = rest % 10;
            rest /= 10;
            Display2.drawFrame(g, posX, posY, 52, digit, 17);
            posX -= digitWidth;
            // The break comes after the draw, so a value of 0 still draws a single 0.
            if (rest == 0) {
                break;
            }
        }

    }

}
