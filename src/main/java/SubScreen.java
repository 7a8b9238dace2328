/**
 * Scroll menu that, after normal key handling, pops the top scene when it is another menu with id
 * -1 and no items.
 */
public final class SubScreen extends ScrollMenu {

    public boolean handleKey(int keycode, boolean isSpecial, boolean longPress) {
        boolean result = super.handleKey(keycode, isSpecial, longPress);
        ScrollMenu top = HG.topScene();
        if (top != this && top != null && top.menuId == -1 && top.itemCount == 0)
            HG.popScene();
        return result;
    }
}
