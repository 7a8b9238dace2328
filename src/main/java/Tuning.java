/** Ship steering. */
public final class Tuning {
    /** One turn: 22.5 degrees (16 headings), fixed point. */
    public static int turnStep = MathUtil.toFixed(45) / 2;
}
