/*
 * An Actor of type and sprite 11 that steers on each update only while in state 1; setLevel
 * derives its forces and speeds from stage settings row 11. start calls setState(5), which moves
 * it to state 9, makes it visible and has HG check whether the level is cleared.
 */
import javax.microedition.lcdui.Graphics;

public final class Player extends Actor {

    public final void update() {
        updateScreen();
        switch (state) {

        case 1:
            steer(false);
            break;

        }
    }

    public Player() {
        super();
        typeId = 11;
        state = 1;
        rank = 1;
        setLevel(11);
        initSprite(11);
    }

    public final void setLevel(int kind) {

        int baseSpeed = LevelData.stageSettings[kind][0];

        // settings are converted to fixed point
        acceleration = (LevelData.stageSettings[kind][5] << 12) / 64;
        brakeForce = (LevelData.stageSettings[kind][4] << 12) / 64;
        turnForce = (LevelData.stageSettings[kind][6] << 12) / 64;
        hitPoints = LevelData.stageSettings[kind][3];

        // Speeds are percentages of Wave parameters: base 200 with param 1 at 50 gives 100, and
        // param 8 at 150 makes maxSpeed 150.
        speed = (baseSpeed * Wave.getParam(1)) / 100;
        maxSpeed = (speed * Wave.getParam(8)) / 100;

    }


    public final void setState(int newState) {
        state = newState;
        switch (state) {
        case 5:
            state = 9;
            visible = true;
            HG.checkLevelCleared();
            break;
        }

    }

    public final void onEvent(Sprite2 sprite) {
    }


    protected final void paintOverlay(Graphics g) {
    }

    @Override
    public final void start() {
        setState(5);

    }

    public final void release() {
    }

}
