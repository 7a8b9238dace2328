/*
 * A sprite that steers toward `target` only while its state, kept in `frame`, is 1 or 4. In the
 * default state each arrival advances cyclically through `waypoints`, and a path of one point or
 * fewer ends in state 7. In state 7 arrival does nothing. State 4 heads back to `home` and sets
 * `visible` on arrival. `swapSpeedDown` forces that return.
 */
import javax.microedition.lcdui.Graphics;

public final class ChaseSprite
extends Reward {
    private ChaseSprite() {
    }

    public ChaseSprite(int type) {
        this.timer = 0;
        // Speed is a stage base value scaled by a wave percentage: base 200 with param 150 gives
        // 200 * 150 / 100 = 300.
        this.speed = LevelData.stageSettings[0][0] * Wave.getParam(1) / 100;
        // `maxSpeed` is a further percentage of the scaled speed, so param 8 = 50 on speed 300
        // gives 150.
        this.maxSpeed = this.speed * Wave.getParam(8) / 100;
        this.setVariant(0);
        this.width = 64;
    }

    @Override
    public final void update() {
        // Steering runs only in states 1 and 4; other states just refresh the screen position.
        switch (this.frame) {
            case 1: 
            case 4: {
                this.steer(false);
                break;
            }
        }
        this.updateScreen();
    }

    @Override
    public final void setState(int state) {
        switch (state) {
            case 4: {
                // Resetting `pathIndex` makes a later patrol start again from the first waypoint.
                this.target = this.home;
                this.updateTarget();
                this.pathIndex = 0;
            }
        }
        this.frame = state;
    }

    @Override
    protected final void onArrived() {
        switch (this.frame) {
            case 4: {
                this.visible = true;
                break;
            }
            case 7: {
                break;
            }
            default: {
                // With several waypoints the index wraps: size 3 at index 2 becomes 3, then 0. A
                // single or empty path falls to state 7 instead.
                if (this.waypoints.size() > 1) {
                    ++this.pathIndex;
                    if (this.pathIndex >= this.waypoints.size()) {
                        this.pathIndex = 0;
                    }
                    this.target = new Point2((Point2)this.waypoints.elementAt(this.pathIndex));
                    this.updateTarget();
                    break;
                }
                this.setState(7);
            }
        }
    }

    @Override
    public final void swapSpeedDown() {
        super.swapSpeedDown();
        this.target = this.home;
        // Clearing the path is harmless here because arrival in state 4 never reads `waypoints`.
        this.waypoints = null;
        this.setState(4);
    }

    @Override
    protected final void paintExtra(Graphics g) {
    }
}
