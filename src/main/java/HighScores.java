/*
 * Keeps two static tables, highScores and recentScores, each a Vector of alternating name and
 * Integer score entries, so pair n sits at elements 2n and 2n+1. initTables must run before any
 * other call. It seeds five high pairs and ten recent pairs, with names taken from Display2
 * strings. The getters turn a pair index into those positions and return -1 or null when it is out
 * of range. addScore keeps the high table in descending order and trims it to ten pairs.
 */
import java.util.Vector;

public final class HighScores {
    public static Vector highScores;
    public static Vector recentScores;

    public static void initTables() {
        highScores = new Vector();
        recentScores = new Vector();

        for (int i = 0; i < 5; i++) {
            highScores.addElement(Display2.getString(3 + i));
            // Scores fall by 2500 per row: i=0 gives 15000 and i=4 gives 5000.
            highScores.addElement(new Integer(15000 - 2500 * i));
        }

        for (int i = 0; i < 10; i++) {
            recentScores.addElement(Display2.getString(12 + i));
            recentScores.addElement(new Integer(0));
        }
    }

    public static int getScore(int index, boolean recent) {
        int score = 0;
        if (recent) {
            // (size-1)/2 is the last pair index: ten pairs are 20 elements, so (19)/2 = 9 and
            // indices 0..9 pass.
            if ((index >= 0) && (index <= (HighScores.recentScores.size() - 1) / 2)) {
                score = ((Integer) HighScores.recentScores.elementAt((index << 1) + 1)).intValue();
                return score;
            }

        } else if ((index >= 0) && (index <= (HighScores.highScores.size() - 1) / 2)) {
            score = ((Integer) HighScores.highScores.elementAt((index << 1) + 1)).intValue();
            return score;
        }
        score = -1;

        return score;
    }

    public static String getName(int index, boolean recent) {
        String str = null;
        if (recent) {
            if ((!recent) || (index << 1 < HighScores.recentScores.size())) {
                str = (String) HighScores.recentScores.elementAt(index << 1);
                return str;
            }

        } else if (index << 1 < HighScores.highScores.size()) {
            str = (String) HighScores.highScores.elementAt(index << 1);
            return str;
        }
        str = null;

        return str;
    }

    public static int getCount(boolean recent) {
        int i = 0;
        if (recent) {
            i = HighScores.recentScores.size() / 2;
        } else {
            i = HighScores.highScores.size() / 2;
        }

        return i;
    }

    public static int getLastIndex() {
        int i = 0;
        if (HighScores.recentScores == null) {
            return 0;
        }

        // Passes 0 and the last pair index (pairs minus one) to Display2.randomInt.
        i = Display2.randomInt(0, HighScores.recentScores.size() / 2 - 1);

        return i;
    }

    public static void addScore(int score, String name) {
        boolean bool = false;
        // entries are stored as name/score pairs, sorted by descending score
        for (int i = 0; i < HighScores.highScores.size(); i += 2) {
            // The comparison is strict, so a score equal to an existing one goes after it. For
            // example, adding 12000 to the seeded table skips 15000 and 12500 and is inserted
            // before 10000 at element 4.
            if (((Integer) HighScores.highScores.elementAt(i + 1)).intValue() < score) {
                // The score is inserted first and the name second at the same position, so the
                // name ends up before its score.
                HighScores.highScores.insertElementAt(new Integer(score), i);
                HighScores.highScores.insertElementAt(name, i);
                bool = true;
                break;
            }
        }

        // A score that beats no entry is appended only while fewer than ten pairs exist.
        if ((!bool) && (HighScores.highScores.size() / 2 < 10)) {
            HighScores.highScores.addElement(name);
            HighScores.highScores.addElement(new Integer(score));
        }

        // 20 elements make ten pairs; the removals drop the lowest entries from the end.
        while (HighScores.highScores.size() > 20)
            HighScores.highScores.removeElementAt(HighScores.highScores.size() - 1);
    }
}
