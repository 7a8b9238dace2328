// A screen opened over the current one by event 10. Going back from it also
// closes the empty scene it may have been opened on (as in play), so the
// player returns to what was below in one step.
public final class SubScreen extends ScrollMenu {

    public boolean handleKey(int keycode, boolean isSpecial, boolean longPress) {
        boolean result = super.handleKey(keycode, isSpecial, longPress);
        ScrollMenu top = HG.topScene();
        if (top != this && top != null && top.menuId == -1 && top.itemCount == 0)
            HG.popScene();
        return result;
    }
}
