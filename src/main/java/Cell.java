/**
 * Widget holding a grid position; both coordinates stay at -1 unless the two-argument constructor
 * sets them.
 */
public final class Cell extends Widget {
    public int xPos;
    public int yPos;

    public Cell() {
        xPos = -1;
        yPos = -1;
    }

    public Cell(int x, int y) {
        xPos = -1;
        yPos = -1;
        xPos = x;
        yPos = y;
    }
}
