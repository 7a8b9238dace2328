import javax.microedition.lcdui.Graphics;

public final class CounterLabel extends Widget {
    private int x;
    private int y;
    private byte align;

    public CounterLabel() {
    }

    public CounterLabel(int x, int y, int align) {
        this.x = x;
        this.y = y;
        this.align = (byte)align;
    }

    public final void layout() {
        this.height = Display2.frameHeight(this.x, this.y);
    }

    public final void paint(Graphics g) {
        int cx = (this.align & 8) != 0 ? this.screen.viewRight : ((this.align & 1) != 0 ? this.screen.innerWidth + this.screen.contentWidth / 2 : this.screen.innerWidth);
        Display2.drawFrame(g, cx, ScrollMenu.clipY, this.x, this.y, this.align);
    }
}
