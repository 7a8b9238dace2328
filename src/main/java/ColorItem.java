/*
 * A focusable row that steps a numeric HG setting through minValue to maxValue with keys 3, 4 and
 * 6, wrapping at both ends. After each change it plays sound 28 if ready and relayouts its screen,
 * and it paints a label that picks one of two strings and gains arrows when current.
 */
import javax.microedition.lcdui.Graphics;

public final class ColorItem extends Widget {

    private int textId;
    private byte minValue;
    private byte maxValue;
    private byte setting;

    public ColorItem(int textId, byte minValue, byte maxValue, byte setting) {
        this.textId = textId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.setting = setting;
        this.focused = true;
    }

    public final void layout() {
        height = Display2.getLineHeight(1) + 2;
    }

    public final boolean handleKey(int key, boolean longPress) {
        // Long presses are passed on unhandled so other handlers may use them.
        if (longPress)
            return false;
        int value = HG.getSetting(setting);
        switch (key) {
            case 3:
                // Wraps downward: at minValue the next value is maxValue.
                value = value > minValue ? value - 1 : maxValue;
                break;
            case 4:
            case 6:
                // Wraps upward: with min 0 and max 1, pressing at 1 gives 0.
                value = value < maxValue ? value + 1 : minValue;
                break;
            default:
                return false;
        }
        HG.setSetting(setting, value);
        if (Display2.soundReady(28))
            Display2.playSound(28);
        // Relayout lets the changed label be measured and drawn again.
        screen.relayout();
        return true;
    }

    private String label() {
        // String 1005 appears only when the setting equals maxValue; any other value shows 1006.
        String text = Display2.getString(textId) + ": " + Display2.getString(HG.getSetting(setting) == maxValue ? 1005 : 1006);
        return isCurrent() ? "< " + text + " >" : text;
    }

    public final void paint(Graphics g) {
        MenuItem.shiftLayout();
        boolean current = isCurrent();
        screen.drawText(g, label(), 1, 3, 1,
                Display2.getColor(current ? 17 : 14),
                Display2.getColor(current ? 18 : 15), current);
    }
}
