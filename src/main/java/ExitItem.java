/**
 * Menu entry that passes the fixed ids 1001 and 4100 to MenuItem.
 */
public final class ExitItem extends MenuItem {

    public ExitItem() {
        super(1001, 4100);
    }
}
