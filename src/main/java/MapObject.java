/*
 * A Sprite2 whose kind selects its image, size, motion and drawing. The constructors set the
 * position, sprite id and width, an optional Effect animator and a countdown timer. Each update
 * moves the sprite by kind, counts the timer down by 60 and sets visible once the animator
 * finishes or the timer drops below zero. paint draws an image, a label, a centred label with an
 * icon, or a number. The static spawnCount caps kind-4 objects at five: it rises when one is built
 * and falls when one turns visible.
 */
import javax.microedition.lcdui.Graphics;

public final class MapObject extends Sprite2 {
    private int kind;
    public int frame2;

    /**
     * The value -2147483648 marks "no timer", and update skips the countdown for it.
     */
    private long timer;
    private String label;
    private int argument;
    public static int spawnCount = 0;

    private MapObject() {
    }

    public MapObject(Point2 origin, int type) {
        // The sentinel stays for kinds that set no timer below: 0, 3, 11 and 12.
        this.timer = -2147483648L;

        this.position = new Point2(origin);
        this.kind = type;
        // visible starts false and is set true later in update.
        this.visible = false;
        switch (this.kind) {
            case 0:
                try {
                    this.animator = new Effect(3, 1);
                } catch (Exception e) {
                    this.animator = null;
                }
                this.width = 24;
                this.spriteId = 12;

                break;
            case 3:
                try {
                    this.animator = new Effect(2, 1);
                } catch (Exception e) {
                    this.animator = null;
                }
                this.width = 24;
                this.spriteId = 22;

                break;
            case 8:
                this.animator = null;
                // With a timer of 800 and steps of 60, the timer first goes negative on the 14th
                // update (800 - 840 = -40).
                this.timer = 800L;
                this.spriteId = 62;
                this.width = 164;
                break;
            case 7:
                this.animator = null;
                this.timer = 800L;
                this.spriteId = 61;
                this.width = 164;
                break;
            case 12:
                try {
                    this.animator = new Effect(2, 0);
                } catch (Exception e) {
                    this.animator = null;
                }
                this.width = 2048;
                this.spriteId = 42;

                break;
            case 11:
                try {
                    this.animator = new Effect(2, 0);
                    // Only kind 11 starts its animator here; kind 12's Effect is created but not
                    // started.
                    this.animator.start();
                } catch (Exception e) {
                    this.animator = null;
                }
                this.width = 2048;
                this.spriteId = 46;

                break;
            case 5:
                this.label = Display2.getString(131072).toUpperCase();
                // A timer of 1500 reaches 0 after 25 updates and goes below zero on the 26th.
                this.timer = 1500L;
                this.width = 164;

                break;
            case 9:
                // Kind 9 falls through into the kind 10 code; the check below keeps sprite 6 for
                // kind 9.
                this.spriteId = 6;
            case 10:
                if (this.kind == 10) {
                    this.spriteId = 1;
                }
                Point2 center = new Point2(Display2.screenWidth / 2, Display2.screenHeight / 2);
                // Shifting left 6 and then right 12 divides by 64. For example, a centre X of 120
                // gives 7680 >> 12 = 1.
                Point2 scaled = new Point2(center.posX << 6 >> 12, center.posY << 6 >> 12);

                // head towards the screen centre
                if (this.position.posX < scaled.posX) {
                    this.heading = MathUtil.toFixed(90);
                } else {
                    this.heading = MathUtil.toFixed(270);
                }
                this.width = 2048;
                // Kinds 9 and 10 get a random lifetime, with bounds of 2500 and 3500 passed to
                // randomInt.
                this.timer = Display2.randomInt(2500, 3500);

                break;
            case 1:
            case 2:
            case 4:
            case 6:
            default:
        }
    }

    public MapObject(Point2 origin, int type, int value) {
        // The caller's Point2 reference itself is stored, so moving this sprite changes that
        // object; only kind 13 stores a new Point2 instead.
        this.position = origin;
        this.kind = type;
        this.timer = 1500L;
        switch (type) {
            case 4:
                // When five kind-4 objects already exist, the constructor returns with no label
                // and does not raise the count.
                if (spawnCount + 1 > 5) {
                    return;
                }

                int labelIndex = Display2.randomInt(0, 5);
                this.label = Display2.getString(131096 + labelIndex).toUpperCase();
                // frame2 is computed from the stage's third limit plus labelIndex minus one.
                this.frame2 = (LevelData.stageLimits[value][2] + (labelIndex - 1));
                this.timer = 1500L;
                this.width = 164;

                spawnCount += 1;
                break;
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:
                // For these kinds, value is used as the string id of the label.
                this.label = Display2.getString(value).toUpperCase();

                break;
            case 6:
                this.label = Display2.getString(131095).toUpperCase();
                this.timer = 1500L;
                this.width = 5248;
                this.argument = value;

                break;
            case 13:
                this.position = new Point2(origin);
                // Offsets Y by image 52's height times MathUtil.ONE / 64.
                this.position.posY += Display2.getImageHeight(52) * MathUtil.ONE / 64;

                this.argument = value;
        }
    }

    public final void update() {
        switch (this.kind) {
            case 9:
            case 10:
                int angle = MathUtil.toInt(this.heading);
                // Kinds 9 and 10 move along heading by 110 per update: X by 110·sin and Y by minus
                // 110·cos, in fixed point.
                this.position.posX += MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(110), MathUtil.sin(angle)));
                this.position.posY -= MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(110), MathUtil.cos(angle)));

                break;
            case 11:
                // Kind 11 falls through into kind 12, so it rises 142 per update while kind 12
                // rises 100.
                this.position.posY -= 42;
                if (this.position.posY - Camera.getOffsetY() < 0) {
                    this.visible = true;
                }
            case 12:
                this.position.posY -= 100;
                if (this.position.posY - Camera.getOffsetY() < 0) {
                    this.visible = true;
                }

                break;
            case 5:
            case 6:
            case 7:
            case 8:
        }
        updateScreen();
        // A finished animator sets visible and returns before the timer and spawnCount steps.
        if ((this.animator != null) && (this.animator.isFinished())) {
            this.visible = true;
            return;
        }

        // The decrement happens inside the condition, so each update takes 60 off any timer that
        // is not the sentinel.
        if ((this.timer != -2147483648L) && ((this.timer -= 60L) < 0L)) {
            switch (this.kind) {
                // When kind 10's timer runs out, it gets a new Effect and a 2000 timer instead of
                // turning visible; it becomes visible later when that Effect finishes.
                case 10:
                    try {
                        this.animator = new Effect(3, 1);
                        this.timer = 2000L;
                    } catch (Exception e) {
                        this.animator = null;
                    }
                    break;
                default:
                    this.visible = true;
            }

        }

        if (this.visible)
            switch (this.kind) {
                case 4:
                    spawnCount -= 1;
                    // The clamp keeps the count within 0..5 even when update runs again on an
                    // already visible kind 4.
                    spawnCount = MathUtil.clamp(spawnCount, 0, 5);
            }
    }

    public final void paint(Graphics graphics) {
        switch (this.kind) {
            case 11:
            case 12:
                Display2.drawImage(graphics, this.screenX, this.screenY, this.spriteId + this.animator.getFrame());
                break;
            case 5:
            case 2:
            case 4:
                Glyphs.drawText(graphics, this.screenX, this.screenY - 10, this.label, 6);
                break;
            case 6:
                // Kind 6 ignores its position and draws centred on the screen, placing the icon
                // one image-50 height (or one line height) below the label.
                this.screenY = (Display2.screenHeight / 2);
                this.screenX = (Display2.screenWidth / 2);
                Glyphs.drawText(graphics, this.screenX, this.screenY, this.label, 3);
                this.screenY += (Display2.hasImage(50) ? Display2.getImageHeight(50) : Display2.getLineHeight(1));
                Display2.drawFrame(graphics, this.screenX, this.screenY, Achievements.currentIcon(), 0, 17);
                break;
            case 9:
            case 10:
                // The vertical bob is MathUtil.wave(HG.time) times 5 divided by 65536; kind 10
                // uses frame 0 until its second Effect exists.
                Display2.drawImage(graphics, this.screenX, this.screenY + MathUtil.wave(HG.time) * 5 / 65536, this.spriteId + (this.animator != null ? this.animator.getFrame() : 0));
                break;
            case 7:
            case 8:
                Display2.drawImage(graphics, this.screenX, this.screenY, this.spriteId);
                break;
            case 0:
            case 3:
                Display2.drawImage(graphics, this.screenX, this.screenY, this.spriteId + this.animator.getFrame());
                break;
            case 13:
                Glyphs.drawNumber(graphics, this.screenX, this.screenY, this.argument, this.argument);
                break;
            case 1:
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
