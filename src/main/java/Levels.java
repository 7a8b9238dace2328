/**
 * Counts levels as curveValues rows times one less than row 0's length.
 */
public final class Levels {
    public static int count() {
        return LevelData.curveValues.length * (LevelData.curveValues[0].length - 1);
    }
}
