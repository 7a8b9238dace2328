/*
 * Static upgrade state: a pool of unspent points in `level`, a `turn` count and three per-slot
 * counters, each capped at 10. The counters index into `LevelData.curveValues` to give effective
 * values. `increment` and `decrement` move points between the pool and a slot. `save` and `load`
 * store all five values in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameStats {
    /**
     * Two ids per slot, read separately through `getTableA` and `getTableB`.
     */
    private static int[][] table = new int[][]{{131124, 131123}, {131119, 131118}, {131121, 131120}};
    private static int level = 0;
    private static int turn = 0;
    private static int[] counters = new int[]{0, 0, 0};

    public static int getTableA(int slot) {
        return table[slot][0];
    }

    public static int getTableB(int slot) {
        return table[slot][1];
    }

    public static void advanceTurn() {
        int oldTurn = turn;
        // `turn` is clamped to 0..`Levels.count()`, so one point is granted per real turn advance
        // and none once the cap is reached.
        turn = MathUtil.clamp(++turn, 0, Levels.count());
        if (oldTurn != turn) ++level;
    }

    public static void increment(int slot) {
        // Spends a point first; with an empty pool the decrement is undone and the counter stays
        // unchanged.
        if (--level < 0) {
            ++level;
            return;
        }
        // A counter already at 10 stays at 10 and the spent point is refunded.
        if (++counters[slot] > 10) {
            counters[slot] = 10;
            ++level;
        }
    }

    public static void decrement(int slot) {
        // A counter above zero gives its point back to the pool; at zero it drops to -1 and is set
        // back to 0 with no refund.
        if (--counters[slot] >= 0) {
            ++level;
            return;
        }
        counters[slot] = 0;
    }

    public static int getCounter(int slot) {
        return counters[slot];
    }

    public static int getTurn() {
        return turn;
    }

    public static int getLevel() {
        return level;
    }

    public static int getSpeedValue() {
        return LevelData.curveValues[0][counters[0]];
    }

    public static int getBonusValue() {
        return LevelData.curveValues[1][counters[1]];
    }

    public static int getFuelValue() {
        return LevelData.curveValues[2][counters[2]];
    }

    public static boolean hasLevel() {
        if (level > 0) return true;
        return false;
    }

    public static void reset() {
        level = 0;
        turn = 0;
        for (int i = 0; i < counters.length; ++i) {
            counters[i] = 0;
        }
    }

    public static void save(DataOutputStream ds) {
        try {
            // `DataOutputStream.write` stores only the low 8 bits of each value, one byte apiece.
            ds.write(level);
            ds.write(turn);
            for (int i = 0; i < counters.length; ++i) {
                ds.write(counters[i]);
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public static void load(DataInputStream ds) {
        if (counters == null) {
            counters = new int[]{0, 0, 0};
        }
        try {
            level = ds.read();
            turn = ds.read();
            for (int i = 0; i < counters.length; ++i) {
                counters[i] = ds.read();
            }
            return;
        }
        catch (Exception e) {
            // After a read failure the counters restart at zero, while `level` and `turn` keep
            // whatever was read.
            counters = new int[]{0, 0, 0};
        }
    }
}
