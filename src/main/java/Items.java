/** Time bonuses: achievement 2 lengthens each of n combo steps by its ms. */
public final class Items {
    public static int getDuration(int steps) {
        return steps * Achievements.reward(2);
    }
}
