/**
 * Menu entry built from id 1002 offset by kind, with fixed 4101.
 */
public final class BackItem extends MenuItem {

    public BackItem(byte kind) {
        super(1002 + kind, 4101);
    }
}
