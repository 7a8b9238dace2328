/*
 * Drives a vertical menu screen described by data records, with focusable and scrollable items,
 * plus a separate more-games page. loadTable copies the screen records from the /mt resource into
 * tableData once. showScreen then saves the old screen on a history stack when asked, decodes one
 * record into a layout type, title, softkey settings and widgets through readItems, applies
 * per-screen setup in runCommand, and measures everything in layout. Scroll positions name the
 * content row at the viewport's center; handleKey and focusItem set scrollTarget, and updateScroll
 * eases scrollPos toward it while animating background offsets that all screens share as statics.
 * paintTitleBar draws the layout's frame and then calls paint, which hands each item its bounds
 * through static clip fields that drawText and drawLines read. initMoreGames fills one static
 * MoreGamesMenu from properties, and the moreGames helpers then key, tick, paint and command it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScrollMenu {
    
    /**
     * Index of the current screen in tableData, or -1 before any screen is shown; showScreen sets
     * it after reset (which leaves it untouched), and the key, tick and setup switches branch on
     * it.
     */
    public int menuId=-1;
    
    /**
     * Screen style taken from the first record byte; it picks the margins in layout, the setup in
     * runCommand and onEnter, and the drawing in paintBackground and paintTitleBar. reset sets 1,
     * which reaches the default branch of each of those switches.
     */
    public int layoutType=-1;
    
    /**
     * The selectedIndex handed to showScreen; history entries save it, and runCommand copies it
     * into actionParam2 for screen 19.
     */
    private int selectedSlot=-1;
    
    /**
     * Carried through history: pushed with each entry and put back by popScreen.
     */
    private Object extraState=null;
    
    /**
     * Localized title, or null for no title; titleLines caches its wrapped form, and setTitle
     * clears that cache so drawTitle wraps again.
     */
    private String titleText=null;
    
    private int[] titleLines=null;
    
    /**
     * Cleared by layout types 2, 5 and 6; reset sets it back to true.
     */
    public boolean scrollable=true;
    
    /**
     * Sum of all item heights, rebuilt by computeOffsets whenever an item's height may have
     * changed.
     */
    public int contentHeight;
    
    /**
     * Space above the viewport; after layout rowHeight is always four more, and distributeSpace
     * adds the same amount to both so that gap holds.
     */
    public int topMargin;
    
    /**
     * Left inset: innerWidth, the x of the content column, is this plus 2.
     */
    private int iconWidth;
    
    /**
     * Serves as the right inset: viewRight is the screen width minus this minus 2.
     */
    private int iconHeight;
    
    /**
     * Space below the viewport; layout sets viewBottom to the screen height minus this.
     */
    public int bottomMargin;
    
    /**
     * Screen y of the viewport's top edge; paint and drawLines clip item drawing to start here.
     */
    public int rowHeight;
    
    /**
     * x of the content column's left edge, copied into clipX for every painted item.
     */
    public int innerWidth;
    
    /**
     * x of the content column's right edge.
     */
    public int viewRight;
    
    /**
     * Screen y of the viewport's bottom edge; paint and drawLines stop once their running y passes
     * it.
     */
    public int viewBottom;
    
    /**
     * Width of the content column, viewRight minus innerWidth, used as each item's clip width.
     */
    public int contentWidth;
    
    /**
     * Height of the scrolling viewport; half of it bounds scroll positions, since a position names
     * the content row shown at the viewport's center.
     */
    public int viewHeight;
    
    /**
     * True while updateScroll is still easing scrollPos toward scrollTarget; drawText uses its
     * cached wrapping only when this is false.
     */
    private boolean animating;
    
    /**
     * Arrow flags recomputed by every updateScroll call and read by paintArrows.
     */
    private boolean canScrollDown;
    
    private boolean canScrollUp;

    /**
     * Action softkey settings from record item 2: key 7 runs command actionParam1 with
     * actionParam2 whenever actionParam1 is not -1, and actionCode then picks the icon frame
     * paintArrows draws.
     */
    public int actionCode;
    public int actionParam1;
    public int actionParam2;
    
    /**
     * Back softkey settings from record item 3: key 8 runs backCommand with backParam when
     * backCommand is not -1, and backIcon then picks the icon frame.
     */
    private int backIcon;
    private int backCommand;

    private int backParam;
    /**
     * Command run by key 6 instead of item activation when not -1; runCommand sets it from the
     * action softkey fields for layout type 6 and for screens 25 and 26.
     */
    private int fireCommand;
    private int fireParam;

    /**
     * False after a fling drops the focus; the next up or down key then only calls focusNearest
     * instead of moving.
     */
    private boolean hasFocus;
    /**
     * Index of the focused item, or -1; focusItem keeps it within the range allowed by
     * findFirstFocusable and the matching search from the bottom.
     */
    private int focusIndex;
    
    /**
     * Position the view eases toward; setters clamp it between viewHeight/2 and contentHeight -
     * viewHeight/2, the lower bound winning when content is shorter than the viewport.
     */
    private int scrollTarget;
    
    /**
     * Content row currently at the viewport's center; paint puts item 0's top on rowHeight when
     * this equals viewHeight/2.
     */
    public int scrollPos;
    
    /**
     * Fling speed in pixels per updateScroll call; each call scales it to 8/10 until it reaches 0.
     */
    private int scrollVelocity;
    
    /**
     * Bounds of the item being painted, set by paint just before each item.paint so that item can
     * call drawText and drawLines; being static, they hold only the last painted item.
     */
    static public int clipX;
    static public int clipY;
    static public int clipCenter;
    static public int clipWidthSave;
    static public int clipHeightSave;
    
    /**
     * Number of used slots in items; slots past it may hold stale or null references.
     */
    public int itemCount;
    public Widget[] items;
    /**
     * Start offset of each item plus a final entry holding contentHeight, so itemOffsets[i+1] is
     * the end of item i for every i; layout sizes it, so items added later need relayout.
     */
    private int[] itemOffsets;
    
    /**
     * Guards layout so repeated calls do nothing; relayout clears it to force a fresh pass, and
     * focusItem only records an index while it is false.
     */
    private boolean laidOut;
    /**
     * Created on the first pushScreen; each entry is an Object[] of menu id, selected slot, focus
     * index and extraState.
     */
    private Stack history = null;

    /**
     * Static so the background's vertical slide carries across screen changes: screens set
     * bgTarget, and updateScroll moves bgOffset a fifth of the remaining distance per call, for
     * example 0, 20, 36, 48 toward 100.
     */
    private static int bgOffset = 0;
    private static int bgTarget = 0;
    
    /**
     * Bounce counters for the backdrop: waveOffset runs between 0 and 4 and cloudOffset between 0
     * and a fifth of the screen width, each reversing its step at the ends.
     */
    private static int waveOffset = 0;
    private static int waveStep = 1;
    private static int cloudOffset = 0;
    private static int cloudStep = 1;
    
    /**
     * Countdown for demo screens 22 and 23; runCommand sets it to 1500 and updateScroll subtracts
     * 60 per call.
     */
    private static int timer = 2000;
    
    /**
     * Character codes of an entered name, exchanged with CodeBuffer; handleCommand event 14 builds
     * a score name from it.
     */
    static public int[] textBuffer = null;
    
    /**
     * One record per screen id, filled by loadTable; a null entry leaves its screen without record
     * items.
     */
    private static byte[][] tableData = null;
    
    /**
     * One wrapped text shared by all screens and filled lazily by drawText; textCached says
     * whether it is current, and focus or scroll changes clear that flag so the text is wrapped
     * again.
     */
    private static int[] textCache = null;
    
    private static boolean textCached = false;

    /**
     * Reads the resource once into tableData; later calls return at once. It holds a screen count,
     * then per screen a layout byte, an item count and, per item, a field-count byte, an id byte
     * and (field count - 3) four-byte values. Each stored record swaps the first two item bytes to
     * id then field count, the order readItems expects. A field count of 6, for example, copies 12
     * bytes, the three ints readItems reads for id 101.
     */
    public static void loadTable() {
        if(tableData != null) {
            return;
        }
        
        DataInputStream input=null;
        
        try {
            {
                input = new DataInputStream(Display2.openResource("/mt"));
                
                int screenCount = input.readByte();
                // Allocated before any record is read, so an exception part way leaves the
                // remaining entries null, and showScreen skips null entries.
                tableData = new byte[screenCount][];
                for(int i=0; i<screenCount; i++)
                {
                    byte screenLayout = input.readByte();
                    byte screenItems = input.readByte();

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(screenLayout);
                    out.write(screenItems);
                    
                    int index=1;
                    while(index<=screenItems)
                    {
                        byte fieldCount = input.readByte();
                        // The id byte follows the field count in the resource but is written
                        // first.
                        out.write(input.read());
                        out.write(fieldCount);
                        
                        // Starting at 3 means a field count of 3 or less copies no payload.
                        int field = 3;
                        while(field < fieldCount)
                        {
                            out.write(input.read());
                            out.write(input.read());
                            out.write(input.read());
                            out.write(input.read());
                            field++;
                        }
                        index++;
                    }

                    tableData[i] = out.toByteArray();
                }

            }
        } catch (Throwable e) {
            // Failures are only printed; records not reached stay null.
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Throwable t) {
                // do nothing
            }
        }
    }
    
    /**
     * Builds an empty screen with menuId -1; no record is loaded until showScreen or openScreen.
     */
    public ScrollMenu() {
        reset();
    }
    
    /**
     * Loads and lays out screen id without touching history; tableData must already be loaded,
     * because showScreen swallows a failed lookup and the screen then never reaches layout.
     */
    public ScrollMenu(int id) {
        showScreen(id, -1, false);
    }
    
    
    /**
     * Returns every field a record or setup can set to its default; menuId, selectedSlot, history,
     * hasFocus and scrollVelocity survive, which lets showScreen keep the history across screens.
     */
    private void reset() {
        setTitle((String) null);
        topMargin=0;
        iconHeight=0;
        iconWidth=0;
        bottomMargin=0;
        contentWidth=0;
        viewHeight=0;
        canScrollDown=false;
        canScrollUp=false;
        actionCode=0;
        actionParam1=-1;
        backIcon=0;
        backCommand=-1;
        fireParam=-1;
        actionParam2=-1;
        backParam=-1;
        fireCommand=-1;
        focusIndex=-1;
        scrollPos=0;
        scrollTarget=0;
        layoutType=1;
        scrollable=true;
        laidOut=false;
        itemCount=0;
        itemOffsets=null;
        // A fresh array of eight slots, so the previous screen's widgets are dropped.
        items=new Widget[8];
        // Also invalidates the shared text cache, which is static and so belongs to no single
        // screen.
        textCached = false;
    }
    
    /**
     * Derives the geometry once per screen: margins from layoutType, the viewport from those
     * margins, then item layouts, offsets and onEnter's adjustment, and finally the first focus
     * and scroll. For type 1 on a 240-pixel-wide screen the insets of 5 give innerWidth 7,
     * viewRight 233 and contentWidth 226.
     */
    public void layout() {
        
        if(laidOut)
            return;
        
        // The extra slot keeps the total height after the last item.
        itemOffsets=new int[itemCount+1];
        
        contentHeight=0;
        
        switch(layoutType) {            
            case 2:
                iconWidth = Display2.getImageWidth(54) * 3 / 2;
                iconHeight = Display2.getImageWidth(54)*3/2;
                topMargin=Display2.screenHeight/4;
                bottomMargin=Display2.screenHeight/4;
                scrollable=false;
                break;
                
            // Type 6 clears scrollable and then falls through to share type 3's margins.
            case 6:
                scrollable = false;                
            case 3:
                iconWidth = Display2.getImageWidth(54);
                iconHeight = Display2.getImageWidth(54);
                // The taller of the two images sets the bottom margin, so both fit under the
                // viewport.
                bottomMargin = Math.max(Display2.getImageHeight(75), Display2.getImageHeight(54));
                topMargin = Display2.getImageHeight(54) * 2 + Display2.getLineHeight(0) + 10;
                break;
                
            case 5:
                iconWidth = Display2.getImageWidth(54);
                iconHeight = Display2.getImageWidth(54);
                topMargin=0;
                bottomMargin = Display2.getImageHeight(75);
                scrollable = false;
                break;
                
            default: 
                iconHeight = 5;
                iconWidth = 5;
                bottomMargin = Display2.getImageHeight(75);
                topMargin = Display2.getLineHeight(0) + 10;
                topMargin += Display2.getImageHeight(74);
                break;
        }
        
        // Four pixels of gap between the top margin and the first visible row.
        rowHeight = topMargin+4;
        innerWidth=iconWidth+2;
        
        viewRight = Display2.screenWidth - iconHeight - 2;
        viewBottom = Display2.screenHeight - bottomMargin;
        contentWidth = viewRight - innerWidth;
        viewHeight = viewBottom - rowHeight;

        // Items must be laid out before computeOffsets, which sums their heights.
        for(int i=0; i<itemCount; i++) {
            items[i].screen=this;
            items[i].layout();
        }
                
        computeOffsets();
        // onEnter may shrink viewHeight and move the margins, so the scroll check below sees the
        // adjusted viewport.
        onEnter(this);
        
        if(contentHeight > viewHeight) {
            canScrollDown=true;
            canScrollUp=false;
        }

        // Set before focusing so focusItem performs a full focus change and computes scrollTarget
        // rather than only storing the index.
        laidOut=true;

        // A focus index that survived, as in relayout, is left alone.
        if(focusIndex == -1)
            focusItem(findFirstFocusable(), -1);
        
        // Starts the screen at its target with no easing.
        scrollPos=scrollTarget;
    }
    
    /**
     * Forces layout to run again. When focus was held it is re-applied through focusItem, which
     * clamps the index and recomputes scrollTarget, while scrollPos keeps the value layout snapped
     * to; without focus the saved focus index and scroll position are restored unchanged.
     */
    public void relayout() {
        
        boolean hasFocusSave=hasFocus;
        int focusIndexSave=focusIndex;
        int scrollPosSave=scrollPos;
        
        laidOut=false;
        layout();
        
        if(hasFocusSave)
            focusItem(focusIndexSave, -1);
        else {
            hasFocus=hasFocusSave;
            focusIndex=focusIndexSave;
            scrollPos=scrollPosSave;
        }
        
    }
    
    /**
     * Centers the spare vertical space with no minimum height; onEnter calls it for types 2 and 5.
     */
    public void pressUp() {
        distributeSpace(2, -1);
    }
    
    /**
     * Shrinks the viewport to the content when more than 3 pixels would be left over and hands the
     * freed pixels to the margins; availableSpace, unless -1, is a minimum height to keep. With
     * viewHeight 200, contentHeight 100 and -1, 97 pixels are freed and viewHeight becomes 103; a
     * minimum of 150 frees only 47.
     */
    public void distributeSpace(int position, int availableSpace) {
        
        if(contentHeight + 3 < viewHeight) {
            int amount = viewHeight - contentHeight - 3;
            int minHeight = availableSpace;
            
            if (minHeight != -1) {
                int height = Math.max(contentHeight, minHeight);
                amount = viewHeight - height - 3;
            }
            
            viewHeight -= amount;
            
            // Position 2 moves the viewport's top down by half the freed amount and its bottom
            // edge up by the same; 16 takes it all off the bottom edge; 32 moves the top down by
            // all of it; any other value only shrinks viewHeight.
            switch (position) {
                case 2:                
                    // Odd amounts lose one pixel here: 97 gives 48 on each side.
                    int off = amount/2;
                    rowHeight += off;
                    topMargin += off;
                    viewBottom -= off;
                    bottomMargin -= off;
                    break;
                    
                case 16:
                    viewBottom -= amount;
                    bottomMargin -= amount;
                    break;
                    
                case 32:
                    rowHeight += amount;
                    topMargin += amount;
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * Replaces the current screen without recording it in history.
     */
    public final void openScreen(int screenId) {
        showScreen(screenId, -1, false);
    }
    
    /**
     * Records the current screen in history before showing the new one, so popScreen can return to
     * it.
     */
    public final void pushScreen(int screenId, int selectedIndex) {
        showScreen(screenId, selectedIndex, true);
    }
    
    
    /**
     * Order matters: the old state is saved and onLeave runs before reset wipes it; the record's
     * items are read before runCommand, which may insert items or copy softkey fields into
     * fireCommand; layout comes last because it measures the final item list. Any exception, such
     * as an id beyond the table, is swallowed and leaves the screen as far as it got.
     */
    public final void showScreen(int screenId, int selectedIndex, boolean includeInHistory) {
        
        try {
            int oldId=menuId;

            // Nothing is pushed while no screen is showing, which keeps a -1 id out of history.
            if(includeInHistory && oldId != -1) {
                if(history == null)
                    history = new Stack();
                history.push(new Object[]{
                            new Integer(menuId),
                            new Integer(selectedSlot),
                            new Integer(focusIndex),
                            extraState
                        });
            }

            onLeave(oldId);

            reset();

            menuId=screenId;
            selectedSlot=selectedIndex;
            
            // Screen -1 or a null record still runs runCommand and layout, giving a screen built
            // only by code.
            if(screenId != -1 && tableData[screenId] != null) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(tableData[screenId]));
                // First record byte; readItems then reads the item count and the items.
                layoutType=stream.readByte();
                
                readItems(this, stream);
            }
            
            runCommand(this, screenId);

            layout();

        } catch(Exception err) {
        }
    }
    
    
    /**
     * Shows the saved screen without pushing it again, then restores its focus index, which
     * focusItem clamps against the new items, and its extraState; scrollPos is snapped to the new
     * target so the restored view appears without easing. With an empty history the call goes to
     * HG.popScene instead.
     */
    public final void popScreen() {
        if(history != null && history.size() > 0) {            
            Object[] entry = (Object[])history.pop();
            showScreen(((Integer)entry[0]).intValue(), ((Integer)entry[1]).intValue(), false);

            focusItem(((Integer)entry[2]).intValue(), -1);

            extraState=entry[3];
            scrollPos=scrollTarget;
        } else
            HG.popScene();
    }
    
    private boolean hasHistory() {
        return history != null && history.size() > 0 ? true:false;
    }
    
    /**
     * Empties the stack but keeps the object for later pushes.
     */
    public final void clearHistory() {
        if(history != null)
            history.removeAllElements();
    }
    
    /**
     * Null stays null and means no title.
     */
    private void setTitle(String text) {
        titleText = text != null ? Display2.localize(text):text;
        titleLines=null;
    }
        
    /**
     * Grows the array by four slots when full, for example from 8 to 12 when the ninth item
     * arrives.
     */
    public final void addItem(Widget item) {
        if(itemCount >= items.length) {
            Widget[] array=new Widget[items.length+4];
            System.arraycopy(items, 0, array, 0, items.length);
            items=array;
        }
        
        items[itemCount]=item;
        itemCount++;
    }
    
    /**
     * Shifts the items from position onward one slot right; position must lie between 0 and
     * itemCount. With three items and position 1, item 2 moves to slot 3 and item 1 to slot 2
     * before the new item fills slot 1.
     */
    private void insertItem(Widget item, int position) {
        if(itemCount >= items.length) {
            Widget[] array=new Widget[items.length+4];
            System.arraycopy(items, 0, array, 0, items.length);
            items=array;
        }
        
        int i=itemCount++;
        
        while(i > position)
            items[i]=items[--i];
        
        items[position]=item;
    }
    
    
    /**
     * Shifts later items one slot left; position must be below itemCount, and the slot past the
     * new end keeps its old reference.
     */
    private void removeItem(int position) {
        itemCount--;
        
        for(int i=position; i<itemCount; i++)
            items[i]=items[i+1];
    }
    
    /**
     * No bounds check; index must be below itemCount.
     */
    public final Widget getItem(int index) {
        return items[index];
    }
    
    /**
     * Null while focus is dropped or unset.
     */
    public final Widget getFocusedItem() {
        if(!hasFocus || focusIndex < 0 || focusIndex >= items.length)
            return null;
        
        return items[focusIndex];
    }
    
    /**
     * An item counts as tall when its focused flag is set or it is higher than a third of the
     * viewport, for example above 60 pixels when viewHeight is 180; focus moves stop at such
     * items.
     */
    private boolean isTall(int index) {
        return (items[index]).focused || ((items[index]).height > viewHeight/3);
    }
    
    /**
     * Counts items with the focused flag set; height plays no part, unlike isTall.
     */
    private int countTallItems() {
        
        int count=0;
        
        for(int i=itemCount-1; i>=0; i--)
            if((items[i]).focused)
                count++;
        
        return count;
    }
    
    /**
     * Lowest index focus may take: walking down from the top, the first tall item or the one at
     * which the running height passes a third of the viewport. With heights 20, 20, 30 and
     * viewHeight 180, the sums 20, 40, 70 stop at index 2; with no match it returns 0.
     */
    private int findFirstFocusable() {

        int sum=0;
        
        for(int i=0; i<itemCount; i++) {
            sum += (items[i]).height;

            if(isTall(i) || sum > viewHeight/3)
                return i;
        }
        
        return 0;
    }
    
    /**
     * Converts the item's content offset into viewport coordinates, where scrollPos sits at the
     * middle. For offset 100, viewHeight 200 and scrollPos 150, an item 40 high spans 50 to 90,
     * inside 0..200, so it counts as visible.
     */
    private boolean isVisible(int index) {
        
        if(index < 0 || index >= itemCount)
            return false;
        
        int viewTop = viewHeight/2;
        int top=(itemOffsets[index]+viewTop) - scrollPos;
        int bottom=top + ((items[index]).height);
        
        return bottom > 0 && top < viewHeight ? true:false;
    }
        
    /**
     * Moves focus to newIndex, -1 meaning no focused item, and sets the scroll target. The index
     * is clamped between findFirstFocusable and the symmetric search from the bottom; before
     * layout only the index is stored. A real change resets the old item and ticks the new one,
     * relays both and recomputes offsets, since their heights may change. direction is the key
     * code; 2, moving up, aims at the new item's bottom edge.
     */
    private void focusItem(int newIndex, int direction) {
        
        // An index past the end is ignored rather than clamped.
        if(itemCount <= 0 || newIndex >= itemCount)
            return;
        
        int minIndex=findFirstFocusable();
        int maxIndex=itemCount-1;
        
        int sum=0;
        
        // Mirrors findFirstFocusable from the bottom: the last tall item, or the one where the
        // running height from the end passes a third of the viewport.
        for(int i=itemCount-1; i>=0; i--) {        
            sum += (items[i]).height;

            if(isTall(i) || sum > viewHeight/3) {
                maxIndex=i;
                break;
            }
        }
        
        if(newIndex != -1) {        
            if(newIndex < minIndex)
                newIndex=minIndex;
            
            if(newIndex >= maxIndex)
                newIndex=maxIndex;
        }
        
        if(!laidOut) {
            focusIndex=newIndex;
            return;
        }
        
        Widget prev = focusIndex != -1 ? items[focusIndex]:null;
        Widget next = newIndex != -1 ? items[newIndex]:null;
        
        int focusIndexSave=focusIndex;
        focusIndex=newIndex;

        // Refocusing the same index still runs the swap when a fling had dropped the focus.
        if(focusIndexSave != newIndex || !hasFocus) {
            hasFocus = true;
            
            if(prev != null) {
                prev.reset();
                prev.layout();
            }
            
            if(next != null) {
                next.tick();
                next.layout();
            }
            
            computeOffsets();
        }
        
        if(next != null) {
            // A focus-taking item is centered: its start offset plus half its height, e.g. 100 +
            // 40/2 = 120.
            if(next.focused)
                scrollTarget = itemOffsets[newIndex]+(next.height/2);
            else if(prev != null && prev.focused) {
                // Leaving a focus-taking item for one that is not puts the view center on the new
                // item's top, or on its bottom when moving up.
                scrollTarget = itemOffsets[newIndex];

                if(direction == 2)
                    scrollTarget += next.height;
            }
        }

        // The lower bound is applied last, so content shorter than the viewport always rests at
        // viewHeight/2; with content 150 and viewHeight 200 the target goes to 50 and then 100.
        if(scrollTarget > contentHeight - viewHeight/2)
            scrollTarget = contentHeight - viewHeight/2;

        if(scrollTarget < viewHeight/2)
            scrollTarget = viewHeight/2;

	// Marks the shared wrapped text stale so drawText wraps it again.
	this.textCached = false;
    }
    
    /**
     * Picks the item to focus after focus was dropped: the old index if still on screen, else the
     * first focusable one if on screen, else the item whose span contains scrollPos, else item 0;
     * focusItem then clamps the choice.
     */
    private void focusNearest() {
        
        if(focusIndex != -1 && isVisible(focusIndex)) {
            
            focusItem(focusIndex, -1);
        }
        else {
            int first = findFirstFocusable();

            if(isVisible(first))
                focusItem(first, -1);
            else {
                // Scans from the last item, so where two spans meet at scrollPos the later item
                // wins: with offsets 0, 50, 100 and scrollPos 50, item 1 is chosen.
                for(int i=itemCount; --i >= 0; ) {
                    int bot = itemOffsets[i];
                    int top = bot + (items[i]).height;
                    
                    if(bot <= scrollPos && top >= scrollPos) {
                        focusItem(i, -1);
                        return;
                    }
                }


            
            focusItem(0, -1);
            }
        }
    }
    
    /**
     * False for out-of-range indexes, including -1; otherwise the item's isFocusable answer is
     * what keys 6 and 7 report as handled.
     */
    private boolean canActivate(int index) {
        return (index < 0 || index >= itemCount) ? false : (items[index]).isFocusable();
    }
    
    /**
     * Same clamp as focusItem: upper bound first, then lower, so short content rests at
     * viewHeight/2.
     */
    public final void setScrollTarget(int newTarget) {
        
        scrollTarget = newTarget;
        
        if(scrollTarget > contentHeight - viewHeight/2)
            scrollTarget = contentHeight - viewHeight/2;
        
        if(scrollTarget < viewHeight/2)
            scrollTarget = viewHeight/2;
    }
    
    /**
     * Sets the clamped target and jumps there at once.
     */
    public final void jumpScroll(int position) {
        setScrollTarget(position);
        scrollPos = scrollTarget;
    }


    /**
     * Advances scrolling by one step per call and also drives the demo countdown and the shared
     * background animation.
     */
    public final void updateScroll() {
        
        // Fling mode: move by the velocity, then keep 8/10 of it; from 20 the moves are 20, 16,
        // 12, 9, 7, 5, 4, 3, 2, 1, after which the velocity is 0.
        if(scrollVelocity != 0) {
            scrollPos += scrollVelocity;

            scrollVelocity = (scrollVelocity << 3)/10;

            // Hitting either bound ends the fling at once.
            if(scrollPos > contentHeight - viewHeight/2) {
                scrollPos = contentHeight - viewHeight/2;
                scrollVelocity=0;
            }

            if(scrollPos < viewHeight/2) {
                scrollPos = viewHeight/2;
                scrollVelocity=0;
            }

            // A fling still moving drops focus: the focused item is reset and relaid, offsets
            // recomputed, and hasFocus cleared so the next up or down key only refocuses.
            if(hasFocus && scrollVelocity != 0) {
                Widget next = getFocusedItem();

                if(next != null) {
                    next.reset();
                    next.layout();

                    computeOffsets();
                }

                hasFocus=false;
            }

            // The target follows the position so easing does not pull the view back when the fling
            // ends.
            scrollTarget=scrollPos;
            
            this.textCached = false;
        } else {
            // Easing mode: move half the remaining distance, truncated toward zero. From 100
            // toward 110 the positions are 105, 107, 108, 109, and the one-pixel step then lands
            // on 110; without that step a gap of 1 halves to 0 and the view would stop one pixel
            // short.
            int target = scrollTarget;
            
            if(scrollPos - target == 1)
                scrollPos--;

            if(scrollPos - target == -1)
                scrollPos++;
            
            scrollPos -= -(target-scrollPos)/2;

            animating = scrollPos != scrollTarget;
            
            if(animating) {
                this.textCached = false;
            }
        }

        // Both flags start true and are cleared at the bounds; content that fits the viewport
        // never shows the down arrow.
        canScrollUp=true;
        canScrollDown=true;

        if(scrollPos <= viewHeight/2)
            canScrollUp=false;

        if(scrollPos >= contentHeight-viewHeight/2 || viewHeight > contentHeight)
            canScrollDown=false;
        
        // On screens 22 and 23 in demo mode from level index 3 on, the countdown runs and, once
        // below 0, a new screen 49 or 48 goes to HG.pushScene; from 1500 that happens on the 26th
        // call, since 1500 - 25*60 is exactly 0.
        switch(menuId) {
            case 22:
                if(HG.demoMode && HG.getLevelIndex() >= 3) {
                    Wave.setEnabled(true);
                    timer -= 60;
                    if(timer < 0)
                        HG.pushScene(new ScrollMenu(49));
                }
                break;
                
            case 23:
                if(HG.demoMode && HG.getLevelIndex() >= 3) {
                    Wave.setEnabled(true);
                    timer -= 60;
                    if(timer < 0)
                        HG.pushScene(new ScrollMenu(48));
                }
                break;
        }

        // Layouts 2 and 5 leave the shared background counters untouched.
        switch(layoutType) {
            case 2:
            case 5:
                break;
                
            default:
                // The counters step only while HG.time/90 is a multiple of 3, one third of each
                // 270-unit span of HG.time.
                if(HG.time/90%3==0) {
                    waveOffset+=waveStep;
                    cloudOffset+=cloudStep;
                }
        
                if(waveOffset == 4)
                    waveStep=-1;
                
                if(waveOffset == 0)
                    waveStep=1;

                // An exact comparison works because the step is always 1 or -1, so the counter
                // passes every value.
                if(cloudOffset == Display2.screenWidth/5)
                    cloudStep=-1;
                
                if(cloudOffset == 0)
                    cloudStep=1;
                
                // Moves a fifth of the distance per call, 20, 36, 48 from 0 toward 100; the inner
                // checks keep it from overshooting.
                if(bgOffset != bgTarget) {
                    int distance=Math.abs(bgTarget-bgOffset);
                    int amount=distance/5;
                    
                    if(bgTarget > bgOffset) {
                        bgOffset+=amount;
                        
                        if(bgOffset > bgTarget)
                            bgOffset=bgTarget;
                    } else {
                        bgOffset-=amount;
                        
                        if(bgOffset < bgTarget)
                            bgOffset=bgTarget;
                    }
                }
        }
    }
    
    /**
     * Running sum of heights: heights 30, 40, 20 give offsets 0, 30, 70 and a final 90, which
     * becomes contentHeight. Null slots are skipped without advancing the sum.
     */
    private void computeOffsets() {
        
        int offset=0;
        
        for(int i=0; i<itemCount; i++) {
            Widget item=items[i];
            
            if(item != null) {
                itemOffsets[i] = offset;
                offset+=item.height;
            }
        }
        
        itemOffsets[itemCount] = offset;
        contentHeight=offset;
    }
    
    
    /**
     * Draws the visible items top to bottom. Item 0 starts at rowHeight + viewHeight/2 -
     * scrollPos, so at the top scroll bound it sits on the viewport's top edge. Items ending at or
     * above topMargin are skipped, and the loop stops once the running y passes viewBottom.
     */
    public void paint(Graphics g) {
        
        int y=(rowHeight + viewHeight/2) - scrollPos;
        
        for(int i=0; i<itemCount; i++) {
            Widget item=items[i];
            
            int height = item.height;
            
            if(y + height > topMargin) {

                // Published through the static clip fields so the item's paint can call drawText
                // and drawLines.
                clipY = y;
                clipX = innerWidth;
                clipCenter = clipY + (height/2);
                clipHeightSave = height;
                clipWidthSave = contentWidth;
                
                int visibleTop = y < rowHeight ? rowHeight:y;
                
                // The second call keeps this clip's x and width but replaces its vertical range
                // with the whole viewport band.
                g.setClip(clipX, visibleTop, clipWidthSave, clipHeightSave);
                g.setClip(g.getClipX(), rowHeight, g.getClipWidth(), viewHeight);
                
                item.paint(g);
            }
            
            y+=height;
            
            if(y > viewBottom)
                break;
        }
        
        // Restores the full-screen clip for whatever is drawn next.
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
    }
        
    /**
     * Offers the key to the focused item first and handles it here only if the item declines. Key
     * 2 moves up and 5 down, 6 fires or activates, 7 is the action softkey and 8 the back softkey.
     * Returns whether the key was used.
     */
    public boolean handleKey(int keycode, boolean isSpecial, boolean longPress) {
                 
        Widget focusedItem = getFocusedItem();
        boolean result=false;
        
        // Screens 22 and 23 swallow every key while HG.demoMode and HG.menuOpen are both set.
        switch(menuId) {
            case 22:
            case 23:
                if(HG.demoMode && HG.menuOpen)                    
                    return true;
                break;
        }
        
        if(focusedItem != null) {
            result=focusedItem.handleKey(keycode, longPress);
        }
        
        if(!result) {       
            switch (keycode)
            {
                case 2:
                    
                    // The first up key after a fling only restores focus.
                    if(!hasFocus) {
                        focusNearest();
                        break;
                    }
                    
                    this.textCached = false;
                    
                    if(itemCount == 0)
                        break;
                    
                    Widget item = items[focusIndex];
                    
                    // Focus-taking item: a short press goes to the nearest tall item above, else
                    // the one just above, and wraps to the last item past the top; a long press
                    // does nothing here.
                    if(item.focused) {
                       
                        if(!longPress) {
                            // A single focus-taking item on content that fits has nowhere to go,
                            // so the key is reported unused.
                            if(countTallItems() == 1 && contentHeight < viewHeight)
                                return false;
                            
                            int newIndex = focusIndex-1;
                            
                            if(newIndex >= 0) {
                                // move to the nearest tall item above, if there is one
                                int i = newIndex;
                                while(i >= 0 && !isTall(i))
                                    i--;
                                if(i >= 0)
                                    newIndex = i;
                            }
                            
                            // The wrap target itemCount-1 is then clamped by focusItem to the
                            // bottom-most allowed index.
                            if(newIndex < 0 || newIndex < findFirstFocusable())
                                newIndex=itemCount-1;
                            
                            focusItem(newIndex, keycode);

                            // Only the listed screens, and not layouts 5 or 2, play sound 28 on a
                            // move.
                            if(layoutType != 5 && layoutType != 2)
                                switch(menuId) {
                                    case 0:
                                    case 12:
                                    case 13:
                                    case 15:
                                    case 16:
                                    case 23:
                                    case 30:
                                    case 34:
                                    case 37:
                                        if(Display2.soundReady(28)) {
                                            Display2.playSound(28);
                                        }
                                        break;
                                        
                                    default:
                                        break;
                                }
                        }
                    } else { 
                        // scroll through an item that does not take the focus
                        scrollTarget -= 16;
                        
                        // Each press scrolls a non-focus item 16 pixels; crossing its start or the
                        // top bound moves focus to the previous item, or at the first allowed item
                        // wraps to the last on a short press and clamps to the top on a long one.
                        boolean beforeItem = scrollTarget < itemOffsets[focusIndex];
                        boolean beforeTop = scrollTarget < viewHeight/2;
                            
                        if(beforeItem || beforeTop) {
                            if(focusIndex > 0 && focusIndex > findFirstFocusable())
                                focusItem(focusIndex-1, keycode);
                            else {
                                if(!longPress) {
                                    focusItem(itemCount-1, keycode);
                                    return true;
                                }
                                
                                scrollTarget = viewHeight/2;
                            }
                        }
                    }
                    
                    break;

                case 5:
                    if(!hasFocus) {
                        focusNearest();
                        break;
                    }
                    
                    this.textCached = false;
                    
                    if(itemCount == 0)
                        break;

                    item = items[focusIndex];
                    
                    if(item.focused) {
                        if(!longPress) {
                            if(countTallItems() == 1 && contentHeight < viewHeight)
                                return false;
                            
                            int newIndex=focusIndex + 1;
                            
                            if(newIndex < itemCount) {
                                // move to the nearest tall item below, if there is one
                                int i = newIndex;
                                while(i < itemCount && !isTall(i))
                                    i++;
                                if(i < itemCount)
                                    newIndex = i;
                            }
                            
                            // Wrapping to 0 is clamped by focusItem to the first allowed index.
                            if(newIndex >= itemCount)
                                newIndex=0;
                            
                            focusItem(newIndex, keycode);

                            if(layoutType != 5 && layoutType != 2)
                                switch(menuId) {
                                    case 0:
                                    case 12:
                                    case 13:
                                    case 15:
                                    case 16:
                                    case 23:
                                    case 30:
                                    case 34:
                                    case 37:
                                        if(Display2.soundReady(28)) {
                                            Display2.playSound(28);
                                        }
                                        break;
                                        
                                    default:
                                        break;
                                }
                        }
                    } else { 
                        // scroll through an item that does not take the focus
                        scrollTarget += 16;
                        
                        // itemOffsets[focusIndex+1] is the end of the focused item, present even
                        // for the last item thanks to the extra slot.
                        boolean pastItem = scrollTarget >= itemOffsets[focusIndex+1];
                        boolean pastBottom = scrollTarget > contentHeight - viewHeight/2;
                            
                        if(pastItem || pastBottom) {
                            if(focusIndex < itemCount-1)
                                focusItem(focusIndex+1, keycode);
                            else {
                                if(!longPress) {
                                    focusItem(0, keycode);
                                    return true;
                                }

                                scrollTarget = contentHeight - viewHeight/2;

                                if(scrollTarget < viewHeight/2)
                                    scrollTarget = viewHeight/2;
                            }
                        }
                    }
                    break;

                case 6:
                    
                    // A screen-level fire command wins over activating the item; long presses are
                    // ignored.
                    if(fireCommand != -1 && !longPress) {
                        HG.executeCommand(fireCommand, fireParam);
                        result=true;
                        break;
                    }
                    
                    if(itemCount != 0 && !longPress) {
                        if(layoutType != 5 && layoutType != 2)
                            switch(menuId) {
                                case 0:
                                case 12:
                                case 13:
                                case 15:
                                case 16:
                                case 23:
                                case 30:
                                case 34:
                                    if(Display2.soundReady(16)) {
                                        Display2.playSound(16);
                                    }
                                    break;
                                    
                                default:
                                    break;
                            }
                        
                        // The key counts as used only when the focused index is valid and that
                        // item reports itself focusable.
                        result=canActivate(focusIndex);
                    }
                    
                    break;
                
                case 7:
                    // A set action command plays sound 16 when ready and runs; otherwise the
                    // focused item's isFocusable answer decides.
                    if(actionParam1 != -1) {
                        if(Display2.soundReady(16)) {
                            Display2.playSound(16);
                        }
                        
                        HG.executeCommand(actionParam1, actionParam2);
                        result=true;
                    }
                    
                    if(!result) {
                        if(result && Display2.soundReady(16)) {
                            Display2.playSound(16);
                        }
                        
                        result=canActivate(focusIndex);
                    }
                    break;
                
                case 8:
                    // Back runs the back command if set; otherwise it pops history when there is
                    // some, and with neither the key is left unused.
                    if(backCommand != -1) {
                        if(Display2.soundReady(27)) {
                            Display2.playSound(27);
                        }
                        
                        HG.executeCommand(backCommand, backParam);
                        result=true;
                    } 
                    
                    if(!result) {
                        if(hasHistory()) {
                            if(Display2.soundReady(27)) {
                                Display2.playSound(27);
                            }
                            
                            result=true;
                            popScreen();
                        }
                    }
                    break;           
            }
        }
        
        if(!result)
            result=false;
        
        return result;
    }
    
    
    /**
     * Wraps the title once per title text into titleLines, passing the old array in for reuse,
     * then draws the wrapped lines.
     */
    private void drawTitle(Graphics g, int offsetY, int width, int height, int inkColor, int outlineColor) {
        
        if(titleText != null) {
            
            if(titleLines == null)
                titleLines = Display2.wrapText(titleLines, titleText, 0, 0, offsetY, width, height, 1, inkColor, outlineColor);
                
            Display2.drawWrapped(g, titleLines, titleText, 0);
            
            Display2.resetPaint(g);
        }
    }
    
    /**
     * Draws text for the item being painted, inside the clip fields paint set. Apron text on the
     * top scene while the view is still is wrapped into the shared cache once and redrawn from it.
     * Otherwise one line is drawn at the item's vertical center: centered in the column when
     * narrower than it, else from the left edge with anchor 6, which in Graphics constants is
     * LEFT|VCENTER, replacing anchorY.
     */
    public final void drawText(Graphics g, String text, int anchorX, int anchorY, int fontId, int color, int shadow, boolean isApron) { 
        
        if(isApron && !animating && HG.topScene() == this) {
            if(!this.textCached) {
                this.textCached = true;
                textCache = Display2.wrapText(textCache, text, 1, clipX, clipY, clipWidthSave, clipHeightSave, fontId, color, shadow);
            }
            
            Display2.drawWrapped(g, textCache, text, 1);
            
            Display2.resetPaint(g);
            return;
        }
        
        g.setClip(clipX, rowHeight, clipWidthSave, viewHeight);
        
        int x=clipX;
        int y=clipCenter;
        int anchor=anchorY;
        
        // Width is measured with font 1 whatever fontId is.
        if(Display2.stringWidth(text, Display2.getFont(1)) < clipWidthSave) {
            x+=clipWidthSave/2;
        } else
            anchor = 6;
        
        Display2.drawText(g, x, y, text, 1, anchor, fontId, color, shadow);
    } 
    
    /**
     * Draws lines downward from the item's top, one line height apart; anchor bit 1 centers them
     * in the column and bit 8 aligns them to its right edge, matching Graphics HCENTER and RIGHT.
     * Lines ending at or above rowHeight are skipped and drawing stops once past viewBottom.
     */
    public final void drawLines(Graphics g, String[] text, int fontId, int anchor, int style, int color, int shadow) { 
        
        int lineCount = text.length;
        
        int drawY=0;
        int drawX=clipX;
        
        int lineHeight = Display2.getLineHeight(fontId);
        
        drawY += clipY;
        
        if((anchor & 1) != 0)
            drawX += clipWidthSave/2;
        else
            if((anchor & 8) != 0)
                drawX += clipWidthSave;
        
        if(lineCount > text.length)
            lineCount = text.length;
        
        // Keeps the current horizontal clip and limits the vertical range to the viewport band.
        g.setClip(g.getClipX(), rowHeight, g.getClipWidth(), viewHeight);
        
        for(int i=0; i<lineCount; i++) {
            
            if(drawY + lineHeight > rowHeight)
                Display2.drawText(g, drawX, drawY, text[i], fontId, anchor, style, color, shadow);
            
            drawY += lineHeight;
            
            if(drawY > viewBottom)
                break;
        }
    } 
    
    /**
     * Decodes a record body: an item count, then per item an id byte, the field-count byte (read
     * and discarded) and the ints that id uses. Ids 1, 2 and 3 set the title and softkey fields;
     * the rest create widgets appended in record order. Each case must read exactly the ints
     * loadTable copied, for example three for id 101 with a field count of 6.
     */
    private static void readItems(ScrollMenu screen, DataInputStream input) throws IOException {
        byte size=input.readByte();
        
        for(int i=0; i<size; i++) {
            byte id=input.readByte();
            input.readByte();
            
            Widget item=null;
            
            switch(id) {
                case 1:
                    screen.setTitle(Display2.getString(input.readInt()));
                    break;
                case 2: {
                    screen.actionCode = input.readInt();
                    screen.actionParam1 = input.readInt();
                    screen.actionParam2 = input.readInt();
                    break;
                }
                case 3: {
                    screen.backIcon = input.readInt();
                    screen.backCommand = input.readInt();
                    screen.backParam = input.readInt();
                    break;
                }
                case 101: {
                    int textId=input.readInt();
                    int width=input.readInt();
                    int colorId=input.readInt();
                    item=new TextLabel(textId, width, colorId);
                    break;
                } 
                case 102: {
                    int textId=input.readInt();
                    int width=input.readInt();
                    int cmdId=input.readInt();
                    item=new MenuItem(textId, width, cmdId);
                    break;
                } 
                case 105: {
                    int text=input.readInt();
                    int minValue=input.readInt();
                    int maxValue=input.readInt();
                    int cmdId=input.readInt();
                    // The three ints after the text id are narrowed to bytes.
                    item=new ColorItem(text, (byte)minValue, (byte)maxValue, (byte)cmdId);
                    break;
                } 
                case 106: {
                    int textId=input.readInt();
                    int width=input.readInt();
                    item=new GridCell(textId, width);
                    break;
                } 
                case 107: {
                    int textId=input.readInt();
                    item=new CenteredIcon(textId);
                    break;
                } 
                case 108: {
                    int textId=input.readInt();
                    int cmdId=input.readInt();
                    item=new Cell(textId, cmdId);
                    break;
                } 
                case 111: {
                    short fontId=(short)input.readInt();
                    short color=(short)input.readInt();
                    byte flags=(byte)input.readInt();
                    item=new CounterLabel(fontId, color, flags);
                    break;
                } 
                case 114: {
                    // The first int is read only to keep the stream aligned.
                    input.readInt();
                    
                    int cmdId=input.readInt();
                    item=new NameEntry(cmdId);
                    break;
                } 
                case 118:{
                    byte value=(byte)input.readInt();
                    int textId=input.readInt();
                    item=new WeaponToggle(value, textId);
                    break;
                } 
                case 119: {
                    byte visible=(byte)input.readInt();
                    item=new BackItem(visible);
                    break;
                } 
                case 120: {
                    item=new ExitItem();
                    break;
                } 
                case 121: {
                    item=new ScoreLabel();
                    break;
                } 
                case 123: {
                    byte height=(byte)input.readInt();
                    item=new DelayItem(height);
                    break;
                } 
                case 124: {
                    int text=input.readInt();
                    byte imageId=(byte)input.readInt();
                    byte flags=(byte)input.readInt();
                    item=new TextBlock(text, imageId, flags);
                    break;
                } 
            }
            
            if(item != null)
                screen.addItem(item);
        }
    }
    
    /**
     * Per-screen setup run after the record is read and before layout; funcId is the screen id. It
     * may add the more-games entry, route key 6 to the action softkey, reset the shared background
     * target, and then run code for particular screens.
     */
    private static void runCommand(ScrollMenu screen, int funcId) {
        
        // Screen 12 gets the more-games label as its second item, or first when empty, when
        // selected is not -1 and there is a URL or a game count; selected 0 picks the first label
        // value.
        if(moreGames != null && screen != null && moreGames.selected != -1 && (moreGames.url != null || moreGames.count != 0))
            switch(screen.menuId) {
                case 12:
                    int index = screen.itemCount > 0 ? 1:0;
                    
                    if(moreGames.selected == 0)
                        screen.insertItem(new LabelItem(moreGames.title, 24577), index);
                    else
                        screen.insertItem(new LabelItem(moreGames.title, 24578), index);
                    break;
                    
                default:
                    break;
            }
        
        switch(screen.layoutType) {
            case 2:
            case 3:
            case 5:
                break;

            // Type 6 screens let key 6 run the action softkey command.
            case 6:
                screen.fireCommand = screen.actionParam1;
                screen.fireParam = screen.actionParam2;
                break;

            default:
                bgTarget = 0;
                break;
        }
        
        switch(funcId) {
            case 11:
                // The year text is four characters cut from a fixed literal; the MIDlet-Version
                // property is then inserted at index 3, so the record must supply at least two
                // items.
                String year="21-07-2010 09:42:37".substring(6, 10);
                screen.insertItem(new TextBlock("(c) "+year, (byte)0), 0);
                screen.insertItem(new TextBlock(((MIDlet)HG.instance).getAppProperty("MIDlet-Version"), (byte)0), 3);
                break;
            case 12:
                // Leaving demo mode clears the name buffer and history; a dialog opens when
                // Display2.hasSave reports no save.
                Wave.setEnabled(false);
                HG.demoMode = false;
                
                textBuffer=null;
                screen.clearHistory();
                
                if(!Display2.hasSave())
                    Display2.openDialog(1);
                break;
                    
            case 13:
                HG.saveDisabled=false;
                Keypad.disableInput();
                
                // Flag 2 gates an extra item at the top.
                if(Display2.hasFlag(2)) {
                    screen.insertItem(new MenuItem(60, 21), 0);
                }
                break;
                
            case 16:
                if(Display2.hasFlag(2))
                    Keypad.enableInput();
                else
                    Keypad.disableInput();
                
                // Shows the stored code when there is one and points textBuffer at the same
                // buffer; otherwise shows string 122 in upper case.
                if(CodeBuffer.getString() != null) {
                    screen.insertItem(new OptionsItem(CodeBuffer.getString().trim()), 0);
                    textBuffer = CodeBuffer.buffer;
                } else
                    screen.insertItem(new OptionsItem(Display2.getString(122).toUpperCase()), 0);
                
                break;
                    
            case 26:
                screen.addItem(new IntLabel((HG.getTotalScore())));                                
                screen.fireCommand=screen.actionParam1;
                screen.fireParam=screen.actionParam2;
                break;
                    
            case 25:
                
                // Merges the total score into the list while building it: at the first listed
                // score it beats it is stored with the entered name and shown highlighted at rank
                // i+1, and every listed entry is followed by DelayItem(10). Stored scores of 0 or
                // less are skipped.
                int score = HG.getTotalScore();
                int points = score;
                boolean positionFound=false;
                
                screen.clearHistory();
                
                for(int i=0; i<HighScores.getCount(false) + 1; i++) {
                    
                    if(HighScores.getScore(i, false) <= 0)
                        continue;
                    
                    if(points > HighScores.getScore(i, false) && !positionFound) {
                        String name = CodeBuffer.getString().trim();
                        
                        HighScores.addScore(points, name);
                        screen.addItem(new ScoreEntry(points, i + 1, name, true));
                        positionFound=true;
                    } else {
                        screen.addItem(new ScoreEntry(HighScores.getScore(i, false), i + 1, HighScores.getName(i, false), false));
                    }
                    
                    screen.addItem(new DelayItem(10));
                }

                // A score that beat none is appended only while fewer than 10 are stored.
                if(!positionFound && HighScores.getCount(false) < 10) {
                    String name = CodeBuffer.getString().trim();
                    HighScores.addScore(points, name);
                    screen.addItem(new ScoreEntry(points, HighScores.getCount(false), name, true));
                }

                screen.fireCommand=screen.actionParam1;
                screen.fireParam=screen.actionParam2;

                // Flag 2 is set once the table has been handled.
                Display2.setFlag(2);
                break;
                
            case 19:
                // Falls through to set the same countdown as screens 22 and 23.
                screen.actionParam2 = screen.selectedSlot;

            case 22:
            case 23:
                timer=1500;
                break;
                
            case 36:
                for(int i=0; i<HighScores.getCount(false); i++) {
                    screen.addItem(new ScoreEntry(HighScores.getScore(i, false), i + 1, HighScores.getName(i, false), false));
                    screen.addItem(new DelayItem(10));
                }
                break;
                
            // Each banner is followed by a spacer and count rises by two per banner; when any
            // banner was added the trailing spacer is removed so the list ends on a banner.
            case 37:
                int count=0;
                
                for(int i=0; i<HighScores.getCount(true); i++) {
                    screen.addItem(new LevelBanner(HighScores.getScore(i, true), i, HighScores.getName(i, true)));
                    screen.addItem(new DelayItem(10));
                    count+=2;
                }
                
                if(count > 0)
                    screen.removeItem(screen.itemCount - 1);
                break;
                
            case 31:
                HG.backupSettings();
                break;
                
            case 30:
                break;
        }
    }
    
    /**
     * Called by layout once offsets are known. Types 2 and 5 center the viewport around short
     * content; types 3 and 6 keep at least max(screenHeight/4, 10 + image 74's height), put the
     * spare space above, and aim the background slide below the top. With screenHeight 320, an
     * image 60 high and rowHeight 90 afterwards, the minimum is 80 and bgTarget is 320 - 90 - 8 =
     * 222.
     */
    public static void onEnter(ScrollMenu screen) {
        
        switch(screen.layoutType) {
            
            case 2:
            case 5:
                screen.pressUp();
                break;
                
            case 3:
            case 6:
                int contentHeight=10 + Display2.getImageHeight(74);
                
                screen.distributeSpace(32, Math.max(Display2.screenHeight/4, contentHeight));
                
                bgTarget = Display2.screenHeight - Math.max(screen.rowHeight, contentHeight) - 8;
                break;
                
            default:
                bgTarget = 0;
                break;
        }
    }
    
    /**
     * Leaving screen 23 sends the background back to 0.
     */
    public static void onLeave(int previous) {
        
        switch(previous) {
            case 23:
                bgTarget = 0;
                break;
                
            default:
                break;
        }
    }
    
    
    /**
     * Runs a screen command with its parameter; events not listed do nothing.
     */
    public static void handleCommand(ScrollMenu screen, int event, int param) {
        switch(event) {
            // Renames score slot param: a textBuffer holding any non-space code becomes the name,
            // else string slot+12 is used. The trimmed name replaces element slot*2 of
            // HighScores.recentScores, element 6 for slot 3; progress is then saved and history
            // popped.
            case 14:
                if(textBuffer != null) {
                    int slot=param;
                    int index = slot << 1;
                    String name=null;
                    boolean low=false;
                    
                    for(int i=0; i<textBuffer.length; i++) {
                        if(textBuffer[i] != ' ') {
                            low=true;
                            break;
                        }
                    }
                    
                    if(low) {
                        StringBuffer roman = new StringBuffer();
                        
                        for(int i=0; i<textBuffer.length; i++) {
                            roman = roman.append((char)textBuffer[i]);
                        }
                        
                        name = new String(roman);
                    } else name = Display2.getString(slot+12);
                    
                    name = name.trim();
                    
                    HighScores.recentScores.removeElementAt(index);
                    HighScores.recentScores.insertElementAt(name, index);
                }
                
                HG.saveProgress();
                screen.popScreen();
                break;
                
            case 10: {
                // SubScreen is a ScrollMenu subtype; its screen is shown first and only then is
                // the action softkey turned off and back set to command 4101, because showScreen's
                // reset and record would otherwise overwrite these values.
                ScrollMenu sub=new SubScreen();
                sub.showScreen(param, -1, false);

                sub.actionParam1=-1;
                sub.backCommand=4101;
                sub.backParam=0;

                HG.pushScene(sub);
                }
                break;
                
            case 11: {
                // Like event 10 with a ListScreen, keeping the record's softkeys.
                ScrollMenu list=new ListScreen();
                list.showScreen(param, -1, false);

                HG.pushScene(list);
                }
                break;
                
            case 12:
                // Hands the buffer to CodeBuffer before command 16404.
                CodeBuffer.setBuffer(textBuffer);
                HG.executeCommand(16404, param);
                break;
                
            case 13:
                CodeBuffer.setBuffer(textBuffer);
                HG.saveProgress();
                HG.topScene().popScreen();
                break;
            
            case 15:
                
                // With a stored code, param 1 disables saving and later shows achievements while
                // other values clear flag 2; without one the top scene switches to screen 18 with
                // history and its action key set to command 12.
                if(CodeBuffer.buffer != null) {
                    if(param == 1) {
                        HG.saveDisabled = true;
                    } else {
                        if(Display2.hasFlag(2))
                            Display2.clearFlag(2);
                    }
                    
                    HG.executeCommand(16404, param);
                    if(param == 1)
                        Achievements.show();
                } else {
                    HG.topScene().showScreen(18, -1, true);
                    HG.topScene().actionParam1 = 12;
                }
                break;
                
            // Resets and saves, sets flag 2, calls HG.popScene, passes a fresh screen 12 to
            // HG.pushScene and sends key 18 to HG.keyPressed.
            case 16:
                HG.resetSaveState();
                HG.saveProgress();
                Display2.setFlag(2);
                
                HG.popScene();
                
                HG.pushScene(new ScrollMenu(12));
                HG.keyPressed(18);
                break;
                
            case 17:
                
                if(Display2.hasFlag(2)) {
                    HG.pushScene(new ScrollMenu(14));
                } else
                    HG.executeCommand(15, param);
                
                break;
                
            case 18:
                HG.demoMode=false;
                HG.skipSavedGame=true;
                
                HG.saveProgress();
                
                HG.executeCommand(2, param);
                break;
                
            case 19:                
                HG.demoMode=true;
                
                HG.saveProgress();
                HG.resetSaveState();
                
                HG.executeCommand(2, param);                
                break;

            case 20:
                HG.popScene();
                
                // Param 12 in demo mode calls HG.loadProgress first; the command sent is 0x5000
                // ORed with param, e.g. 0x5003 for 3.
                if(param == 12 && HG.demoMode)
                    HG.loadProgress();
                
                HG.setScreen(1);
                HG.executeCommand(0x5000 | param, -1);

                break;

            case 21:
                HG.skipSavedGame=false;
                HG.executeCommand(2, param);
                break;

            // Calls HG.popScene until HG.topScene returns null.
            case 22:
                while(HG.topScene() != null)
                    HG.popScene();
                break;
        }
    }
    
    /**
     * Draws behind the title bar and items: nothing for type 2, the sky plus a panel around the
     * viewport for type 3, the sky for the rest.
     */
    public static void paintBackground(Graphics g, ScrollMenu screen) {
        
        switch(screen.layoutType) {
            case 2:
                break;

            case 3:
                drawSky(g);
                Display2.resetPaint(g);
                Display2.drawPanel(g, screen.innerWidth, screen.rowHeight, screen.contentWidth, screen.viewHeight, 54, -1);
                break;

            default:
                drawSky(g);
                break;
        }
    }
    
    
    private static void drawSky(Graphics g) {
        
        g.setColor( Display2.getColor(23) );
        g.fillRect(0, 0-bgOffset - waveOffset, Display2.screenWidth, Display2.screenHeight);

        g.setColor( Display2.getColor(22) );
        g.fillRect(0, Display2.screenHeight-bgOffset- waveOffset, Display2.screenWidth, bgOffset + waveOffset);

        for(int x=0; x<Display2.screenWidth; x+=Display2.getImageWidth(79))
            Display2.drawImage(g, x, Display2.screenHeight-bgOffset- waveOffset, 79);
        
        Display2.drawFrame(g, Display2.screenWidth/5-cloudOffset, Display2.screenHeight-bgOffset-70+7, 81, 0);
        
        g.setColor(0x6aceff);
        g.fillRect(0, Display2.screenHeight-bgOffset- waveOffset-70, Display2.screenWidth, 2);        
    }
    
    
    /**
     * Draws the layout's frame and title, then always paints the items last so they sit on top.
     * Type 2 fills the screen and draws the panel, 5 only fills, 3 and 4 draw image 74 raised by
     * bgOffset with the title at image 54's height, 6 draws only the panel, and the rest draw
     * image 74 five pixels lower with the title.
     */
    public static void paintTitleBar(Graphics g, ScrollMenu screen) {
        
        switch(screen.layoutType) {
            case 2:
                
                g.setColor(0x808080);
                Display2.resetPaint(g);
                Display2.drawFill(g, 0, 0, Display2.screenWidth, Display2.screenHeight);
                
                Display2.drawPanel(g, screen.innerWidth, screen.rowHeight, screen.contentWidth, screen.viewHeight, 54, -1);
                break;

            case 3:
            case 4:
                Display2.drawImage(g, Display2.screenWidth/2, 0-bgOffset, 74);
                
                if(screen.titleText != null)
                    screen.drawTitle(g, Display2.getImageHeight(54), Display2.screenWidth, Display2.getLineHeight(0)+10, Display2.getColor(10), Display2.getColor(11));
                break;

            case 5:
                g.setColor(0x808080);
                Display2.resetPaint(g);
                Display2.drawFill(g, 0, 0, Display2.screenWidth, Display2.screenHeight);
                break;
            
            case 6:
                Display2.resetPaint(g);
                Display2.drawPanel(g, screen.innerWidth, screen.rowHeight, screen.contentWidth, screen.viewHeight, 54, -1);
                break;

            default:
				Display2.drawImage(g, Display2.screenWidth/2, 0-bgOffset+5, 74);
				if(screen.titleText != null)
					screen.drawTitle(g, Display2.getImageHeight(74), Display2.screenWidth, Display2.getLineHeight(0) + 10, Display2.getColor(10), Display2.getColor(11));
				break;
        }
        screen.paint(g);
    }
    
    /**
     * Chooses the softkey icons: the action frame is actionCode when an action command is set,
     * frame 1 when the focused item has its focused flag, else none; the back frame is backIcon
     * when a back command is set, frame 4 when history exists, else none. The scroll arrows use
     * frames 6 and 5 just right and left of the bottom center; anchors 36 and 40 match Graphics
     * BOTTOM|LEFT and BOTTOM|RIGHT.
     */
    public static void paintArrows(Graphics g, ScrollMenu screen) {
        Display2.resetPaint(g);

        Widget item = screen.getFocusedItem();
        int actionIcon = screen.actionParam1 != -1 ? screen.actionCode : (item == null || !item.focused ? -1 : 1);
        int backIcon = (screen.backCommand != -1) ? screen.backIcon : (screen.hasHistory() ? 4 : -1);
        
        if(screen.canScrollDown)
            Display2.drawFrame(g, Display2.screenWidth/2+2, Display2.screenHeight, 75, 6);
        
        if(screen.canScrollUp)
            Display2.drawFrame(g, Display2.screenWidth/2-2-Display2.getImageWidth(75), Display2.screenHeight, 75, 5);

        if(actionIcon != -1)
            Display2.drawFrame(g, 1, -1+Display2.screenHeight, 75, actionIcon, 36);
        
        if(backIcon != -1)
            Display2.drawFrame(g, Display2.screenWidth-1, Display2.screenHeight-1, 75, backIcon, 40);
    }
    

    /**
     * Returns a 9-byte array; slots 3, 4 and 5 keep Java's default 0 and slot 8 holds 0xFF.
     */
    public static byte[] makeHeader() {
        byte[] header = new byte[9];
        header[8] = (byte) -1;
        header[6] = (byte) 1;
        header[7] = (byte) 0;
        header[1] = (byte) 1;
        header[2] = (byte) 0;
        header[0] = (byte) 0;
        return header;
    }
    
    //more games
    private static MoreGamesMenu moreGames = null;
    /**
     * Set by moreGamesKey and cleared by a browsing reset in moreGamesCommand; isMoreGamesActive
     * reports it only when moreGames exists.
     */
    private static boolean moreGamesHandled = false;

    public static boolean isMoreGamesActive() {
        return moreGames != null ? moreGamesHandled : false;
    }
    
    /**
     * Builds the shared MoreGamesMenu from properties. The class is loaded by name, so when it is
     * absent the exception is caught and moreGames stays null, which makes every more-games helper
     * a no-op. selected is set to -1 when the properties fail to load, 0 for a direct URL and 2
     * once the game table is set up; an exception, such as a color that is not hexadecimal, stops
     * it short of 2.
     */
    public static void initMoreGames() {
        try {
            String moreGamesClassName = "MoreGamesMenu";
            
            moreGames = (MoreGamesMenu)Class.forName(moreGamesClassName).newInstance();
            if(moreGames != null) {
                MoreGamesMenu m=moreGames;
                
                m.properties = new Hashtable();

                if(!m.loadProperties()) {
                    m.selected = -1;
                    return;
                }

                if ((m.title = m.getProperty("moregames.name")) == null) {
                    m.title = Display2.getString(100);
                }

                // The URL comes from Display2.resolveUrl applied to the jad-key property, falling
                // back to moregames.url.
                m.url = Display2.resolveUrl(m.getProperty("moregames.url.jad.key"));

                if (m.url == null)
                    m.url = m.getProperty("moregames.url");

                if (m.url != null) {
                    if (MoreGamesMenu.isHttp(m.url) || ! m.hookImages) {
                        // a direct More Games URL needs no further properties
                        m.selected = 0;
                        return;
                    }

                } else {

                    if (m.getProperty("moregames.hook.images.and.link") != null &&
                          m.getProperty("moregames.hook.images.and.link").equals("true") )
                    {
                        m.hookImages = true;
                    }

                    int gameNumber = 0;
                    int httpCount = 0;

                    // Counts numbered games from 1 until a name lookup fails; with hooked images,
                    // links that fail isHttp are tallied in httpCount, and when all of them fail
                    // the game count drops to 0.
                    while (m.lookup("moregames.game." + (++gameNumber) + ".name") != null) {
                        if(m.hookImages) {
                            if( !MoreGamesMenu.isHttp(m.lookup("moregames.game." + gameNumber + ".link")) ){
                                ++httpCount;
                            }
                        }	
                        ++m.count;
                    }

                    if (httpCount == m.count && m.hookImages) {
                        m.count = 0;
                        return;
                    }
                    
                    if (m.getProperty("moregames.operator.name") != null) {
                        ++m.count;						// the weblink page counts as the final game
                    }

                    // The operator link is found indirectly: the jad-key property names another
                    // property, whose value is copied under moregames.operator.link.
                    String opera;
                    if (m.getProperty("moregames.operator.link.jad.key") != null &&
                        (opera = m.getProperty(m.getProperty("moregames.operator.link.jad.key")))!= null
                       )
                    {
                        m.properties.put("moregames.operator.link", opera);
                    }

                    if (m.getProperty("moregames.text.visit") != null) {
                        m.visitText = m.getProperty("moregames.text.visit");
                    }

                    if (m.getProperty("moregames.text.back") != null) {
                        m.backText = m.getProperty("moregames.text.back");
                    }

                    if (m.getProperty("moregames.device.platformrequest") != null) {
                        m.platformRequest = m.getProperty("moregames.device.platformrequest").equals("true");
                    }

                    if (m.getProperty("moregames.text.exitapp") != null) {
                        m.hasExitText = true;
                    }

                    // Moves gameIndex forward to the first index that has a link.
                    if (m.hookImages) {
                        while (m.linkFor(m.gameIndex) == null)
                            ++m.gameIndex;
                    }

                    String rgb = null;

                    // color game background
                    if ((rgb = m.getProperty("moregames.color.game.bg")) != null) {
                        // Colors are hex strings; each missing one defaults to black for a
                        // background or white for text.
                        m.colors[0] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[0] = 0x000000;
                    }

                    // color game description
                    if ((rgb = m.getProperty("moregames.color.game.desc")) != null) {
                        m.colors[1] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[1] = 0xffffff;
                    }

                    // color weblink, visit
                    if ((rgb = m.getProperty("moregames.color.operator.bg")) != null) {
                        m.colors[2] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[2] = 0x000000;
                    }

                    // color weblink, description
                    if ((rgb = m.getProperty("moregames.color.operator.desc")) != null) {
                        m.colors[3] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[3] = 0xffffff;
                    }

                    // color weblink, not available
                    if ((rgb = m.getProperty("moregames.color.na.bg")) != null) {
                        m.colors[4] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[4] = 0x000000;
                    }

                    // color weblink not available, description
                    if ((rgb = m.getProperty("moregames.color.na.desc")) != null) {
                        m.colors[5] = Integer.parseInt(rgb, 16);
                    } else {
                        m.colors[5] = 0xffffff;
                    }
                    m.selected = 2; // table existing and valid
                }
            }
        } catch(Throwable e) {
        }
    }
    
    /**
     * Key 1 opens the configured URL when it is non-empty and clears moreGamesHandled; any other
     * key lays the menu out and sets it.
     */
    public static void moreGamesKey(int keyCode) {
        if(moreGames != null) {
            MoreGamesMenu activeMoreGames=moreGames;
            boolean active;
            
            switch(keyCode) {
                case 1:
                    if(activeMoreGames.url != null && activeMoreGames.url.length() != 0) {
                        Display2.launchUrl(activeMoreGames.url);
                    }
                    
                    active = false;
                    break;
                    
                default:
                    activeMoreGames.layout();
                    active = true;
                    break;
            }
            
            moreGamesHandled = active;
        }
    }
    
    /**
     * Each call lowers scrollTarget by 60 while there are no lines or it is still positive; after
     * that it advances scroll by one per call once the text is taller than bottomY.
     */
    public static void tickMoreGames() {

        if (moreGames != null) {
            MoreGamesMenu m=moreGames;
            if(m.lines == null || m.scrollTarget > 0) {
                m.scrollTarget-=60;
            } else if( m.lines.length * Display2.getLineHeight(1) > m.bottomY ) {// auto scroll when necessary
                m.scroll++;
            }
        }
    }
    
    public static void resetMoreGames() {
        if (moreGames != null) {
            moreGames.layout();
        }
    }
    
    /**
     * Draws the page in layers: background and text colors, the game image while no text is
     * loaded, the looping message text, then the navigation icons or their text fallbacks.
     */
    public static void paintMoreGames(Graphics g) {
        if(moreGames != null) {
            MoreGamesMenu m=moreGames;
            Display2.resetPaint(g);
            
            Display2.fillBackground(g, m.colors[0]);
            g.setColor(m.colors[1]);
            
            // game description
            if(!m.loaded) {
                // The operator page colors depend on platformRequest and put the image at the
                // bottom right (Graphics anchor 40, BOTTOM|RIGHT); other games center it at the
                // top (17, TOP|HCENTER).
                if (m.lookup("moregames.operator.name") != null && m.gameIndex == m.count) {

                    if (m.platformRequest) {
                        Display2.fillBackground(g, m.colors[2]);
                        g.setColor(m.colors[3]);
                    } else {
                        Display2.fillBackground(g, m.colors[4]);
                        g.setColor(m.colors[5]);
                    }

                    if (m.gameImage != null) {
                        g.drawImage(m.gameImage, Display2.screenWidth, Display2.screenHeight-m.iconH, 40);
                    }

                } else if (m.gameImage != null) {
                    g.drawImage(m.gameImage, Display2.screenWidth>>1, 5, 17);
                }
            }
            
            // scrolling message text
            if (m.lines != null && m.lines.length > 1) {
                    
                    final int h=Display2.getLineHeight(1);
                    final int s=m.lines.length+2; // centered output
                    int y=m.y-(m.scroll%h);
                    int i=(m.scroll/h)%s;

                    g.setClip(m.x,m.y,m.width,m.bottomY);				 
                    g.setFont(Display2.getFont(1));
                    for(int k=0;k<s;++k) {
                        if(i<m.lines.length)
                            Display2.drawText(g, Display2.screenWidth>>1, y, m.lines[i], 1, 17, 0, m.colors[1], 0);
                        y+=h;
                        if(++i>=s) i=0;
                    }
            }
            
            // A link shows when the current game has one; on the operator page it follows
            // platformRequest, and loaded text without platformRequest hides it.
            int linkAvail = 0;
            
            if (m.lookup(new StringBuffer().append("moregames.game.").append(m.gameIndex).append(".link").toString()) != null) {
                linkAvail = 1;
            }
            
            // back button or visit text when necessary
            if (m.lookup("moregames.operator.link") != null && m.gameIndex == m.count) {
                if (m.platformRequest)
                    linkAvail = 1;
                else
                    linkAvail = 0;
            }

            if (m.loaded && !m.platformRequest)
                linkAvail = 0;

            // With hooked images, games counts the indexes 0 through count that have a link.
            int games = m.count;

            if (m.hookImages) {

                games = 0;

                for (int c=0; c <=m.count; ++c) {

                    if (m.linkFor(c) != null) ++games;
                }
            }

            // icon is a strip of frames iconW wide; each draw clips to one frame's area and
            // offsets the image so frame k lands there: frame 5 at the left edge and frame 4 at
            // the right as browsing arrows, frame 0 bottom left for the link and frame 1 bottom
            // right. Anchor 20 is Graphics TOP|LEFT.
            if (m.icon != null && games > 1 && m.count > 1 && !m.loaded) {

                    g.setClip(0, 0, m.iconW, Display2.screenHeight);
                    g.drawImage(m.icon, -5 * m.iconW, (Display2.screenHeight>>1)-(m.iconH>>1), 20);

                    g.setClip(Display2.screenWidth-m.iconW, 0, m.iconW, Display2.screenHeight);
                    g.drawImage(m.icon, Display2.screenWidth-m.iconW - 4 * m.iconW, (Display2.screenHeight>>1)-(m.iconH>>1), 20);
                }

                if (linkAvail != 0 && m.icon != null) {

                    g.setClip(0, Display2.screenHeight-m.iconH, m.iconW, m.iconH);
                    g.drawImage(m.icon, 0*m.iconW, Display2.screenHeight-m.iconH, 20);

                } else if (linkAvail != 0 && m.icon == null && m.visitText != null) {

                    // Without an icon the visit text is drawn at the bottom left, anchor 36 being
                    // BOTTOM|LEFT.
                    g.setClip(0, Display2.screenHeight-m.iconH, Display2.screenWidth, m.iconH);
                    g.drawString(m.visitText, 0, Display2.screenHeight, 36);
                }


                if(m.icon != null) {

                    g.setClip(Display2.screenWidth-m.iconW, Display2.screenHeight-m.iconH, m.iconW, m.iconH);
                    int x=Display2.screenWidth-m.iconW -1*m.iconW;
                    int y=Display2.screenHeight-m.iconH;
                    g.drawImage(m.icon,x,y,20);

                } else if (linkAvail != 0 && m.icon == null && m.visitText != null) {

                    g.setClip(0, Display2.screenHeight-m.iconH, Display2.screenWidth, m.iconH);
                    g.drawString(m.backText, Display2.screenWidth, Display2.screenHeight, 40);
                }
        }
    }
    
    /**
     * Returns resize, true unless the command was ignored. With text loaded, 7 opens the link when
     * platformRequest is set and 8 clears the text layout to return to browsing. While browsing, 3
     * and 4 step to the previous or next game, 7 starts a request or shows the exit or no-browser
     * text, and 8 drops the images and deactivates the page.
     */
    public static boolean moreGamesCommand(int cmd) {
        if(moreGames == null)
            return false;
        
        MoreGamesMenu activeMoreGames=moreGames;
        boolean resize=true;
        
        if(activeMoreGames.loaded) {
            // check softkey commands
            switch(cmd) {
                case 7:
                    if(activeMoreGames.platformRequest) {
                        activeMoreGames.openLink(activeMoreGames.gameIndex);
                    } else
                        resize=false;
                    break;
                // reset
                case 8:
                    activeMoreGames.bottomY = 0;
                    activeMoreGames.width = 0;
                    activeMoreGames.y = 0;
                    activeMoreGames.x = 0;
                    activeMoreGames.lines = null;
                    activeMoreGames.loaded = false;
                    activeMoreGames.layout();
                    break;
                default:
                    resize=false;
                    break;
            }
        } else {
            // check left and right keys
            switch(cmd) {
                case 3:
                    if(activeMoreGames.hookImages) {
                        // With hooked images, indexes without a link are skipped; stepping below 0
                        // jumps to count+1 and the search continues downward from there.
                        while(activeMoreGames.linkFor(--activeMoreGames.gameIndex) == null) {
                            if(activeMoreGames.gameIndex<0) {
                                // point gameIndex to last web link
                                activeMoreGames.gameIndex = activeMoreGames.count+1;
                            }
                        }
                    } else {
                        // Without hooked images the index cycles through 1..count: left from 1
                        // goes to count, and right from count goes back to 1.
                        if(activeMoreGames.gameIndex > 1) {
                            activeMoreGames.gameIndex--;
                        } else {
                            activeMoreGames.gameIndex = activeMoreGames.count;
                        }
                    }
                    activeMoreGames.layout();
                    break;
                case 4:
                    if(activeMoreGames.hookImages) {
                        // Passing count resets the index to 0, and the pre-increment resumes the
                        // search at 1.
                        while(activeMoreGames.linkFor(++activeMoreGames.gameIndex) == null) {
                            if(activeMoreGames.gameIndex > activeMoreGames.count) {
                                activeMoreGames.gameIndex = 0;
                            }
                        }
                    } else {
                        if(activeMoreGames.gameIndex < activeMoreGames.count) {
                            activeMoreGames.gameIndex++;
                        } else {
                            activeMoreGames.gameIndex = 1;
                        }
                    }		
                    activeMoreGames.layout();
                    break;
                // start request
                case 7:
                    // Nothing happens without games; a lone operator page needs platformRequest,
                    // and with exit text configured that text is shown instead of opening the
                    // link.
                    if(activeMoreGames.count > 0) {
                        if(activeMoreGames.lookup("moregames.operator.name") != null && activeMoreGames.count == 1) {
                            if(activeMoreGames.platformRequest) {
                                if(activeMoreGames.hasExitText) {
                                    activeMoreGames.setText(activeMoreGames.lookup("moregames.text.exitapp"));   
                                } else {
                                    activeMoreGames.openLink(activeMoreGames.gameIndex);
                                }
                            }
                        } else {
                            if( activeMoreGames.platformRequest ) {
                                if(activeMoreGames.hasExitText) {
                                    activeMoreGames.setText(activeMoreGames.lookup("moregames.text.exitapp"));   
                                } else {
                                    activeMoreGames.openLink(activeMoreGames.gameIndex);
                                }
                            } else {
                                // no app request and we have web link. output a message
                                if (activeMoreGames.lookup("moregames.operator.name") != null && activeMoreGames.count == activeMoreGames.gameIndex) {
                                    // web link page selected, no need to display
                                } else  {
                                    activeMoreGames.setText(activeMoreGames.lookup("moregames.text.nobrowser"));
                                }
                            }
                        }
                    }
                    break;
                // reset
                case 8:
                    activeMoreGames.gameImage = null;
                    activeMoreGames.icon = null;
                    moreGamesHandled = false;
                    break;
                default:
                    resize=false;
            }
        }
        
        if(!resize && moreGames != null && cmd == 8 && moreGamesHandled) {
            moreGamesHandled = false;
            resize=true;
        }
        
        return resize;
    }
}
