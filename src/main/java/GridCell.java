import javax.microedition.lcdui.Graphics;

public final class GridCell extends Widget {
    private int col;
    private int row;

    private GridCell() {
    }

    public GridCell(int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public final void layout() {
        this.height = 0;
    }

    @Override
    public final void paint(Graphics g) {
        int mx = Display2.frameColumn(this.row);
        int my = Display2.frameRow(this.row);
        Display2.drawSpriteFrame(g, ListScreen.lastX + mx * Display2.getImageWidth(this.col), ListScreen.lastY + my * Display2.getImageHeight(this.col), this.col, this.row);
    }
}
