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

    public final void setLevel(int rank_) {

        int baseSpeed = LevelData.stageSettings[rank_][0];

        // settings are converted to fixed point
        acceleration = (LevelData.stageSettings[rank_][5] << 12) / 64;
        brakeForce = (LevelData.stageSettings[rank_][4] << 12) / 64;
        turnForce = (LevelData.stageSettings[rank_][6] << 12) / 64;
        hitPoints = LevelData.stageSettings[rank_][3];

        speed = (baseSpeed * Wave.getParam(1)) / 100;
        maxSpeed = (speed * Wave.getParam(8)) / 100;

    }


    public final void setState(int s) {
        state = s;
        switch (state) {
        case 5:
            state = 9;
            visible = true;
            HG.checkLevelCleared();
            break;
        }

    }

    public final void onEvent(Sprite2 s) {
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
