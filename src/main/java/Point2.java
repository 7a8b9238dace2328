/**
 * Mutable integer point. Its static helpers return new points or write into a point the caller
 * passes, leaving their inputs unchanged, while halve and normalize change the point in place.
 */
public final class Point2 {

    public int posX;
    public int posY;

    public Point2() {
        posX = 0;
        posY = 0;
    }

    public Point2(Point2 p) {
        posX = p.posX;
        posY = p.posY;
    }

    public Point2(int x, int y) {
        posX = x;
        posY = y;
    }


    public final static long distanceSquared(Point2 p1, Point2 p2) {
        int diffX = p2.posX - p1.posX;
        int diffY = p2.posY - p1.posY;
        // Each product is widened to long first, so a difference of 50000 squares to 2500000000
        // instead of overflowing int.
        long result = (long) diffX * diffX + (long) diffY * diffY;
        // overflow clamps to the largest distance
        if (result < 0)
            result = 0x7FFFFFFFFFFFFFFFL;
        return result;
    }

    public final void normalize() {

        posX = (posX * 100) / 100;
        posY = (posY * 100) / 100;


    }


    public static void subtractInto(final Point2 p1, final Point2 p2, final Point2 result) {

        result.posX = p1.posX - p2.posX;
        result.posY = p1.posY - p2.posY;

    }

    public final void halve() {

        if (posX == 0)
            posX = 0;
        else
            posX /= 2;
        if (posY == 0)
            posY = 0;
        else
            posY /= 2;

    }

    /**
     * Shifting left by 12 and dividing by 64 multiplies by 64 while the shift fits in an int: 5
     * becomes 20480 / 64 = 320.
     */
    public static Point2 toFixed(final Point2 srcPoint) {

        return new Point2((srcPoint.posX << 12) / 64, (srcPoint.posY << 12) / 64);

    }

}
