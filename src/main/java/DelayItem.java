/**
 * Blank widget whose layout height is the given gap.
 */
public final class DelayItem extends Widget {

    private int gap;

    public DelayItem(int gap) {
        this.gap = gap;
    }

    public final void layout() {
        height = gap;
    }
}
