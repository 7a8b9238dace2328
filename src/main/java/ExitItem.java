// The menu entry that ends the MIDlet (command 4100).
public final class ExitItem extends MenuItem {

    public ExitItem() {
        super(1001, 4100);
    }
}
