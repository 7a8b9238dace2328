/**
 * Gives the slow percentage as the negated achievement reward 1.
 */
public final class Modifiers {
    public static int slowPercent() {
        return -Achievements.reward(1);
    }
}
