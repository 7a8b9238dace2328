/**
 * Keeps a static camera origin that eases toward a target sprite, with the goal clamped to a
 * min/max box. update must run each frame for the origin to move, and the offset getters subtract
 * half the screen in world units.
 */
public final class Camera {
    // world units: pixels * 64
    public static Point2 origin;
    public static Sprite2 target;
    public static int minX;
    public static int minY;
    public static int maxX;
    public static int maxY;

    private Camera() {
    }

    public static Point2 centerOn(Sprite2 sprite) {
        // Math.max collapses an inverted range, so with maxX below minX the goal sits at minX.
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
        // Moves a quarter of the remaining gap per call; the integer division drops a gap under 4
        // to zero, so the origin stops short.
        origin.posX += (goal.posX - origin.posX) / 4;
        origin.posY += (goal.posY - origin.posY) / 4;
    }

    public static int getOffsetX() {
        // Half the screen in world units: width 240 gives (120 << 12) / 64 = 7680, which is 120 *
        // 64.
        return (origin == null ? 0 : origin.posX) - (Display2.screenWidth / 2 << 12) / 64;
    }

    public static int getOffsetY() {
        return (origin == null ? 0 : origin.posY) - (Display2.screenHeight / 2 << 12) / 64;
    }

    public static int getZoom() {
        return origin == null ? 0 : origin.posX;
    }
}
