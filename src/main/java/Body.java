/**
 * Immutable holder for one integer radius fixed when the object is built.
 */
public final class Body {
    private final int radius;

    public Body(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
