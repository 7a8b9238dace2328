/*
 * Moving collectible or hazard whose kind indexes the level tables for sprite, animation, fuel,
 * score, touch size and motion tuning, scaled by wave parameters. update runs a state machine: on
 * a route it cycles the waypoints, pausing at each, or settles on a single-point route. Past a
 * wave age limit, a non-harmful actor leaves toward home or straight up and is gone on arrival.
 * collect ends it once and may trigger a level-cleared check.
 */
import java.util.Vector;

public class Actor extends Sprite2 {
    public int typeId;
    // 1 swimming the route, 2 staying, 3 leaving, 9 gone
    public int state;
    public int acceleration;
    public int brakeForce;
    public int turnForce;
    public int hitPoints;
    public int fuelValue;
    public int scoreValue;
    public boolean isHarmful;
    protected Point2 home;
    private boolean collected;
    private int age;
    private int pause;
    private int currentSpeed;

    public Actor() {
        position = new Point2();
        path = new Vector();
        width = 64;
        visible = false;
    }

    public Actor(int kind) {
        this();
        state = 1;
        setLevel(kind);
        initSprite(kind);
    }

    public void initSprite(int kind) {
        typeId = kind;
        int[] rates = LevelData.spawnRates[kind];
        spriteId = rates[0];
        animator = rates[1] > 0 ? new Effect(rates[1], 0) : null;
        centerSprite();
        isHarmful = kind == 10;
        // Fuel is a percentage of the table value: 50 with wave parameter 2 at 80 gives 40.
        fuelValue = LevelData.stageSettings[kind][2] * Wave.getParam(2) / 100;
        scoreValue = isHarmful ? 0 : LevelData.stageSettings[kind][0];
        // only what the ship can eat (or must avoid) can be touched
        owner = fuelValue > 0 || isHarmful ? new Body(Math.max(8, Display2.getImageWidth(spriteId) / 3)) : null;
    }

    public void setLevel(int kind) {
        // Both speeds are percentages: a base of 40 with parameter 1 at 150 gives 60, and
        // parameter 8 at 200 makes maxSpeed 120.
        speed = LevelData.stageSettings[kind][0] * Wave.getParam(1) / 100;
        maxSpeed = speed * Wave.getParam(8) / 100;
        hitPoints = LevelData.stageSettings[kind][3];
        // Shifting by 12 then dividing by 64 multiplies by 64, so a table value of 3 becomes 192.
        brakeForce = (LevelData.stageSettings[kind][4] << 12) / 64;
        acceleration = (LevelData.stageSettings[kind][5] << 12) / 64;
        turnForce = (LevelData.stageSettings[kind][6] << 12) / 64;
    }

    public void setRoute(Point2 start, Vector route) {
        home = new Point2(start);
        position = new Point2(start.posX - halfWidth, start.posY - halfHeight);
        path = route;
        pathIndex = 0;
        // An empty route leaves no target, and the actor stays in place at once.
        if (route.size() > 0) {
            target = (Point2) route.elementAt(0);
        } else {
            target = null;
            state = 2;
        }
        updateScreen();
    }

    public void update() {
        age += 60;
        switch (state) {
            case 1:
                if (pause > 0) {
                    pause -= 60;
                } else {
                    steer(false);
                }
                break;
            case 3:
                steer(false);
                break;
        }
        // Harmful actors never time out, and leaving or gone actors are not sent off again.
        if (state != 3 && state != 9 && !isHarmful && age > Wave.getParam(5)) {
            leave();
        }
        updateScreen();
    }

    protected int getSpeed() {
        int top = state == 3 ? Math.max(speed, maxSpeed) : speed;
        // Speed grows by at least 16 per call, so with speed 60 and no acceleration it goes 16,
        // 32, 48, 60.
        currentSpeed = Math.min(top, currentSpeed + Math.max(acceleration, 16));
        if (target == null) {
            return currentSpeed;
        }
        // never step past the target
        long distSquared = Point2.distanceSquared(new Point2(getX(), getY()), target);
        int dist = (int) Math.sqrt(distSquared);
        // A step is at most 100/120 of the remaining distance and at least 1, so 120 units away
        // allows 100.
        return Math.max(1, Math.min(currentSpeed, dist * 100 / 120));
    }

    protected void onArrived() {
        switch (state) {
            case 1:
                if (path.size() > 1) {
                    // patrol the waypoints, pausing at each
                    pathIndex = (pathIndex + 1) % path.size();
                    target = (Point2) path.elementAt(pathIndex);
                    // hitPoints doubles as the pause at each waypoint, counted down by 60 per
                    // update.
                    pause = hitPoints;
                } else {
                    start();
                }
                break;
            case 3:
                state = 9;
                visible = true;
                break;
        }
    }

    public void start() {
        state = 2;
        target = null;
    }

    public void leave() {
        if (state == 3 || state == 9) {
            return;
        }
        state = 3;
        owner = null;
        // Without a home point, the target keeps the current x with y at -4096, the value of -(64
        // << 12) / 64.
        target = home != null ? home : new Point2(getX(), -(64 << 12) / 64);
    }

    public void collect() {
        if (collected) {
            return;
        }
        // This is read before state becomes 9, so only catching an actor that was not leaving
        // triggers the level-cleared check.
        boolean counted = state != 3;
        collected = true;
        owner = null;
        state = 9;
        visible = true;
        if (counted) {
            HG.checkLevelCleared();
        }
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isDone() {
        return collected || isHarmful || state == 3 || state == 9;
    }

    public void onFinish() {
        leave();
    }

    public void onNext() {
        leave();
    }
}
