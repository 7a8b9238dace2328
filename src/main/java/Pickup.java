/**
 * A reward placed about a given point whose timer grows by 60 per update, and which becomes
 * visible once past LIFE.
 */
public final class Pickup extends Reward {
    private static final int LIFE = 20000;

    public Pickup(Point2 at) {
        setVariant(1);
        width = 64;
        home = new Point2(at);
        position = new Point2(at.posX - halfWidth, at.posY - halfHeight);
        updateScreen();
    }

    public void update() {
        // Counting from zero, 334 updates give 20040, past 20000, so visible turns true.
        if ((timer += 60) > LIFE) {
            visible = true;
        }
        updateScreen();
    }

    protected void leave() {
        leaving = true;
        owner = null;
        visible = true;
    }
}
