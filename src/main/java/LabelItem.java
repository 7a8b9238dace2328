/**
 * A menu item preset with idle frame 2, focus frame 1, and text and background colours taken from
 * palette entries 5 to 8.
 */
public final class LabelItem
extends MenuItem {
    public LabelItem(String label, int action) {
        super(label, action, 0);
        this.idleFrame = 2;
        this.idleColor = Display2.getColor(5);
        this.idleBackground = Display2.getColor(6);
        this.focusFrame = 1;
        this.focusColor = Display2.getColor(7);
        this.focusBackground = Display2.getColor(8);
    }
}
