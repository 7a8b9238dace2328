public final class OptionsItem extends TextBlock {
  public OptionsItem() {
    align = 1;
    font = 1;
    int color = Display2.getColor(10);
    int shadow = Display2.getColor(11);
    int c = color;
    TextBlock block = this;
    block.consoleYpos = 1;
    block.color = (c);
    block.consoleXpos = (shadow);
  }
  
  public OptionsItem(String text) {
    this();
    this.text = text;
  }
}
