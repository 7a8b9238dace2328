/** What the upgrades and achievements add to the combo time and to the fuel tank. */
public final class Upgrades {
    /** Bonus-time upgrade: a tenth of it lengthens the combo window; achievement 3 adds its ms. */
    public static int getComboTime() {
        return GameStats.getValue1() / 10 + Achievements.reward(3);
    }

    /** Fuel-drain upgrade: 10 a step below the first drain; achievement 0 adds its fuel. */
    public static int getFuelBonus() {
        return 10 * (LevelData.curveValues[2][0] - GameStats.getValue2()) + Achievements.reward(0);
    }
}
