/*
 * A fixed-length name editor whose code points live in `chars`. That same array is published as
 * `ScrollMenu.textBuffer`, so the edited name outlives this widget and seeds the next one. Keys 2
 * and 5 cycle the character under the cursor through `CharTable`, and keys 3 and 4 move the
 * cursor. `keepCursorVisible` shifts `scrollOffset` so the cursor stays inside the visible strip.
 * `paint` draws the panel, the visible characters, a blinking cursor and edge arrows.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntry extends Widget {
    private int length;
    private int cursor;
    private int[] chars;
    private int width;
    private int charWidth;
    private int scrollOffset;
    private int blinkDelay;

    public NameEntry() {
    }

    public NameEntry(int length) {
        this.length = length;
        this.cursor = 0;
        this.focused = true;
        // Each cell is as wide as the widest of W, M and Æ, so every character fits one fixed
        // cell.
        this.charWidth = Math.max(Display2.stringWidth("W", Display2.getFont(1)), Display2.stringWidth("M", Display2.getFont(1)));
        this.charWidth = Math.max(this.charWidth, Display2.stringWidth(String.valueOf('\u00c6'), Display2.getFont(1)));
        this.chars = new int[length];
        // The first editor seeds from string 122, padded with spaces (32). Later ones copy the
        // shared buffer, which must hold at least `length` entries.
        if (ScrollMenu.textBuffer == null) {
            String initial = Display2.getString(122);
            for (int i = 0; i < length; ++i) {
                this.chars[i] = 32;
                if (i >= initial.length()) continue;
                this.chars[i] = initial.charAt(i);
            }
            ScrollMenu.textBuffer = new int[length];
            System.arraycopy(this.chars, 0, ScrollMenu.textBuffer, 0, length);
        } else {
            System.arraycopy(ScrollMenu.textBuffer, 0, this.chars, 0, length);
        }
        // Pointing the buffer at `chars` makes later edits visible through it without copying.
        ScrollMenu.textBuffer = this.chars;
        // Layout must run first because the scroll check uses `width`.
        this.layout();
        this.scrollOffset = 0;
        this.keepCursorVisible();
    }

    @Override
    public final void layout() {
        this.height = Display2.getImageHeight(70) * 3;
        // The strip is the clip width minus two arrow widths and two panel borders, capped at
        // `length + 1` cells. Clip 200, arrow 10, border 8 gives 164; with 12-pixel cells and
        // length 8 the cap is 108.
        this.width = ScrollMenu.clipWidthSave - (Display2.getImageWidth(71) << 1) - (Display2.getImageWidth(70) << 1);
        this.width = Math.min(this.width, this.charWidth * (this.length + 1));
    }

    @Override
    public final boolean handleKey(int key, boolean auto) {
        switch (key) {
            case 2: {
                // A held key changes the character only while `HG.time / 60` is a multiple of 6,
                // slowing auto-repeat.
                if (!auto || HG.time / 60 % 6 == 0) {
                    this.chars[this.cursor] = CharTable.nextChar(this.chars[this.cursor]);
                    ScrollMenu.textBuffer = this.chars;
                }
                // Keeps the cursor shown for about five paints after a change, since each paint
                // subtracts 60.
                this.blinkDelay = 300;
                return false;
            }
            case 3: {
                // The cursor is clamped to 0..`length` - 1, so the ends never wrap.
                this.cursor = MathUtil.clamp(--this.cursor, 0, this.length - 1);
                this.keepCursorVisible();
                ScrollMenu.textBuffer = this.chars;
                return true;
            }
            case 4: {
                this.cursor = MathUtil.clamp(++this.cursor, 0, this.length - 1);
                this.keepCursorVisible();
                ScrollMenu.textBuffer = this.chars;
                return true;
            }
            case 5: {
                if (!auto || HG.time / 60 % 6 == 0) {
                    this.chars[this.cursor] = CharTable.prevChar(this.chars[this.cursor]);
                    ScrollMenu.textBuffer = this.chars;
                }
                this.blinkDelay = 300;
                return false;
            }
        }
        return false;
    }

    private void keepCursorVisible() {
        int charAreaRight;
        // The strip's left edge is the clip centre minus half the width, plus half a cell.
        int charAreaLeft = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 - this.width / 2 + this.charWidth / 2;
        int cursorX = charAreaLeft + (this.cursor * this.charWidth + this.scrollOffset);
        // The right limit sits 3 pixels further in than in `paint`, leaving a margin past the last
        // cell.
        if (cursorX + this.charWidth > (charAreaRight = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 + this.width / 2 - this.charWidth / 2 - 3)) {
            this.scrollOffset -= cursorX + this.charWidth - charAreaRight;
        }
        // Scrolls back when the cell to the left of the cursor would leave the strip.
        if (cursorX - this.charWidth < charAreaLeft) {
            this.scrollOffset += charAreaLeft - cursorX;
        }
    }

    @Override
    public final void paint(Graphics g) {
        this.blinkDelay -= 60;
        int arrowPad = Display2.getImageWidth(71);
        int panelPad = Display2.getImageHeight(70);
        Display2.drawPanel(g, ScrollMenu.clipX + panelPad + arrowPad, ScrollMenu.clipY + panelPad, ScrollMenu.clipWidthSave - (panelPad << 1) - (arrowPad << 1), panelPad * 3 - (panelPad << 1), 70, -1);
        int charAreaLeft = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 - this.width / 2 + this.charWidth / 2;
        int charAreaRight = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 + this.width / 2 - this.charWidth / 2;
        for (int i = 0; i < this.chars.length; ++i) {
            char c;
            boolean skip = false;
            // After the post-edit delay, the cursor character hides in alternate 190-tick periods
            // to blink.
            if (i == this.cursor && HG.time / 190 % 2 == 0 && this.blinkDelay < 0) {
                skip = true;
            }
            // A space under the cursor is drawn as '_' so the cursor position is visible.
            c = this.chars[i] == 32 && i == this.cursor ? '_' : (char)this.chars[i];
            int x = charAreaLeft + i * this.charWidth + this.scrollOffset + this.charWidth / 2;
            // Characters scrolled outside the strip are not drawn.
            if (x <= charAreaLeft || x > charAreaRight || skip) continue;
            Display2.drawText(g, x, ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2, String.valueOf(c), 1, 3, 1, Display2.getColor(14), Display2.getColor(15));
        }
        if (this.isCurrent()) {
            // Arrows appear only on the current widget, and only toward a side where the cursor
            // can still move.
            if (this.cursor > 0) {
                Display2.drawFrame(g, ScrollMenu.clipX, ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2, 71, 0, 6);
            }
            if (this.cursor < this.length - 1) {
                Display2.drawFrame(g, ScrollMenu.clipX + ScrollMenu.clipWidthSave, ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2, 72, 0, 10);
            }
        }
        // After resetting paint state, two frames of image 75 are drawn side by side at the bottom
        // centre.
        Display2.resetPaint(g);
        Display2.drawFrame(g, Display2.screenWidth / 2 - 2, Display2.screenHeight, 75, 5, 40);
        Display2.drawFrame(g, Display2.screenWidth / 2 + 2, Display2.screenHeight, 75, 6, 36);
    }
}
