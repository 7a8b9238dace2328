/**
 * A TextBlock preset to align 1 and font 1, with colour 10 in color, colour 11 in consoleXpos and
 * 1 in consoleYpos; the second constructor also sets the text.
 */
public final class OptionsItem extends TextBlock {
  public OptionsItem() {
    align = 1;
    font = 1;
    int color = Display2.getColor(10);
    int shadow = Display2.getColor(11);
    consoleYpos = 1;
    this.color = color;
    consoleXpos = shadow;
  }
  
  public OptionsItem(String text) {
    this();
    this.text = text;
  }
}
