/*
 * A zero-height widget that draws one cell of a sprite sheet. The cell's column and row are
 * multiplied by the image width and height and offset from the list's last drawing position.
 */
import javax.microedition.lcdui.Graphics;

public final class GridCell extends Widget {
    private int imageId;
    private int cell;

    private GridCell() {
    }

    public GridCell(int imageId, int cell) {
        this.imageId = imageId;
        this.cell = cell;
    }

    @Override
    public final void layout() {
        // Zero height means the cell adds no vertical space to the surrounding layout.
        this.height = 0;
    }

    @Override
    public final void paint(Graphics g) {
        int col = Display2.frameColumn(this.cell);
        int row = Display2.frameRow(this.cell);
        Display2.drawSpriteFrame(g, ListScreen.lastX + col * Display2.getImageWidth(this.imageId), ListScreen.lastY + row * Display2.getImageHeight(this.imageId), this.imageId, this.cell);
    }
}
