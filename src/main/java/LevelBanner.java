/*
 * A Widget that draws a "Nx " count line above its text, wrapped to the screen width, using
 * ScrollMenu's shared clip fields for placement. tick highlights it, saves the top menu's action
 * code and two parameters, replaces them with 10, 16403 and the level, and fills
 * ScrollMenu.textBuffer. reset restores the saved values and clears that buffer, so the two calls
 * work as a pair.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelBanner extends Widget {
  private int count;
  private int level;
  private String text;
  private String[] lines;
  private boolean highlighted;
  private int savedCode;
  private int savedParam1;
  private int savedParam2;
  
  public LevelBanner(int count, int level, String text) {
    this.count = count;
    this.level = level;
    this.text = text;
    highlighted = false;
    focused = true;
  }
  
  public final void layout() {
    // One line is reserved for the count line, and the wrapped lines are added below it.
    height = Display2.getLineHeight(1);
    lines = Display2.wrapText(text, Display2.getFont(1), screen.contentWidth - 10);
    height += lines.length * Display2.getLineHeight(1);
  }
  
  public final void paint(Graphics graphics) {
    Display2.drawText(graphics, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2, ScrollMenu.clipY, new StringBuffer().append(String.valueOf(count)).append("x ").toString(), 1, 1, 0, 16777215, 16777215);
    // Moving the shared clipY down places the wrapped lines under the count line.
    ScrollMenu.clipY += Display2.getLineHeight(1);
    for (int i = 0; i < lines.length; i++) {
      Display2.drawText(graphics, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2, ScrollMenu.clipY + i * Display2.getLineHeight(1), lines[i], 1, 1, 0, highlighted ? 16750676 : 16777215, highlighted ? 16773103 : 16777215);
    }
  }
  
  public final void tick() {
    super.tick();
    ScrollMenu menu = topMenu();
    highlighted = true;
    savedCode = menu.actionCode;
    savedParam1 = menu.actionParam1;
    savedParam2 = menu.actionParam2;
    menu.actionCode = 10;
    menu.actionParam1 = 16403;
    menu.actionParam2 = level;
   
    // level serves as a pair index into recentScores, so the name is read from element 2*level.
    String name = (String) HighScores.recentScores.elementAt(level << 1);
    
    // name padded with spaces to a fixed 17-character buffer
    int i = 0;
    // The name is upper-cased, cut to 17 characters and padded with code 32 (space). For example,
    // "ab" becomes 'A', 'B' followed by fifteen spaces.
    int[] codes = new int[17];
    String str = name.toUpperCase();
    for (i = 0; i < 17; i++) {
      codes[i] = 32;
      if (i < str.length()) codes[i] = str.charAt(i);
    }
    		 
    ScrollMenu.textBuffer = codes;
  }

  private static ScrollMenu topMenu() {
    return HG.topScene();
  }
  
  public final void reset() {
    super.reset();
    highlighted = false;
    ScrollMenu.textBuffer = null;
    ScrollMenu menu;
    (menu = HG.topScene()).actionCode = savedCode;
    menu.actionParam1 = savedParam1;
    menu.actionParam2 = savedParam2;
  }
}
