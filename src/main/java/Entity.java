/*
 * Releases a level's enemies group by group from the shared Wave tables, spawning each member of
 * the current group when its due time comes and counting its copies in released. Spawned actors
 * are kept in live; once no member of the group has copies left and the group is cleared, clock
 * restarts for the next group. After Wave.lastGroup the entity becomes finished and visible. A
 * reward timer set at construction separately spawns one chaser from off screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Entity extends Sprite2 {
    private int group;
    private int clock;
    private int[] released;
    private final Vector live = new Vector();
    private int rewardTime;
    private boolean finished;

    public Entity() {
        position = new Point2();
        width = 0;
        visible = false;
        // Indexed in parallel with Wave.members and Wave.paths, so those tables must be filled
        // before construction.
        released = new int[Wave.members.size()];
        // Reward countdown, or -1 for none; demo mode and level index 0 never get one.
        rewardTime = !HG.demoMode && HG.getLevelIndex() > 0 && Display2.randomInt(0, 1) == 0
                ? Display2.randomInt(4000, 12000) : -1;
    }

    public void update() {
        if (finished) {
            return;
        }
        // Counts down 60 per update, and once below zero the check fails from then on, so the
        // reward spawns exactly once: 4000 spawns on the 67th update.
        if (rewardTime >= 0 && (rewardTime -= 60) < 0) {
            spawnReward();
        }
        if (!Wave.enabled) {
            return;
        }
        clock += 60;
        int step = 350 * Wave.getParam(4) / 100;
        boolean pending = false;
        for (int i = 0; i < released.length; i++) {
            int[] member = (int[]) Wave.members.elementAt(i);
            if (member[Wave.GROUP] != group || released[i] >= member[Wave.REPEAT]) {
                continue;
            }
            pending = true;
            // pending is already set, so a held member keeps the group open until Wave.started.
            if (member[Wave.HELD] != 0 && !Wave.started) {
                continue;
            }
            // members enter one after another, copies of a member follow it
            int due = member[Wave.DELAY] + (member[Wave.INDEX] + released[i] * 2) * step;
            // Example: DELAY 0, INDEX 2, second copy (released 1), step 350 gives due = (2 + 2) *
            // 350 = 1400; at most one copy per member is released per update.
            if (clock >= due) {
                spawn(i, member);
                released[i]++;
            }
        }
        if (!pending && groupCleared()) {
            live.removeAllElements();
            clock = 0;
            if (++group > Wave.lastGroup) {
                finished = true;
                visible = true;
                // an empty level (the tutorial's last) waits for the player instead
                if (released.length > 0) {
                    HG.checkLevelCleared();
                }
            }
        }
    }

    private boolean groupCleared() {
        // Time cap so a group cannot stall: parameter 100 gives 20000, and the parameter is
        // floored at 25, so 10 gives 5000.
        if (clock > 20000 * Math.max(Wave.getParam(4), 25) / 100) {
            return true;
        }
        for (int i = live.size(); --i >= 0; ) {
            if (!((Actor) live.elementAt(i)).isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scales layout coordinates by 64 into 12-bit fixed point, e.g. 10 becomes 640.
     */
    private static Point2 world(int x, int y) {
        return new Point2((x << 12) / 64, (y << 12) / 64);
    }

    private void spawn(int i, int[] member) {
        Vector layout = (Vector) Wave.paths.elementAt(i);
        Vector route = new Vector();
        for (int j = 0; j < layout.size(); j++) {
            Point2 p = (Point2) layout.elementAt(j);
            route.addElement(world(p.posX, p.posY));
        }
        Point2 start = world(member[Wave.X], member[Wave.Y]);
        int kind = member[Wave.KIND];
        // Pickups are not added to live, so they never hold up groupCleared.
        if (kind == 1) {
            HG.addEntity(new Pickup(start));
            return;
        }
        Actor actor = kind == 11 ? new Player() : new Actor(kind);
        actor.setRoute(start, route);
        live.addElement(actor);
        HG.addEntity(actor);
    }

    private void spawnReward() {
        int w = Math.max(Display2.screenWidth, 320);
        int h = Math.max(Display2.screenHeight, 320);
        Point2 home = Display2.randomInt(0, 1) == 0
                ? world(Display2.randomInt(0, 1) == 0 ? -40 : w + 40, Display2.randomInt(40, h - 40))
                : world(Display2.randomInt(40, w - 40), Display2.randomInt(0, 1) == 0 ? -40 : h + 40);
        Vector points = new Vector();
        for (int left = Display2.randomInt(3, 5); --left >= 0; ) {
            points.addElement(world(Display2.randomInt(40, 280), Display2.randomInt(40, 280)));
        }
        ChaseSprite chaser = new ChaseSprite(0);
        chaser.setRoute(home, points);
        HG.addEntity(chaser);
    }

    public boolean isDone() {
        return finished;
    }

    public void paint(Graphics g) {
    }

    public void onFinish() {
        finished = true;
        visible = true;
    }
}
