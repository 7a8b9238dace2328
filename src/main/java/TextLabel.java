/*
 * Widget that shows an uppercased message centred line by line and draws each character through
 * Glyphs. It uses the image glyph font fontId when isGlyphFont accepts it, otherwise font 1
 * metrics. Layout and paint make the same test, so line spacing matches the computed height.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {


    private String labelText;
    private String[] lines;
    private int color;
    private int fontId;

    public TextLabel(int msgId, int color, int fontId) {
        this(Display2.getString(msgId), color, fontId);
    }

    private TextLabel(String s, int color, int fontId) {
        this.labelText = s.toUpperCase();
        this.color = color;
        this.fontId = fontId;
    }


    @Override
    public final void layout() {
        lines = Display2.wrapTextGlyphs(labelText, Display2.getFont(1), screen.contentWidth, 0, 0, Display2.isGlyphFont(fontId) ? fontId : -1);
        height = lines.length * (Display2.isGlyphFont(fontId) ? Display2.getImageHeight(fontId) : Display2.getLineHeight(1));
    }

    @Override
    public final void paint(Graphics g) {
        final int nbLines = lines.length;
        int myY = ScrollMenu.clipY;
        // Every character advances by one fixed width, either the glyph image width or the width
        // of "W" in font 1, so centring treats each line as monospaced.
        final int charWidth = (Display2.isGlyphFont(fontId) ? Display2.getImageWidth(fontId) : Display2.stringWidth("W", Display2.getFont(1)));
        for (int i = 0; i < nbLines; i++) {
            String lineToPrint = lines[i].trim();
            int myWidth = lineToPrint.length();
            // A trimmed line of 4 characters at width 8 starts 16 pixels left of the centre.
            int myX = ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2 - myWidth * charWidth / 2;
            final int len = lines[i].length();
            for (int j = 0; j < len; j++) {
                final char c = lines[i].charAt(j);
                Glyphs.drawChar(g, c, myX, myY, fontId, color);
                myX += charWidth;
            }
            myY += (
                    Display2.isGlyphFont(fontId) ? Display2.getImageHeight(fontId) : Display2.getLineHeight(1)
            );
        }

    }

}
