/*
 * A ScrollMenu that, during layout, finds its first Cell item and uses that cell's xPos and yPos
 * as the screens reached by keys 4 and 3; both are -1 when there is no Cell. Opening either screen
 * clears the history of HG's new top scene. Key 8 pops two screens, and any other key goes to
 * ScrollMenu. paint lays items out from a vertically centred start and draws a frame on each side
 * that has a target.
 */
import javax.microedition.lcdui.Graphics;

public final class ListScreen extends ScrollMenu {
  private int leftIndex = -1;
  private int rightIndex = -1;
  public static int lastX;
  public static int lastY = 0;
  
  public final void layout() {
    super.layout();
    
    Cell cell = null;
    // The indices are reset here so that a layout without a Cell leaves both at -1.
    leftIndex = -1;
    rightIndex = -1;
    int length = items.length;
    for (int i = 0; i < length; i++) {
        if ((this.items[i] instanceof Cell)) {
          cell = (Cell)this.items[i];
          break;
        }
    }

    if (cell != null) {
      leftIndex = cell.xPos;
      rightIndex = cell.yPos;
    }
  }
  
  public final boolean handleKey(int key, boolean pressed, boolean held) {
      switch (key) {
        case 3:
          if (rightIndex != -1) {
            openScreen(rightIndex);
            // After openScreen, HG.topScene() is asked to clear its history.
            HG.topScene().clearHistory();
            return true;
          }
          break;
        case 4:
          if (leftIndex != -1) {
            openScreen(leftIndex);
            HG.topScene().clearHistory();
            return true;
          }
          break;
        case 8:
        	 popScreen();
                  popScreen();
        return true;
      }
    
    return super.handleKey(key, pressed, held);
  }
  
  public final void paint(Graphics graphics) {
    // With scrollPos 0, the first item's top sits at the middle of the view.
    int top = rowHeight + viewHeight / 2 - scrollPos;
    
    for (int i = 0; i < itemCount; i++) {
    	Widget item;
    	 int height = (item = items[i]).height;
      // Items whose bottom does not reach below topMargin are not painted but still advance top.
      if (top + height > topMargin) {
        clipX = (this.innerWidth);
        clipY = top;
        clipCenter = (top + height / 2);
        clipWidthSave = (contentWidth);
        clipHeightSave = (height);
        // Clips drawing to the rows from rowHeight to rowHeight+viewHeight.
        graphics.setClip(graphics.getClipX(), rowHeight, graphics.getClipWidth(), viewHeight);
        item.paint(graphics);
      }
      
      if ((item instanceof CenteredIcon))
      {
            // The last CenteredIcon's position is stored in the statics, whether or not it was
            // painted.
            lastX = ((CenteredIcon)item).posX;
        lastY = ((CenteredIcon)item).posY;
      }
      
      top += height;
      // Past viewBottom the loop stops, except that GridCell and CenteredIcon items keep it going.
      if ((top > viewBottom) && (!(item instanceof GridCell)))
      {
            if ((item instanceof CenteredIcon)) continue; break;
      }

    }
    
    if (rightIndex != -1) {
      Display2.drawFrame(graphics, this.innerWidth, rowHeight + viewHeight / 2, 83, 1, 10);
    }
    
    if (leftIndex != -1) {
      Display2.drawFrame(graphics, this.innerWidth + contentWidth, rowHeight + viewHeight / 2, 83, 0, 6);
    }
  }
}
