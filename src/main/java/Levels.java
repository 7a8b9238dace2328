/** Levels that give an upgrade point: enough for every upgrade (3 x 10). */
public final class Levels {
    public static int count() {
        return LevelData.curveValues.length * (LevelData.curveValues[0].length - 1);
    }
}
