/*
 * Counts progress toward five achievements against GOALS, and when a count first reaches its goal
 * sets a bit in earned and calls Achievements.earn once. Event methods feed add; save and load
 * handle the counts, stages and earned in one fixed order, and a failed load resets everything.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Records {
    // best level, low fuel alarms, rewards, special waves, best score
    private static final int[] GOALS = {10, 10, 20, 4, 50000};
    private static int[] counts = new int[5];
    private static int stages;   // bits of the special waves cleared
    private static int earned;   // bits of the achievements earned

    public static void onLowFuel() {
        add(1, 1);
    }

    public static void onRewardCollected() {
        add(2, 1);
    }

    public static void onLevelCleared(int level) {
        // counts[0] holds the best level reached, so only the excess is added: with a best of 3,
        // clearing level 5 adds 3 to reach 6.
        if (level + 1 > counts[0]) {
            GameStats.advanceTurn();
            add(0, level + 1 - counts[0]);
        }
    }

    public static void onStageCleared(int variant) {
        // variant & 31 keeps the shift within the int's 32 bits.
        stages |= 1 << (variant & 31);
        int cleared = 0;
        // Each pass clears the lowest set bit, counting distinct cleared waves; adding the
        // difference makes counts[3] equal that count.
        for (int bits = stages; bits != 0; bits &= bits - 1) {
            ++cleared;
        }
        add(3, cleared - counts[3]);
    }

    public static void onGameOver(int score) {
        // Raises counts[4] to the best score; lower scores add nothing.
        add(4, Math.max(0, score - counts[4]));
    }

    public static void finish() {
        if (!HG.demoMode && CodeBuffer.buffer != null) {
            HG.saveProgress();
        }
    }

    public static int getPendingCount() {
        int pending = 0;
        for (int i = 0; i < GOALS.length; ++i) {
            if (!isEarned(i)) {
                ++pending;
            }
        }
        return pending;
    }

    public static boolean isEarned(int achievement) {
        return (earned & 1 << achievement) != 0;
    }

    public static int getCount(int achievement) {
        return counts[achievement];
    }

    public static int getGoal(int achievement) {
        return GOALS[achievement];
    }

    private static void add(int achievement, int amount) {
        counts[achievement] += amount;
        if (!isEarned(achievement) && counts[achievement] >= GOALS[achievement]) {
            earned |= 1 << achievement;
            Achievements.earn(achievement);
        }
    }

    public static void reset() {
        counts = new int[5];
        stages = 0;
        earned = 0;
    }

    public static void save(DataOutputStream ds) {
        try {
            for (int i = 0; i < counts.length; ++i) {
                ds.writeInt(counts[i]);
            }
            ds.writeInt(stages);
            ds.writeInt(earned);
        } catch (Exception e) {
        }
    }

    public static void load(DataInputStream ds) {
        try {
            for (int i = 0; i < counts.length; ++i) {
                counts[i] = ds.readInt();
            }
            stages = ds.readInt();
            earned = ds.readInt();
        } catch (Exception e) {
            // A partial read would leave mixed data, so everything is reset.
            reset();
        }
    }
}
