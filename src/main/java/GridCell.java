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
        int mx = Ui.frameColumn(this.row);
        int my = Ui.frameRow(this.row);
        Ui.drawSpriteFrame(g, ListScreen.lastX + mx * Ui.spriteWidth(this.col), ListScreen.lastY + my * Ui.spriteHeight(this.col), this.col, this.row);
    }
}
