/**
 * Computes combo time and fuel bonus from game stats, a curve value and achievement rewards.
 */
public final class Upgrades {
    public static int getComboTime() {
        return GameStats.getBonusValue() / 10 + Achievements.reward(3);
    }

    public static int getFuelBonus() {
        return 10 * (LevelData.curveValues[2][0] - GameStats.getFuelValue()) + Achievements.reward(0);
    }
}
