public final class LabelItem
extends MenuItem {
    public LabelItem(String label, int action) {
        super(label, action, 0);
        this.idleFrame = 2;
        this.idleColor = Ui.color(5);
        this.idleBackground = Ui.color(6);
        this.focusFrame = 1;
        this.focusColor = Ui.color(7);
        this.focusBackground = Ui.color(8);
    }
}
