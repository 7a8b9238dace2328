/** How much slower the creatures swim (%): achievement 1's -20 speed. */
public final class Modifiers {
    public static int slowPercent() {
        return -Achievements.reward(1);
    }
}
