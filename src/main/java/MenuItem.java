/*
 * A focusable Widget that shows formatted text one line high plus 2 pixels. Every constructor
 * leads to the String form, which calls this() to set focused, formats the label and stores the
 * command and parameter. The text-id forms default the command to -1 and the parameter to 0.
 * Asking isFocusable on an enabled item runs its command through HG.executeCommand. paint insets
 * the shared ScrollMenu clip fields and then draws with colours chosen by the enabled and current
 * state.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Widget
  {
    private String text;
    private int command;
    private int param;
    protected int idleFrame = 1;
    /**
     * The colour values are read from Display2 when each item is constructed.
     */
    protected int idleColor = Display2.getColor(14);

    protected int idleBackground = Display2.getColor(15);

    protected int focusFrame = 1;

    protected int focusColor = Display2.getColor(17);

    protected int focusBackground = Display2.getColor(18);

    public MenuItem() {  this.focused = true;
}

    public MenuItem(int textId) {
    this(textId, -1);
  }
  public MenuItem(int textId, int command) { this(textId, command, 0); }

  public MenuItem(int textId, int command, int param) {
    this(Display2.getString(textId), command, param);
  }

  public MenuItem(String label, int command, int param) {
    this();
    this.text = Display2.formatText(label);
    this.command = command;
    this.param = param;
  }

  public final void layout()
  {
    this.height = (Display2.getLineHeight(1) + 2);
  }

  public boolean isFocusable() {
    if (this.enabled)
    {
       // Asking an enabled item whether it is focusable runs its command as a side effect.
       HG.executeCommand(this.command, this.param);
      return true;
    }
    return false;
  }

  public void paint(Graphics graphics) {
    shiftLayout();
    drawItem(graphics);
  }

  protected static void shiftLayout() {
    // Insets the shared clip by 4 pixels on each side and 1 pixel top and bottom. For example, an
    // X of 10 and width of 100 become 14 and 92; the centre is then recomputed.
    ScrollMenu.clipX += 4;
    ScrollMenu.clipY++;
    ScrollMenu.clipWidthSave -= 8;
    ScrollMenu.clipHeightSave -= 2;
    ScrollMenu.clipCenter = (ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2);
  }

  protected final void drawItem(Graphics graphics) {
    int style = 0;
    int color = 0;
    int background = 0;
    if (!this.enabled) {
      // A disabled item uses style 0, colour 14 and background 0 whether or not it is current.
      style = 0;
      color = Display2.getColor(14);
      background = 0;
    } else if (isCurrent()) {
      style = this.focusFrame;
      color = this.focusColor;
      background = this.focusBackground;
    } else {
      style = this.idleFrame;
      color = this.idleColor;
      background = this.idleBackground;
    }

    this.screen.drawText(graphics, this.text, 1, 3, style, color, background, this.isCurrent());
  }
}
