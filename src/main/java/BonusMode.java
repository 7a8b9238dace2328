/**
 * Shows alert string 912 a third of the way down the screen, then, for low fuel and a positive
 * reward 4, adds that reward to the player's fuel, capped at the fixed-point maxSpeed.
 */
public final class BonusMode {
    public static void start(boolean lowFuel) {
        Glyphs.showAlert(Display2.getString(912), Display2.screenHeight / 3);
        Ship ship = HG.getPlayer();
        if (lowFuel && ship != null && Achievements.reward(4) > 0) {
            ship.fuel = Math.min(ship.fuel + MathUtil.toFixed(Achievements.reward(4)), MathUtil.toFixed(Ship.maxSpeed()));
        }
    }
}
