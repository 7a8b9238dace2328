/*
 * A pickup sprite that follows a route of waypoints and can be collected by the player's ship.
 * setVariant takes its image and an optional effect from a spawn table, and setRoute places it and
 * aims it at the first waypoint. Each updateTarget call re-aims it and counts a leg; after more
 * than eight calls, or when onFinish runs while it is uncollected, leave clears its owner and
 * calls swapSpeedDown. A collision with the player's ship marks it collected once and hands it to
 * HG.
 */
import java.util.Vector;

public class Reward extends Sprite2 {
    private static final int LEGS = 8;
    /**
     * Counts updateTarget calls; once it exceeds LEGS the reward leaves. setRoute does not reset
     * it.
     */
    public int timer;
    /**
     * Copy of the route's start point as given, before the half-size offset is applied to
     * position.
     */
    public Point2 home;
    public Vector waypoints;
    /**
     * Set once by onCollide; after that, later collisions are ignored and onFinish no longer
     * triggers leave.
     */
    protected boolean collected;
    protected boolean leaving;

    public Reward() {
        position = new Point2();
        waypoints = new Vector();
        // Starts with an owner body and hidden; leave and onCollide both clear owner.
        owner = new Body(12);
        visible = false;
    }

    public void setVariant(int variant) {
        // Row variant of spawnRates: column 0 is the sprite id; a column 1 value above zero builds
        // an Effect from it, otherwise there is no animator.
        spriteId = LevelData.spawnRates[variant][0];
        animator = LevelData.spawnRates[variant][1] > 0 ? new Effect(LevelData.spawnRates[variant][1], 0) : null;
        centerSprite();
    }

    public void setRoute(Point2 start, Vector points) {
        home = new Point2(start);
        // Offsets start by half the sprite's size, e.g. start.posX 100 with halfWidth 10 gives
        // posX 90.
        position = new Point2(start.posX - halfWidth, start.posY - halfHeight);
        // The vector is kept as passed, not copied.
        waypoints = points;
        pathIndex = 0;
        // With an empty route no target is set and the state is unchanged; only the screen
        // position is refreshed.
        if (points.size() > 0) {
            // A fresh Point2 so target does not share the route's first point object.
            target = new Point2((Point2) points.elementAt(0));
            updateTarget();
            setState(1);
        }
        updateScreen();
    }

    public void updateTarget() {
        timer++;
        if (target != null) {
            // The heading is the angle from the vector (0,-5000) to the offset from the current
            // position to the target, passed through MathUtil.toFixed.
            heading = MathUtil.toFixed(MathUtil.angle(0, -5000, target.posX - getX(), target.posY - getY()));
        }
        // The ninth call (timer 9) triggers leave; the leaving flag keeps later calls from
        // repeating it.
        if (timer > LEGS && !leaving) {
            leave();
        }
    }

    protected void leave() {
        leaving = true;
        owner = null;
        swapSpeedDown();
    }

    public void onCollide(Sprite2 other) {
        Ship ship = HG.getPlayer();
        // Only the player's ship counts, only once, and not while the ship's width equals 5248,
        // the default width Sprite also uses.
        if (collected || other != ship || ship.width == 5248) {
            return;
        }
        collected = true;
        owner = null;
        visible = true;
        // ship.reward points back at this reward before HG.collectReward runs.
        ship.reward = this;
        HG.collectReward(this);
    }

    public void onFinish() {
        // An uncollected reward that finishes leaves; one already leaving or collected is left
        // alone.
        if (!leaving && !collected) {
            leave();
        }
    }
}
