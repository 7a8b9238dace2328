// A menu entry that goes back through the screen history (command 4101);
// its kind picks the label: 0 "Back", 1 "OK", 2 "Continue".
public final class BackItem extends MenuItem {

    public BackItem(byte kind) {
        super(1002 + kind, 4101);
    }
}
