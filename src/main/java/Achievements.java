/**
 * Tracks five achievements. earn stores the latest index and, when a player and an entity list
 * exist, sends it to the player as an event; currentIcon adds that index to the icon base. reward
 * reads the bonus table only for earned entries. show lists each achievement's name, starred when
 * earned, with its progress.
 */
public final class Achievements {
    private static final int ICON = 84;  // icons: images 84..88
    private static int current;

    static void earn(int achievement) {
        current = achievement;
        if (HG.getPlayer() != null && HG.getEntities() != null) {
            HG.getPlayer().sendEvent(achievement);
        }
    }

    public static int currentIcon() {
        return ICON + current;
    }

    static int reward(int achievement) {
        return Records.isEarned(achievement) ? LevelData.bonusTable[achievement][2] : 0;
    }

    public static void show() {
        ScrollMenu menu = new ScrollMenu();
        menu.addItem(new TextBlock(Display2.getString(900).toUpperCase(), (byte) 0));
        for (int i = 0; i < 5; ++i) {
            menu.addItem(new DelayItem(5));
            menu.addItem(new TextBlock((Records.isEarned(i) ? "* " : "") + Display2.getString(901 + i).toUpperCase(), (byte) 0));
            // Progress is capped at the goal, so a count of 7 against a goal of 5 reads (5/5).
            menu.addItem(new TextBlock(Display2.getString(906 + i) + " (" + Math.min(Records.getCount(i), Records.getGoal(i)) + "/" + Records.getGoal(i) + ")", (byte) 0));
        }
        menu.actionParam1 = 4101;
        menu.actionCode = 1;
        menu.relayout();
        HG.pushScene(menu);
    }
}
