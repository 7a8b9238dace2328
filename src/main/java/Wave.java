/*
 * Builds and stores a level's spawn waves as static state. Settings (params, per-kind chances and
 * counts, enabled kinds, title, variant) come first. A level script then opens groups with
 * beginGroup or prepare, adds members with setStart, waypoints and repeats, and finish hands the
 * result to the game as an Entity. Each setStart appends an int[8] record to members and an empty
 * Vector to paths at the same index, and later waypoint calls fill only that last path while
 * current is open. Kinds are drawn at setStart time, so the settings must be in place before it;
 * save and load persist only the settings, not members or paths.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Wave {
    // fields of a member record
    static final int GROUP = 0;
    static final int KIND = 1;
    static final int X = 2;
    static final int Y = 3;
    static final int DELAY = 4;
    static final int REPEAT = 5;
    static final int HELD = 6;
    static final int INDEX = 7;

    /**
     * Kind given to every member of a group opened by prepare.
     */
    private static final int GUIDE = 11;
    private static final int[] params = new int[10];
    /**
     * Weights per kind for pickKind; for kind 10 a percent checked in pickStaticKind.
     */
    private static final int[] chances = new int[12];
    /**
     * Draws left per kind; pass 0 of pickKind skips kinds 3 to 8 at zero.
     */
    private static final int[] counts = new int[12];
    /**
     * Bit k, set by enableKind(k), marks kind k as explicitly enabled.
     */
    private static int enabledKinds;
    private static int title = -1;
    private static int variant = -1;
    private static int track = -1;

    static Vector members = new Vector();
    static Vector paths = new Vector();
    static int lastGroup = -1;
    static boolean started;
    static boolean enabled = true;

    private static int[] current;
    /**
     * Starts at -1 so the first beginGroup yields group 0; setStart also lifts it to 0.
     */
    private static int group = -1;
    private static int memberIndex;
    private static boolean staticNext;
    private static boolean guideGroup;

    private Wave() {
    }

    public static void initialize() {
        reset();
        enabled = true;
        track = -1;
    }

    /**
     * Leaves enabled and track unchanged; initialize also restores those.
     */
    public static void reset() {
        for (int i = 0; i < params.length; i++) {
            params[i] = 0;
        }
        params[1] = 100;
        params[2] = 100;
        params[3] = 100;
        params[4] = 100;
        params[5] = Integer.MAX_VALUE;
        params[8] = 150;
        for (int i = 0; i < chances.length; i++) {
            chances[i] = 0;
            counts[i] = 0;
        }
        enabledKinds = 0;
        title = -1;
        variant = -1;
        members = new Vector();
        paths = new Vector();
        lastGroup = -1;
        started = false;
        current = null;
        group = -1;
        memberIndex = 0;
        staticNext = false;
        guideGroup = false;
    }

    public static void setParam(int index, int value) {
        params[index] = value;
    }

    public static int getParam(int index) {
        return params[index];
    }

    public static void setVariant(int id) {
        variant = id;
    }

    public static int getSelected() {
        return variant;
    }

    public static void setTitle(int textId) {
        title = textId;
    }

    public static int getActive() {
        return title;
    }

    public static void setChance(int kind, int percent) {
        chances[kind] = percent;
    }

    public static void setCount(int kind, int count) {
        counts[kind] = count;
    }

    public static void enableKind(int kind) {
        enabledKinds |= 1 << kind;
    }

    /**
     * Explicitly enabled kinds pass. Kind 2 also passes when no kind, or only kinds 1 and 10, are
     * enabled. Kinds 3 to 8 pass unenabled when kind 2 is not enabled and the level index reaches
     * the kind minus 2: at level index 2, kinds 3 and 4.
     */
    private static boolean allowed(int kind) {
        if ((enabledKinds & 1 << kind) != 0) {
            return true;
        }
        if (kind == 2) {
            return enabledKinds == 0 || (enabledKinds & ~(1 << 1 | 1 << 10)) == 0;
        }
        return kind > 2 && kind <= 8 && (enabledKinds & 1 << 2) == 0 && HG.getLevelIndex() >= kind - 2;
    }

    // draws a swimming kind by the chances, within the counts
    private static int pickKind() {
        // Pass 0 weighs only kinds with draws left (kind 2 always); if those weights sum to zero,
        // pass 1 ignores the counts.
        for (int pass = 0; pass < 2; pass++) {
            int total = 0;
            for (int k = 2; k <= 8; k++) {
                if (usable(k, pass)) {
                    total += chances[k];
                }
            }
            if (total > 0) {
                // Weighted roll: with chances 50 for kind 2 and 30 for kind 3 the total is 80; a
                // roll of 60 drops to 10 after kind 2 and below zero at kind 3, so 3 is picked and
                // its count decremented.
                int roll = Display2.randomInt(0, total - 1);
                for (int k = 2; k <= 8; k++) {
                    if (usable(k, pass) && (roll -= chances[k]) < 0) {
                        if (k != 2) {
                            counts[k]--;
                        }
                        return k;
                    }
                }
            }
        }
        // Reached only when neither pass had any weight.
        return 2;
    }

    private static boolean usable(int kind, int pass) {
        return allowed(kind) && chances[kind] > 0 && (kind == 2 || pass == 1 || counts[kind] > 0);
    }

    private static int pickStaticKind() {
        // Kind 10 wins with chances[10] percent; otherwise kind 1 if allowed, else a swimming
        // draw.
        if (allowed(10) && Display2.randomInt(0, 99) < chances[10]) {
            return 10;
        }
        if (allowed(1)) {
            return 1;
        }
        return pickKind();
    }

    /**
     * With current null, addWaypoint, addTarget and setRepeat do nothing until the next setStart.
     */
    private static void close() {
        current = null;
        staticNext = false;
    }

    public static void beginGroup() {
        close();
        group++;
        memberIndex = 0;
        guideGroup = false;
    }

    public static void prepare() {
        beginGroup();
        guideGroup = true;
    }

    /**
     * Only the next setStart draws a static kind; setStart clears the flag.
     */
    public static void beginStatic() {
        close();
        staticNext = true;
    }

    public static void setStart(int x, int y) {
        // An open record is closed first, so every setStart begins a new member.
        if (current != null) {
            close();
        }
        if (group < 0) {
            group = 0;
        }
        current = new int[8];
        current[GROUP] = group;
        // A guide group overrides a static request, and a static pick comes before the swimming
        // draw.
        current[KIND] = guideGroup ? GUIDE : staticNext ? pickStaticKind() : pickKind();
        current[X] = x;
        current[Y] = y;
        current[REPEAT] = 1;
        current[HELD] = guideGroup ? 1 : 0;
        // Position within the group, reset to 0 by beginGroup.
        current[INDEX] = memberIndex++;
        members.addElement(current);
        // Kept at the same index as the member record, so addWaypoint can use the last path.
        paths.addElement(new Vector());
        // Highest group that has a member.
        lastGroup = Math.max(lastGroup, group);
        staticNext = false;
    }

    public static void addTarget(int x, int y, int wait) {
        addWaypoint(x, y);
        if (current != null) {
            // Each call adds wait times 100 to the delay: waits of 2 then 3 give 500.
            current[DELAY] += wait * 100;
        }
    }

    public static void addWaypoint(int x, int y) {
        if (current != null) {
            ((Vector) paths.lastElement()).addElement(new Point2(x, y));
        }
    }

    public static void setRepeat(int times) {
        if (current != null) {
            // Zero or negative times become 1.
            current[REPEAT] = Math.max(times, 1);
        }
    }

    public static void nextInGroup(int times) {
        // Times of zero or less keep the current repeat. Either way the member is closed, so the
        // next setStart adds another member to the same group.
        if (times > 0) {
            setRepeat(times);
        }
        close();
    }

    public static void finish() {
        close();
        // A new Entity goes to HG; the track message is shown again if one was set.
        HG.addEntity(new Entity());
        if (track != -1) {
            setTrack(track);
        }
    }

    public static void start() {
        started = true;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setTrack(int textId) {
        track = textId;
        // The message text comes from string id 131300 plus textId.
        Glyphs.showMessage(Display2.getString(131300 + textId));
        Glyphs.statusBar.start(0);
    }

    /**
     * Ends every Entity, then collects each Actor not yet done, walking the list from its end both
     * times, and then asks HG to check whether the level is cleared.
     */
    public static void debugAction() {
        java.util.Vector all = HG.getEntities();
        if (all == null) {
            return;
        }
        for (int i = all.size(); --i >= 0; ) {
            Object o = all.elementAt(i);
            if (o instanceof Entity) {
                ((Entity) o).onFinish();
            }
        }
        for (int i = all.size(); --i >= 0; ) {
            Object o = all.elementAt(i);
            if (o instanceof Actor && !((Actor) o).isDone()) {
                ((Actor) o).collect();
            }
        }
        HG.checkLevelCleared();
    }

    public static void save(DataOutputStream out) throws IOException {
        // A leading count lets load accept a params list of another length: extra stored values
        // are read and dropped, and missing ones keep their current values.
        out.writeByte(params.length);
        for (int i = 0; i < params.length; i++) {
            out.writeInt(params[i]);
        }
        for (int i = 0; i < chances.length; i++) {
            // Chances and counts are written as shorts, so values outside the short range do not
            // survive a load.
            out.writeShort(chances[i]);
            out.writeShort(counts[i]);
        }
        out.writeInt(enabledKinds);
        out.writeInt(title);
        out.writeInt(variant);
    }

    public static void load(DataInputStream in) throws IOException {
        int stored = in.readByte();
        for (int i = 0; i < stored; i++) {
            int value = in.readInt();
            if (i < params.length) {
                params[i] = value;
            }
        }
        for (int i = 0; i < chances.length; i++) {
            chances[i] = in.readShort();
            counts[i] = in.readShort();
        }
        enabledKinds = in.readInt();
        title = in.readInt();
        variant = in.readInt();
    }
}
