/**
 * Holds a turn step of half of 45 in MathUtil fixed point.
 */
public final class Tuning {
    public static int turnStep = MathUtil.toFixed(45) / 2;
}
