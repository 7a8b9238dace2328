/*
 * A widget that draws one image frame at the top of the clip area. Its x comes from the alignment
 * bits: bit 8 uses the view's right edge, bit 1 the middle of the content area, otherwise the
 * inner-width offset.
 */
import javax.microedition.lcdui.Graphics;

public final class CounterLabel extends Widget {
    private int imageId;
    private int frame;
    private byte align;

    public CounterLabel() {
    }

    public CounterLabel(int imageId, int frame, int align) {
        this.imageId = imageId;
        this.frame = frame;
        this.align = (byte)align;
    }

    public final void layout() {
        // Height is that of the chosen frame, so the row is exactly one image tall.
        this.height = Display2.frameHeight(this.imageId, this.frame);
    }

    public final void paint(Graphics g) {
        int cx = (this.align & 8) != 0 ? this.screen.viewRight : ((this.align & 1) != 0 ? this.screen.innerWidth + this.screen.contentWidth / 2 : this.screen.innerWidth);
        Display2.drawFrame(g, cx, ScrollMenu.clipY, this.imageId, this.frame, this.align);
    }
}
