/*
 * Base for menu rows: layout sets height and paint draws, while the defaults do nothing, refuse
 * focus and leave keys unhandled. isCurrent needs screen set, because it asks screen for its
 * focused item.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public boolean focused = false;
    public boolean enabled = true;
    public int height = 0;
    public ScrollMenu screen;

    protected Widget() {
    }

    public void layout() {
    }

    public final boolean isCurrent() {
        if (this == screen.getFocusedItem())
            return true;
        return false;
    }

    public void tick() {
    }

    public void reset() {

    }

    public boolean handleKey(int command, boolean longPress) {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public void paint(Graphics g) {

    }

}
