/*
 * Holds a chain of image segments linked through next that move, turn and draw as one. The setters
 * walk the whole chain from the segment they are called on. refresh turns each segment's heading
 * and world position into a rotation and a screen position, plus a per-index anchor offset from
 * LevelData.pathPoints. draw paints from the tail back to the head. refresh must run after the
 * setters and before draw, because draw only reads the stored screen position and rotation.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
    private final int index;
    private final int imageId;
    private Point2 position;
    private int heading;
    private int width;
    private int rotation;
    private int screenX;
    private int screenY;
    /**
     * Following segment, null at the tail.
     */
    private Sprite next;

    public Sprite(int index, int imageId, Point2 position) {
        this.index = index;
        this.imageId = imageId;
        this.position = position;
        this.width = 5248;
    }

    /**
     * Always appends at the tail, even when called on a middle segment; the attached segment keeps
     * its own next, so a whole chain can be appended.
     */
    public void attach(Sprite segment) {
        Sprite last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = segment;
    }

    /**
     * Both indices are reduced with MathUtil.wrap against the table and row lengths before the
     * lookup.
     */
    public static Point2 anchor(int spriteIndex, int rotation) {
        Point2[] row = LevelData.pathPoints[MathUtil.wrap(spriteIndex, LevelData.pathPoints.length)];
        return row[MathUtil.wrap(rotation, row.length)];
    }

    public void setPosition(Point2 p) {
        // Every segment gets the same Point2 object, so changing p later moves the whole chain.
        for (Sprite s = this; s != null; s = s.next) {
            s.position = p;
        }
    }

    public void setHeading(int h) {
        for (Sprite s = this; s != null; s = s.next) {
            s.heading = h;
        }
    }

    public void setWidth(int w) {
        for (Sprite s = this; s != null; s = s.next) {
            s.width = w;
        }
    }

    public void refresh() {
        for (Sprite s = this; s != null; s = s.next) {
            // The rotation is the heading shifted right by 16 through MathUtil.shiftRight; it
            // selects both the anchor column and the image frame.
            s.rotation = MathUtil.shiftRight(s.heading, 16);
            Point2 offset = anchor(s.index, s.rotation);
            // World units less the camera offset, shifted right by 6 (64 per pixel): posX 6400
            // with camera 0 gives 100, plus the anchor's posX.
            s.screenX = (s.position.posX - Camera.getOffsetX() >> 6) + offset.posX;
            s.screenY = (s.position.posY - Camera.getOffsetY() >> 6) + offset.posY;
        }
    }

    public void draw(Graphics g) {
        // Recursing first paints the tail segments first, so the head is drawn last and lands on
        // top.
        if (next != null) {
            next.draw(g);
        }
        // Below half the default width (2624) the image id moves on by 16; e.g. imageId 40, width
        // 2000 and rotation 3 draw image 59.
        int dived = width < 5248 / 2 ? 16 : 0;
        Display2.drawImage(g, screenX, screenY, imageId + dived + rotation);
    }
}
