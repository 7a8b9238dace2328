/*
 * Widget that wraps its text to the menu's content width in layout and hands the lines to the
 * menu's drawLines in paint, along with font, alignment, colour and console offsets. Paint uses
 * the lines from layout, so layout must run first.
 */
import javax.microedition.lcdui.Graphics;

public class TextBlock extends Widget {

    public String text;

    private String[] lines;
    protected byte align;
    protected byte font;
    byte consoleYpos = 0;
    int color = Display2.getColor(12);
    int consoleXpos = 0;

    public TextBlock() {
    }

    public TextBlock(int msgId) {
        this(msgId, 1, 1);
    }

    public TextBlock(int msgId, int align, int fontType) {

        this(Display2.getString(msgId), align, fontType);

    }

    public TextBlock(String s, byte align) {
        this(s, align, 1);
    }

    private TextBlock(String s) {
        this(s, 4, 1);
    }

    private TextBlock(String s, int align, int fontType) {
        text = s;
        this.align = (byte) align;
        font = (byte) fontType;
    }


    public final void layout() {

        lines = Display2.wrapText(text, Display2.getFont(font), screen.contentWidth);
        // Three wrapped lines at a line height of 12 give a height of 36.
        height = lines.length * Display2.getLineHeight(font);

    }


    public final void paint(Graphics g) {

        screen.drawLines(g, lines, font, align, consoleYpos, color, consoleXpos);

    }

}
