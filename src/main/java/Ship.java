/*
 * A moving player body whose state is held in the inherited frame field and changed only through
 * setRank. Each update call advances every timer by 60 units. It applies any pending turn in
 * bounded steps and grows or shrinks width between 128 and 5248. It then moves along the heading
 * and, when the projected point leaves the 0..20480 square, sets a one-point path to the centre
 * and turns toward it. Fuel is fixed-point and capped by maxSpeed(). onCollide feeds fuel, score
 * and a combo counter, and update later pays out the combo once its timer runs out.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Ship extends Sprite2 {
    /**
     * Five chained sprites drawn when no animator is set; update copies position, heading and
     * width into them on every call.
     */
    private Sprite frames;
    /**
     * Point projected ahead along the heading; the next update copies it into position, so
     * movement is committed one call late.
     */
    private Point2 nextPosition;
    /**
     * Fixed-point amount that onCollide clamps to 0..toFixed(maxSpeed()); it starts at half of
     * that cap.
     */
    public int fuel;
    /**
     * Number of hits counted while the combo window is open; it is paid out and reset once
     * comboTimer drops below zero.
     */
    public int comboCount;
    private int comboTimer;
    /**
     * A positive value means boosting (see isBoosting); a six-hit combo sets it to 8000 plus the
     * bonus value.
     */
    public int cooldown;
    public int damage;
    public int level;
    /**
     * Signed heading change still to apply; update consumes it in steps of at most
     * min(toFixed(23), turnStep).
     */
    private int turnVelocity;
    public boolean isLocked;
    public boolean isInvulnerable;
    public boolean isArmed;
    public int savedFuel;
    public int savedDamage;
    public int boostTimer;
    /**
     * turn() accepts input only while this is negative. Setting it to 80 blocks two updates: 80,
     * then 20, then -40.
     */
    private int inputDelay;
    private boolean isRaising;
    private boolean isLowering;
    private int warnTimer;
    public boolean isActive = true;
    public int shieldTimer = -1;
    private int blockedSides = -1;
    /**
     * How far the last collected value went past the fuel cap, as a fixed-point percentage of that
     * value; onCollide uses it to cut points.
     */
    private int fuelOverflow = 0;
    private int collisionCount = 0;
    public int fuelDrain;
    public boolean emptyWarned;
    public boolean lowWarned;
    public boolean quarterWarned;
    public int warningCooldown;
    public int alarmTime;
    public Reward reward;

    private Ship() {
    }

    public Ship(Point2 position) {
        frames = new Sprite(0, 93, position);
        frames.attach(new Sprite(1, 125, position));
        frames.attach(new Sprite(2, 157, position));
        frames.attach(new Sprite(3, 189, position));
        frames.attach(new Sprite(4, 221, position));
        // 5248 is full width. Raising and lowering move width in steps of 1024, so 128 plus five
        // steps reaches 5248 exactly.
        width = 5248;
        heading = 0;
        // Start with half the cap: with maxSpeed() at 600 this is toFixed(300).
        fuel = MathUtil.toFixed(maxSpeed() * 50 / 100);
        cooldown = 0;
        this.position = position;
        nextPosition = new Point2(position);
        speed = 290;
        frame = 2;
        owner = new Body(16);
        // MIN_VALUE keeps every boostTimer > 0 check false until something sets the timer
        // positive.
        boostTimer = Integer.MIN_VALUE;
        isActive = true;
        // Run one update so the half extents, the sprites and nextPosition are set before the
        // first paint.
        update();
    }

    public final void turn(int dir) {
        // State 2 turns on its own (see setRank), so player input is ignored while in it.
        if (frame == 2) {
            return;
        }
        // Input is taken only when no turn is pending and the delay has run out. For example, dir
        // -1 queues one turnStep counter-clockwise.
        if (inputDelay < 0 && turnVelocity == 0) {
            turnVelocity += MathUtil.mulFixed(MathUtil.toFixed(dir), Tuning.turnStep);
            inputDelay = 80;
        }
    }

    public final void paint(Graphics graphics) {
        if (animator != null) {
            int frameSector = MathUtil.shiftRight(heading, 16);
            int animFrame = animator.getFrame();
            Point2 offset = new Point2();
            // States 3 and 4 draw with no anchor offset; every other state shifts the frame by
            // anchor 15 for the current sector.
            switch (frame) {
                case 3:
                case 4:
                    break;
                default: {
                    int anchorSector = MathUtil.shiftRight(heading, 16);
                    offset = new Point2(Sprite.anchor(15, anchorSector));
                    offset.normalize();
                    break;
                }
            }
            Display2.drawFrame(graphics, screenX - offset.posX, screenY - offset.posY, frameSector + 258, animFrame);
        } else {
            frames.draw(graphics);
        }
        // Marks the first path point as a 3x3 rectangle around it, in screen units after the
        // camera offset and the shift by 6.
        if (path != null) {
            graphics.setColor(0xFFFF);
            graphics.drawRect((((Point2) path.elementAt(0)).posX - Camera.getOffsetX() >> 6) - 1, (((Point2) path.elementAt(0)).posY - Camera.getOffsetY() >> 6) - 1, 3, 3);
        }
    }

    public final void update() {
        inputDelay -= 60;
        shieldTimer -= 60;
        alarmTime -= 60;
        if (warningCooldown > 0) {
            warningCooldown--;
        }
        boolean warningSound = false;
        // While fuel is low, warnTimer drops 60 per call; after a reset to 300 the next vibration
        // comes on the sixth call (300, 240, 180, 120, 60, 0, -60).
        if (isLowFuel()) {
            warnTimer -= 60;
            warningSound = warnTimer < 0;
        }
        if (warningSound) {
            Display2.vibrate(100);
            warnTimer = 300;
        }
        // Chooses one tip from the current state and open tasks; the whole choice is skipped while
        // flag 6 is set.
        l1: {
            if (Display2.hasFlag(6)) {
                break l1;
            }
            switch (frame) {
                case 1:
                case 5:
                case 6: {
                    if (isBoosting() && Display2.isTaskOpen(3)) {
                        Display2.showTip(3);
                    } else {
                        Display2.showTip(5);
                    }
                    break l1;
                }
                case 2: {
                    if (Display2.isTaskOpen(4)) {
                        Display2.showTip(4);
                    } else {
                        Display2.showTip(5);
                    }
                    break l1;
                }
                case 7: {
                    // At full width, state 7 shows the same tips as state 2; otherwise it shows
                    // the same tips as states 1, 5 and 6.
                    if (width == 5248) {
                        if (Display2.isTaskOpen(4)) {
                            Display2.showTip(4);
                        } else {
                            Display2.showTip(5);
                        }
                        break l1;
                    }
                    if (isBoosting() && Display2.isTaskOpen(3)) {
                        Display2.showTip(3);
                    } else {
                        Display2.showTip(5);
                    }
                    break l1;
                }
            }
        }
        // Half extents come from anchors 0 and 1 at the current heading sector, so the body's
        // bounds turn with the heading.
        Point2 diff = new Point2();
        int sector = MathUtil.shiftRight(heading, 16);
        Point2.subtractInto(Point2.toFixed(Sprite.anchor(1, sector)), Point2.toFixed(Sprite.anchor(0, sector)), diff);
        diff.halve();
        diff.normalize();
        int originSector = MathUtil.shiftRight(heading, 16);
        Point2 origin = new Point2(Sprite.anchor(0, originSector));
        origin.halve();
        origin.normalize();
        diff.posX = diff.posX - origin.posX;
        diff.posY = diff.posY - origin.posY;
        diff.halve();
        halfWidth = diff.posX;
        halfHeight = diff.posY;
        // Once positive, boostTimer counts up; after 5000 units fuel is forced to toFixed(-60).
        if (boostTimer > 0) {
            boostTimer += 60;
            if (boostTimer > 5000) {
                fuel = MathUtil.toFixed(-60);
            }
        }
        if (turnVelocity > 0) {
            // The last step is cut to the remainder. For example, with turnStep toFixed(45), a
            // pending toFixed(45) is applied as toFixed(23) and then toFixed(22). The heading is
            // wrapped by 360 degrees in fixed point.
            int step = Math.min(MathUtil.toFixed(23), Tuning.turnStep);
            if (turnVelocity < step) {
                step = turnVelocity;
            }
            heading = MathUtil.wrap(heading + step, MathUtil.toFixed(360));
            turnVelocity -= step;
            if (turnVelocity < 0) {
                turnVelocity = 0;
            }
        } else if (turnVelocity < 0) {
            int step = Math.min(MathUtil.toFixed(23), Tuning.turnStep);
            if (turnVelocity > -step) {
                step = Math.abs(turnVelocity);
            }
            heading = MathUtil.wrap(heading - step, MathUtil.toFixed(360));
            turnVelocity += step;
            if (turnVelocity > 0) {
                turnVelocity = 0;
            }
        }
        // State 3 grows by 1024 per call and switches to state 2 at 5248; state 4 shrinks and
        // switches to state 1 at 128. Each takes five calls between the two limits.
        switch (frame) {
            case 3: {
                width += 1024;
                if (width >= 5248) {
                    animator = null;
                    frames.setWidth(width);
                    setRank(2);
                }
                break;
            }
            case 4: {
                width -= 1024;
                if (width <= 128) {
                    animator = null;
                    frames.setWidth(width);
                    setRank(1);
                }
                break;
            }
            default: {
                if (animator != null && animator.isFinished()) {
                    animator = null;
                }
                break;
            }
        }
        // Snap the heading to a whole turn step once turning has stopped
        int steps;
        if (turnVelocity == 0 && ((steps = MathUtil.divFixed(heading, Tuning.turnStep)) & 0xFFFF) != 0) {
            // The heading is divided into turn steps, rounded to a whole count, then multiplied
            // back.
            heading = MathUtil.mulFixed(MathUtil.round(steps), Tuning.turnStep);
        }
        // Outside states 3 and 4, the raise and lower flags step width and clamp it to 128..5248.
        if (frame != 3 && isRaising) {
            width += 1024;
            if (width > 5248) {
                isRaising = false;
                width = 5248;
            }
        }
        if (frame != 4 && isLowering) {
            width -= 1024;
            if (width < 128) {
                isLowering = false;
                width = 128;
            }
        }
        // The sprites get the position before it advances, so they are drawn at the committed
        // position.
        frames.setPosition(position);
        frames.setHeading(heading);
        frames.setWidth(width);
        frames.refresh();
        position.posX = nextPosition.posX;
        position.posY = nextPosition.posY;
        // Speed is scaled by a percentage; with speed 290 and a speed value of 100, thrust is 290.
        int thrust = speed * GameStats.getSpeedValue() / 100;
        switch (frame) {
            case 2:
            case 3: {
                if (turnVelocity == 0) {
                    // States 2 and 3 look three times as far ahead, so they turn back earlier, and
                    // only once no turn is pending.
                    boolean out = isOutOfBounds(thrust * 3, heading, 0, 20480, 20480, 0);
                    if (out) {
                        steerToCentre();
                    }
                }
                break;
            }
            case 7: {
                if (isBoosting()) {
                    // A boost adds 15 percent with integer division: 290 becomes 290 + 43 = 333.
                    thrust += (thrust * 15) / 100;
                }
                // If the projection leaves the square, state 7 sets the centre path and switches
                // to 8; otherwise it falls through into the state 8 case.
                if (isOutOfBounds(thrust, heading, 0, 20480, 20480, 0)) {
                    path = new Vector<>();
                    Point2 point = new Point2(10240, 10240);
                    path.addElement(point);
                    setRank(8);
                    break;
                }
            }
            case 8: {
                int angle = MathUtil.toInt(heading);
                nextPosition.posX = position.posX
                        + MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(thrust), MathUtil.sin(angle)));
                nextPosition.posY = position.posY
                        - MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(thrust), MathUtil.cos(angle)));
                // State 8 goes back to state 7 once the turn toward the path point is finished.
                if (frame == 8 && turnVelocity == 0) {
                    setRank(7);
                }
                break;
            }
            default: {
                if (isBoosting()) {
                    thrust += (thrust * 15) / 100;
                }
                if (turnVelocity == 0) {
                    if (isOutOfBounds(thrust, heading, 0, 20480, 20480, 0)) {
                        steerToCentre();
                    }
                }
                break;
            }
        }
        // Sets the next position to 120 percent of thrust ahead (290 gives 348). Sine drives x and
        // minus cosine drives y, so heading 0 moves toward smaller y.
        int lookAhead = thrust * 120 / 100;
        int angle = MathUtil.toInt(heading);
        nextPosition.posX = position.posX
                + MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(lookAhead), MathUtil.sin(angle)));
        nextPosition.posY = position.posY
                - MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(lookAhead), MathUtil.cos(angle)));
        updateScreen();
        comboTimer -= 60;
        cooldown -= 60;
        // Reaching six hits ends the combo at once instead of waiting for the timer.
        if (comboCount >= 6) {
            comboTimer = -1;
        }
        if (comboTimer < 0) {
            if (comboCount >= 2) {
                comboCount = Math.min(comboCount, 6);
                // The count is capped at 6; label index and score both come from count - 1. For
                // example, 3 hits use frameIds[2] and speedSteps[2].
                int labelIndex = comboCount >= 6 ? 5 : comboCount - 1;
                int labelId = LevelData.frameIds[labelIndex];
                int comboScore = LevelData.speedSteps[comboCount - 1];
                HG.addScore(comboScore);
                String label = Display2.getString(labelId);
                Popup.showText(label, -1);
                Popup.showScore(comboScore);
                // A full six-hit combo starts a boost only when no boost is active; cooldown is
                // set to 8000 plus the bonus value.
                if (comboCount >= 6 && cooldown <= 0) {
                    cooldown = 8000 + GameStats.getBonusValue();
                    BonusMode.start(isLowFuel());
                }
                // The label id decides which combo task is completed; this is skipped in mode 9 or
                // when task 24 is already closed.
                if (Display2.getMode() != 9 && Display2.isTaskOpen(24)) {
                    switch (labelId) {
                        case 131090: {
                            if (Display2.isTaskOpen(20)) {
                                Display2.completeTask(20);
                            }
                            break;
                        }
                        case 131091: {
                            if (Display2.isTaskOpen(21)) {
                                Display2.completeTask(21);
                            }
                            break;
                        }
                        case 131092: {
                            if (Display2.isTaskOpen(22)) {
                                Display2.completeTask(22);
                            }
                            break;
                        }
                        case 131093: {
                            if (Display2.isTaskOpen(23)) {
                                Display2.completeTask(23);
                            }
                            break;
                        }
                        case 131094: {
                            if (Display2.isTaskOpen(24)) {
                                Display2.completeTask(24);
                            }
                            break;
                        }
                    }
                }
            }
            // The count resets on every expiry, so a single hit that times out scores nothing.
            comboCount = 0;
        }
    }

    private boolean isOutOfBounds(int thrust, int heading, int zeroA,
            int maxX, int maxY, int zeroB) {
        Point2 point = new Point2();
        int angle = MathUtil.toInt(heading);
        // Projects five times the given distance along the heading from the current position, in
        // the same way as the movement code.
        int scaled = thrust * 5;
        point.posX = getX()
                + MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(scaled), MathUtil.sin(angle)));
        point.posY = getY()
                - MathUtil.toInt(MathUtil.mulFixed(MathUtil.toFixed(scaled), MathUtil.cos(angle)));
        // One bit per side crossed: bit 3 for x < 0, bit 1 for x > 20480, bit 0 for y < 0 and bit
        // 2 for y > 20480. The mask is kept in blockedSides.
        int sides = 0;
        if (point.posX < 0) {
            sides = Display2.setBit(0, 3);
        }
        if (point.posX > 20480) {
            sides = Display2.setBit(sides, 1);
        }
        if (point.posY < 0) {
            sides = Display2.setBit(sides, 0);
        }
        if (point.posY > 20480) {
            sides = Display2.setBit(sides, 2);
        }
        blockedSides = sides;
        if (0 != blockedSides) {
            return true;
        }
        return false;
    }

    private void steerToCentre() {
        // Replaces the path with the single centre point, then state 8 computes the turn toward it
        // from the current heading.
        path = new Vector<>();
        Point2 point = new Point2(10240, 10240);
        path.addElement(point);
        setRank(8);
    }

    /**
     * Per-state setup runs before frame is assigned, so the setup still sees the old state; case 3
     * returns early at full width, leaving the state unchanged.
     */
    public final void setRank(int frame) {
        switch (frame) {
            case 2: {
                // State 2 queues a random turn of Display2.randomInt(1, 5) turn steps.
                turnVelocity = MathUtil.mulFixed(MathUtil.toFixed(Display2.randomInt(1, 5)), Tuning.turnStep);
                break;
            }
            case 3: {
                if (width == 5248) {
                    return;
                }
                isRaising = true;
                isLowering = false;
                path = null;
                break;
            }
            case 5: {
                if (animator == null) {
                    // An existing animation is kept; a new effect is created only when none is
                    // running.
                    animator = new Effect(9, 1);
                    break;
                }
                break;
            }
            case 4: {
                isLowering = true;
                isRaising = false;
                break;
            }
            case 8: {
                Point2 offset = new Point2();
                // Requires path to hold at least one point. The target heading is the angle of the
                // offset measured from the upward vector (0, -5000).
                Point2 target = (Point2) path.elementAt(0);
                offset.posX = target.posX - position.posX;
                offset.posY = target.posY - position.posY;
                int targetHeading = MathUtil.toFixed(MathUtil.angle(0, -5000, offset.posX, offset.posY));
                int fullTurn = MathUtil.toFixed(360);
                int halfTurn = MathUtil.toFixed(180);
                int diffA = heading - targetHeading;
                int diffB = targetHeading - heading;
                int chosen;
                // Picks a signed difference between the current and target headings, with separate
                // branches for the cases that cross the 0/360 wrap.
                if (Math.abs(diffB) <= Math.abs(diffA)) {
                    if (Math.abs(diffB) < Math.abs(diffA)) {
                        chosen = diffA;
                    } else if (diffB > halfTurn) {
                        chosen = MathUtil.mulFixed(heading + fullTurn - targetHeading, MathUtil.toFixed(-1));
                    } else if (diffA > halfTurn) {
                        chosen = fullTurn - heading + targetHeading;
                    } else {
                        chosen = diffB;
                    }
                } else {
                    chosen = diffB;
                }
                // The turn amount is the whole-degree part of the chosen difference times
                // turnStep, and its sign gives the direction.
                int sectors = MathUtil.shiftRight(Math.abs(chosen), 16);
                int limit = MathUtil.mulFixed(Tuning.turnStep, MathUtil.toFixed(sectors));
                turnVelocity = chosen > 0 ? limit : MathUtil.mulFixed(limit, MathUtil.toFixed(-1));
                break;
            }
        }
        this.frame = frame;
    }

    public final void onCollide(Sprite2 other) {
        // Collisions are ignored at full width and with ChaseSprite; a Pickup only sets flag 15,
        // and only while task 44 is open.
        if (width == 5248) {
            return;
        }
        if (other instanceof ChaseSprite) {
            return;
        }
        if (other instanceof Pickup) {
            if (!Display2.hasFlag(15)) {
                if (Display2.isTaskOpen(44)) {
                    Display2.setFlag(15);
                }
            }
            return;
        }
        // Any other body starts state 5 and effect 7, even an Actor that is already collected.
        setRank(5);
        animator = new Effect(7, 1);
        if (other instanceof Actor) {
            if (null == other) {
                path = null;
            }
            if (((Actor) other).isCollected()) {
                return;
            }
            if (((Actor) other).isHarmful) {
                // A harmful Actor takes 8 off damage in total and drops a type 7 map object at the
                // ship.
                collisionCount++;
                damage -= 4;
                damage -= 4;
                HG.addEntity(new MapObject(position, 7));
            }
            // Only a negative cooldown opens or extends the combo, so hits during a boost, or at
            // exactly 0, are not counted.
            if (cooldown < 0) {
                comboCount++;
                comboTimer = 2000 + Items.getDuration(5) + Upgrades.getComboTime();
            }
            if (comboCount > 1) {
                Popup.showCounter(String.valueOf(comboCount), false, -1);
            }
            if (Display2.isTaskOpen(16)) {
                if (!Display2.hasFlag(7)) {
                    Display2.setFlag(7);
                }
            }
            if (!isLowFuel()) {
                // The longer vibration fires only when cooldown still equals the value a boost has
                // just set.
                if (cooldown == 8000 + GameStats.getBonusValue()) {
                    Display2.vibrate(700);
                } else {
                    Display2.vibrate(200);
                }
            }
            int value = ((Actor) other).fuelValue;
            // Fuel is gained only while boostTimer is not positive. For example, with a cap of
            // 600, fuel 590 and value 20, fuel becomes 610, fuelOverflow is 10 * 100 / 20 = 50
            // percent, and fuel is clamped back to 600.
            if (boostTimer <= 0) {
                fuel += MathUtil.toFixed(value);
                fuelOverflow = fuel - MathUtil.toFixed(maxSpeed());
                if (fuelOverflow > 0) {
                    fuelOverflow = MathUtil.mulFixed(fuelOverflow, MathUtil.toFixed(100));
                    fuelOverflow = MathUtil.divFixed(fuelOverflow, MathUtil.toFixed(value));
                }
                if (fuel > MathUtil.divFixed(MathUtil.toFixed(2), MathUtil.toFixed(maxSpeed()))) {
                    isActive = true;
                }
                fuel = MathUtil.clamp(fuel, 0, MathUtil.toFixed(maxSpeed()));
            }
            int baseScore = ((Actor) other).scoreValue;
            // The multiplier is count - 1, kept between 1 and 5: three hits double the points, and
            // a 50 percent overflow then halves them.
            int multiplier = Math.max(1, comboCount - 1);
            int points = baseScore * Math.min(multiplier, 5);
            if (fuelOverflow > 0) {
                points = points * (100 - MathUtil.toInt(fuelOverflow)) / 100;
            }
            HG.addScore(points);
            // During a boost each hit also earns speedSteps[5] and shows that amount as a type 13
            // map object.
            if (isBoosting()) {
                HG.addScore(LevelData.speedSteps[5]);
                HG.addEntity(new MapObject(((Actor) other).position, 13, LevelData.speedSteps[5]));
            }
            HG.addEntity(new MapObject(new Point2(other.getX(), other.getY()), 0));
            ((Actor) other).collect();
        }
    }

    public final void onStart() {
        // Fuel and damage are saved before state 2 starts random turning.
        savedFuel = fuel;
        savedDamage = damage;
        setRank(2);
        if (Display2.isTaskOpen(29)) {
            Display2.completeTask(29);
        }
    }

    public final void onNext() {
    }

    public final void onIntro() {
        // The combo timer at -1 makes the next update pay out or clear any pending combo; cooldown
        // at -1 lets hits count toward a combo straight away.
        cooldown = -1;
        comboTimer = -1;
    }

    public final void onFinish() {
        animator = null;
        reward = null;
        if (boostTimer > 0) {
            // A positive boostTimer sets fuel to MIN_VALUE; setRank(3) then raises width back
            // toward 5248.
            fuel = Integer.MIN_VALUE;
        }
        setRank(3);
    }

    public final boolean isBoosting() {
        if (cooldown <= 0) {
            return false;
        }
        return true;
    }

    public final boolean isLowFuel() {
        // Fuel under 10 percent of the cap counts as low only while active; with a cap of 600,
        // fuel toFixed(59) gives 9 percent. A positive shieldTimer also counts as low.
        if (((MathUtil.toInt(fuel) * 100) / maxSpeed()) < 10) {
            if (isActive) {
                return true;
            }
        }
        if (shieldTimer > 0) {
            return true;
        }
        return false;
    }

    public final void sendEvent(int eventId) {
        // -1 means no event, so no map object is added.
        if (eventId == -1) {
            return;
        }
        HG.addEntity(new MapObject(new Point2(position), 6, eventId));
    }

    public final void resetSpeed() {
        fuel = MathUtil.toFixed(5);
    }

    public final boolean isCarrying() {
        return reward != null;
    }

    // the creatures slow down while the low fuel alarm sounds
    public final boolean isSlowed() {
        return alarmTime > 0;
    }

    public final void applyCheat() {
        // Fills fuel to the cap, reactivates the ship and clears all three warning flags.
        fuel = MathUtil.toFixed(maxSpeed());
        isActive = true;
        emptyWarned = false;
        lowWarned = false;
        quarterWarned = false;
    }

    public static int maxSpeed() {
        // Also the fuel cap. It is 600 plus the upgrade bonus plus 25 per turn, so turn 2 with no
        // bonus gives 650.
        return 600 + Upgrades.getFuelBonus() + 25 * GameStats.getTurn();
    }
}
