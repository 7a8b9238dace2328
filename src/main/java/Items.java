/**
 * Duration grows linearly: steps times Achievements.reward(2).
 */
public final class Items {
    public static int getDuration(int steps) {
        return steps * Achievements.reward(2);
    }
}
