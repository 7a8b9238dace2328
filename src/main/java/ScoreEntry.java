/*
 * Menu row that shows a ranked score header above its text, wrapped to the content width less 10.
 * Layout must run before paint because paint reads the wrapped lines; highlighted entries draw
 * with a second colour pair.
 */
import javax.microedition.lcdui.Graphics;

public final class ScoreEntry extends Widget {

    private int score;
    private int rank;
    private String text;
    private String[] lines;
    private boolean highlighted;

    public ScoreEntry(int score_, int rank_, String text_, boolean isHighlighted) {
        score = score_;
        rank = rank_;
        text = text_;
        highlighted = isHighlighted;
    }

    @Override
    public final void layout() {

        height = Display2.getLineHeight(1); //layout score

        lines = Display2.wrapText(text,
                Display2.getFont(1), screen.contentWidth - 10);
        height += lines.length * Display2.getLineHeight(1); //layout text

    }

    @Override
    public final void paint(Graphics g) {


        // The header joins rank, ". ", score, a space and string 1, so rank 2 with score 500 reads
        // "2. 500 " followed by that string.
        Display2.drawText(g, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2, ScrollMenu.clipY,
                new StringBuffer().append(String.valueOf(rank)).append(". ").append(String.valueOf(score)).append(" ").append(Display2.getString(1)).toString(),
                1, 1, 0, highlighted ? 16750676 : 16777215, highlighted ? 16773103 : 16777215);

        // clipY is a static shared with ScrollMenu, so moving it here places the wrapped lines one
        // line below the header, and the change remains after paint returns.
        ScrollMenu.clipY += Display2.getLineHeight(1);

        for (int i = 0; i < lines.length; i++) {
            Display2.drawText(g, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2, ScrollMenu.clipY + i * Display2.getLineHeight(1),
                    lines[i], 1, 1, 0, highlighted ? 16750676 : 16777215, highlighted ? 16773103 : 16777215);
        }


    }

}
