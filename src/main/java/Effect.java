/**
 * Steps a frame animation: advance adds one tick until a play-once effect finishes, and getFrame
 * shows each frame for two ticks, clamping to the last frame or wrapping. With 3 frames at tick 7,
 * frame 3 becomes 2 when played once, or 0 when looping.
 */
public final class Effect {
    private static final int TICKS_PER_FRAME = 2;
    private final int frames;
    private final boolean once;
    private int tick;

    public Effect(int frames, int once) {
        this.frames = Math.max(frames, 0);
        this.once = once != 0;
        tick = 0;
    }

    public void start() {
        tick = 0;
    }

    public void advance() {
        if (!isFinished()) {
            tick++;
        }
    }

    public int getFrame() {
        if (frames == 0) {
            return 0;
        }
        int frame = tick / TICKS_PER_FRAME;
        return once ? Math.min(frame, frames - 1) : frame % frames;
    }

    public boolean isFinished() {
        return once && tick >= frames * TICKS_PER_FRAME;
    }
}
