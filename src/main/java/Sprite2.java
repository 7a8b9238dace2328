/*
 * Base for world objects. Each has a fixed-point position where 64 world units make one pixel, a
 * heading, a speed with stored alternates, a target and an optional animator. `steer` moves toward
 * `target` and calls `onArrived` once within range. `update`, `updateScreen` and `paint` convert
 * the position to screen pixels. Subclasses override the empty hooks to react to states,
 * collisions and level phases.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Sprite2 {
    public int frame;
    public Body owner;
    public Point2 position;
    public int width;
    public int heading;
    public int speed;
    public int maxSpeed;
    public int minSpeed;
    public Vector path;
    public int screenX;
    public int screenY;
    public int spriteId;
    protected Effect animator;
    public boolean visible;
    public int pathIndex;
    public Point2 target;
    public int rank;
    protected int halfWidth;
    protected int halfHeight;

    public final int getX() {
        // `getX` and `getY` give the centre, so all steering distances are measured from the
        // middle of the image.
        return this.position.posX + this.halfWidth;
    }

    public final int getY() {
        return this.position.posY + this.halfHeight;
    }

    protected final void centerSprite() {
        // Half the image size in pixels, converted to world units: 32 pixels wide gives 16 << 12 /
        // 64 = 1024.
        this.halfWidth = (Display2.getImageWidth(this.spriteId) / 2 << 12) / 64;
        this.halfHeight = (Display2.getImageHeight(this.spriteId) / 2 << 12) / 64;
    }

    protected Sprite2() {
    }

    public void update() {
        this.updateScreen();
    }

    public final void steer(boolean fixedSpeed) {
        if (this.target == null) {
            return;
        }
        // Heading is the angle from the reference vector (0, -5000) to the target offset, wrapped
        // to 0..359 and then made fixed-point.
        this.heading = MathUtil.angle(0, -5000, this.target.posX - this.getX(), this.target.posY - this.getY());
        this.heading = MathUtil.wrap(this.heading, 360);
        this.heading = MathUtil.toFixed(this.heading);
        int angle = MathUtil.trigIndex(this.heading);
        int spd = this.getSpeed();
        // A slowed player halves every sprite's speed, and actors lose a further
        // `Modifiers.slowPercent()` percent unless the player's width is 5248.
        if (HG.getPlayer().isSlowed()) {
            spd /= 2;
        }
        if (this instanceof Actor && HG.getPlayer().width != 5248) {
            spd -= spd * Modifiers.slowPercent() / 100;
        }
        // The step is speed times the turn rate percentage, scaled by 1.2: speed 100 at rate 100
        // moves 120 units.
        int step = spd * this.getTurnRate() / 100 * 120 / 100;
        this.position.posX += MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(step), MathUtil.cos(angle)));
        // Y is subtracted, so a positive sine moves the sprite up the screen.
        this.position.posY -= MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(step), MathUtil.sin(angle)));
        long distSq = Point2.distanceSquared(new Point2(this.getX(), this.getY()), this.target);
        // 147456 is 384 squared, so arrival triggers within 384 world units, which is 6 pixels.
        if (distSq <= 147456L) {
            this.onArrived();
        }
    }

    protected void onArrived() {
    }

    protected int getTurnRate() {
        return 100;
    }

    public void paint(Graphics g) {
        int extra;
        this.screenX = this.position.posX - Camera.getOffsetX();
        // Shifting left 6 and right 12 divides by 64, turning world units into pixels.
        this.screenX = this.screenX << 6 >> 12;
        this.screenY = this.position.posY - Camera.getOffsetY();
        this.screenY = this.screenY << 6 >> 12;
        // one of 16 rotation frames
        int rotation = (MathUtil.toInt(this.heading) << 4) / 360;
        // The animator's frame offsets the sprite id, while `rotation` picks the direction cell:
        // heading 90 gives 90 * 16 / 360 = 4.
        extra = this.animator != null ? this.animator.getFrame() : 0;
        Display2.drawSpriteFrame(g, this.screenX, this.screenY, this.spriteId + extra, rotation);
        this.paintExtra(g);
    }

    protected void paintExtra(Graphics g) {
    }

    /**
     * Also advances the animator, so it should run once per tick.
     */
    public void updateScreen() {
        this.screenX = this.position.posX - Camera.getOffsetX() << 6 >> 12;
        this.screenY = this.position.posY - Camera.getOffsetY() << 6 >> 12;
        if (this.animator != null) {
            this.animator.advance();
        }
    }

    public void setState(int state) {
    }

    public boolean isVisible() {
        return this.visible;
    }

    protected int getSpeed() {
        return this.speed;
    }

    public void setPosition(Point2 position) {
        this.position = position;
        this.updateScreen();
    }

    public void setLevel(int level) {
    }

    public void setTarget(Point2 target) {
    }

    public void onHit() {
    }

    public void swapSpeedUp() {
        // Exchanges the two values, so a later `swapSpeedDown` undoes it: speed 300 and max 200
        // become 200 and 300, then back.
        if (this.speed > this.maxSpeed) {
            int oldSpeed = this.speed;
            this.speed = this.maxSpeed;
            this.maxSpeed = oldSpeed;
        }
    }

    public void swapSpeedDown() {
        if (this.speed < this.maxSpeed) {
            int oldSpeed = this.speed;
            this.speed = this.maxSpeed;
            this.maxSpeed = oldSpeed;
        }
    }

    public void swapSpeedMin() {
        // Raises speed to `minSpeed` when below it and keeps the old speed in `minSpeed` for a
        // reverse swap.
        if (this.speed < this.minSpeed) {
            int oldSpeed = this.speed;
            this.speed = this.minSpeed;
            this.minSpeed = oldSpeed;
        }
    }

    public void onCollide(Sprite2 other) {
    }

    // level phase hooks, called on every sprite of the world by HG.setPhase
    public void onIntro() {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onNext() {
    }
}
