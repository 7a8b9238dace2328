import javax.microedition.lcdui.Graphics;

public class MenuItem extends Widget
  {
    private String text;
    private int posX;
    private int posY;
    protected int idleFrame = 1;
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
  public MenuItem(int textId, int x) { this(textId, x, 0); }

  public MenuItem(int textId, int x, int y) {
    this(Display2.getString(textId), x, y);
  }

  public MenuItem(String label, int x, int y) {
    this();
    this.text = Display2.formatText(label);
    this.posX = x;
    this.posY = y;
  }

  public final void layout()
  {
    this.height = (Display2.getLineHeight(1) + 2);
  }

  public boolean isFocusable() {
    if (this.enabled)
    {
       HG.executeCommand(this.posX, this.posY);
      return true;
    }
    return false;
  }

  public void paint(Graphics graphics) {
    shiftLayout();
    drawItem(graphics);
  }

  protected static void shiftLayout() {
    ScrollMenu.clipX += 4;
    ScrollMenu.clipY++;
    ScrollMenu.clipWidthSave -= 8;
    ScrollMenu.clipHeightSave -= 2;
    ScrollMenu.clipCenter = (ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2);
  }

  protected final void drawItem(Graphics graphics) {
    int i = 0;
    int j = 0;
    int k = 0;
    if (!this.enabled) {
      i = 0;
      j = Display2.getColor(14);
      k = 0;
    } else if (isCurrent()) {
      i = this.focusFrame;
      j = this.focusColor;
      k = this.focusBackground;
    } else {
      i = this.idleFrame;
      j = this.idleColor;
      k = this.idleBackground;
    }

    int m = k;
    int n = j;
    int i1 = i;
    Graphics g = graphics;
    MenuItem self = this;
    self.screen.drawText(g, self.text, 1, 3, i1, n, m, self.isCurrent());
  }
}
