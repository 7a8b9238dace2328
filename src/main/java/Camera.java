/**
 * The view on the 320x320 world (world units: pixels * 64). origin is the view centre,
 * kept within minX..maxX / minY..maxY and eased towards the target sprite.
 */
public final class Camera {
    public static Point2 origin;
    public static Sprite2 target;
    public static int minX;
    public static int minY;
    public static int maxX;
    public static int maxY;

    private Camera() {
    }

    /** The clamped view centre that puts the sprite in the middle. */
    public static Point2 centerOn(Sprite2 sprite) {
        return new Point2(MathUtil.clamp(sprite.getX(), minX, Math.max(minX, maxX)),
                MathUtil.clamp(sprite.getY(), minY, Math.max(minY, maxY)));
    }

    public static void update() {
        if (origin == null) {
            origin = new Point2();
        }
        if (target == null || target.position == null) {
            return;
        }
        Point2 goal = centerOn(target);
        origin.posX += (goal.posX - origin.posX) / 4;
        origin.posY += (goal.posY - origin.posY) / 4;
    }

    /** World x of the left screen edge. */
    public static int getOffsetX() {
        return (origin == null ? 0 : origin.posX) - (Display2.screenWidth / 2 << 12) / 64;
    }

    /** World y of the top screen edge. */
    public static int getOffsetY() {
        return (origin == null ? 0 : origin.posY) - (Display2.screenHeight / 2 << 12) / 64;
    }

    /** World x of the view centre (how far the view has scrolled across the world). */
    public static int getZoom() {
        return origin == null ? 0 : origin.posX;
    }
}
