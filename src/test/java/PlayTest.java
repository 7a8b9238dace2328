/*
 * Plays one game from start to game over through reflection. First it checks two helpers: a
 * squared distance too large for an int, and the heading line that Display2 draws. Then it dives,
 * moves an edible creature onto the ship until it is collected, and expects more fuel and a
 * positive level score. clearLevel collects every Actor until the level counter moves on. After a
 * second dive, an empty tank must lead to score screen 26 with phase 5, and a key press to
 * high-score entry 25. The creature search, the level clearing and the fuel refill all happen
 * through reads and writes of game fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {
    static int hg(String field) throws Exception {
        return ((Integer) Emu.get(Emu.hg, field)).intValue();
    }

    /**
     * The filter compares the exact runtime class name, so subclasses of Actor are left out.
     */
    static Vector creatures() throws Exception {
        Vector all = (Vector) Emu.get(Emu.hg, "entities"), found = new Vector();
        for (int i = 0; i < all.size(); i++)
            if (all.elementAt(i).getClass().getName().equals("Actor")) found.addElement(all.elementAt(i));
        return found;
    }

    /** Every creature of the level eaten, until the next level is counted. */
    static void clearLevel() throws Exception {
        // The entity list is fetched again on every round, so creatures added meanwhile are also
        // collected. The loop ends when the level number changes, or after 200 rounds of 100 ms
        // (20 s).
        for (int level = hg("level"), n = 0; hg("level") == level && n < 200; n++, Thread.sleep(100)) {
            Vector c = creatures();
            for (int i = 0; i < c.size(); i++) Emu.call(c.elementAt(i), "collect");
        }
    }

    static void dive(Object ship) throws Exception {
        Emu.key(-5);
        for (int i = 0; i < 40 && ((Integer) Emu.get(ship, "width")).intValue() != 128; i++) Thread.sleep(50);
        assertEquals("dived", 128, ((Integer) Emu.get(ship, "width")).intValue());
    }

    // Dive, eat (fuel and score), clear the level to the next, then an empty tank ends on screen 26 and the entry 25.
    @Test
    public void playEatsClearsALevelAndEndsWhenTheTankIsEmpty() throws Exception {
        Object ship = Emu.newGame();
        Constructor point = Emu.type("Point2").getConstructor(int.class, int.class);
        // 70000² = 4,900,000,000 exceeds the int maximum of 2,147,483,647, so the call must return
        // a Long for the values to match.
        assertEquals("far apart", 4900000000L, Emu.call(point.getDeclaringClass(), "distanceSquared", point.newInstance(0, 0), point.newInstance(70000, 0)));
        Image image = Image.createImage(40, 40);
        // Draws onto a blank 40×40 image centred at (20, 20).
        Emu.call(Emu.type("Display2"), "drawFrame", image.getGraphics(), 20, 20, 93, 0);     // heading 0 (up)
        int[] above = new int[1];
        // Samples the pixel at (20, 8), 12 px straight above the centre, where a line pointing up
        // must pass.
        image.getRGB(above, 0, 1, 20, 8, 1, 1);
        // Masking drops the alpha byte, so only the colour must be white.
        assertEquals("heading line up", 0xFFFFFF, above[0] & 0xFFFFFF);
        dive(ship);
        int fuel = ((Integer) Emu.get(ship, "fuel")).intValue();
        // A candidate needs a non-null owner and isHarmful false; the search gives up after 100
        // rounds of 50 ms.
        Object prey = null;                              // a creature that can be eaten
        for (int i = 0; prey == null && i < 100; i++, Thread.sleep(50)) {
            Vector c = creatures();
            for (int j = 0; prey == null && j < c.size(); j++)
                if (Emu.get(c.elementAt(j), "owner") != null && !((Boolean) Emu.get(c.elementAt(j), "isHarmful")).booleanValue())
                    prey = c.elementAt(j);
        }
        // The creature is moved again on every round, because it keeps swimming between checks.
        // Subtracting the half sizes puts its centre on the ship's position: with the ship at x 60
        // and halfWidth 8, posX becomes 52.
        for (int i = 0; i < 40 && !((Boolean) Emu.call(prey, "isCollected")).booleanValue(); i++) {
            Object at = Emu.get(prey, "position");      // the creature swims into the ship, centre on centre
            int x = ((Integer) Emu.call(ship, "getX")).intValue() - ((Integer) Emu.get(prey, "halfWidth")).intValue();
            int y = ((Integer) Emu.call(ship, "getY")).intValue() - ((Integer) Emu.get(prey, "halfHeight")).intValue();
            Emu.set(at, "posX", new Integer(x));
            Emu.set(at, "posY", new Integer(y));
            Thread.sleep(30);
        }
        assertTrue("eaten", ((Boolean) Emu.call(prey, "isCollected")).booleanValue());
        // Only a strict increase over the level read before eating passes.
        assertTrue("fuel", ((Integer) Emu.get(ship, "fuel")).intValue() > fuel);
        assertTrue("score", hg("levelScore") > 0);
        clearLevel();
        // Levels count from 0, so clearing the first level must give 1.
        assertEquals("next level", 1, hg("level"));
        assertTrue("score kept", hg("totalScore") > 0);
        // Waits up to 10 s for the phase to return to 2 before the next dive.
        for (long end = System.currentTimeMillis() + 10000; hg("phase") != 2 && System.currentTimeMillis() < end; Thread.sleep(50)) { }
        dive(ship);
        Emu.set(ship, "fuel", new Integer(0));
        assertTrue("score screen 26", Emu.waitScreen(26, 10000));
        // Phase 5 is the game-over state reached from the empty tank.
        assertEquals("game over", 5, hg("phase"));
        Thread.sleep(1000);                              // the fade
        Emu.key(-5);
        assertTrue("high score entry 25", Emu.waitScreen(25, 10000));
    }
}
