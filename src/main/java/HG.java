/*
 * startApp builds the canvas by class name, starts a StartupThread and enters run(), a 60 ms frame
 * that reschedules itself, chooses a state, turns key bits into actions and ticks that state,
 * while paint() draws it. ScrollMenu scenes sit on a stack, and numeric commands run by
 * executeCommand, some deferred to a fade's peak, move between them. The game keeps a width-sorted
 * entity list with collisions, fuel and scoring driven by a phase machine, and persists settings,
 * progress and a saved game in Display2 stores 0, 1 and 2. Writing -1 to state makes the next
 * frame choose again.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HG extends MIDlet implements Runnable
{
    /**
     * Timestamps from System.currentTimeMillis(); run() compares frameStartTime with lastFrameTime
     * to sleep out the rest of a 60 ms frame.
     */
    private long lastFrameTime;
    private long frameStartTime;
    public static HG instance = null;
    /**
     * Game clock in milliseconds, advanced by a fixed 60 per frame except while paused; key press
     * times stored in actions and the demo blink in paintWorld are measured against it.
     */
    public static int time = 0;
    private static Canvas canvas;
    private static StartupThread loader;
    private static boolean started;
    private static boolean paused;
    /**
     * Frame state: -1 means decide again on the next run(), 0 game, 1 scene stack, 2 paused, 3
     * fade, 5 loading, 8 splash, 9 error, 10 more-games. run() leaves 0, 6 and 7 in place once
     * set, so only an error or code that writes -1 moves out of them.
     */
    private static int state = -1;
    /**
     * Doubles as the splash image number in /s<n>.png during startup and as the screen chosen by
     * setScreen.
     */
    private static int screenIndex;
    private static Image splashImage;
    /**
     * Milliseconds left on the current splash image; in state 0 a nonzero value instead counts
     * down to running startCommand.
     */
    private static int splashTimer;
    private static int startCommand;
    /**
     * Fade direction: 1 while the border grows toward fadeLength, -1 while it shrinks back, 0 when
     * no fade runs; fadeCommand fires once at the turning point with fadeParam.
     */
    private static byte fadeDirection = 0;
    private static int fadeCommand = -1;
    private static int fadeParam = -1;
    private static int fadeStyle = 0;
    private static int fadeStep = 0;
    private static int fadeLength = 0;
    /**
     * Scene stack; topMenu indexes its top entry and is -1 when empty, and pushScene grows the
     * array one slot at a time when it is full.
     */
    private static ScrollMenu[] menus = new ScrollMenu[2];
    /**
     * Index of the nearest scrollable scene at or below topMenu, or 0; paintScenes draws from here
     * upward, so non-scrollable scenes appear as overlays on it.
     */
    private static byte baseMenu = -1;
    private static byte topMenu = -1;
    public static boolean ready;
    /**
     * Digits typed while paused, four bits per digit with the newest in the low nibble; cleared
     * each time the game pauses.
     */
    private static long cheatCode;
    private static int errorState = -1;
    /**
     * Loaded lazily by getSetting from store 0 and at least 9 bytes long; settingsBackup holds a
     * copy so command 4099 can undo edits.
     */
    private static byte[] settings = null;
    private static byte[] settingsBackup = null;
    // pairs of key code and text id of the key name
    private static int[] keyMap = {-21, 51, -22, 52, -1, 38, -2, 36, -5, 37, -6, 35, -20, 34, 48, 39, 49, 40, 50, 41,
            51, 42, 52, 43, 53, 44, 54, 45, 55, 46, 56, 47, 57, 48, 42, 50, 35, 49};
    // triples of trigger flags, last press time and key bit mask per action
    private static int[] actions = {1, 0, 524287, 1, 0, 128, 3, 0, 516, 3, 0, 2056, 3, 0, 8208, 3, 0, 32800, 7, 0,
            4160, 1, 0, 1, 1, 0, 2, 1, 0, 128, 1, 0, 256, 1, 0, 512, 1, 0, 1024, 1, 0, 2048, 1, 0, 4096, 1, 0, 8192, 1,
            0, 16384, 1, 0, 32768, 1, 0, 65536, 1, 0, 131072, 1, 0, 262144};
    public static String[] modeNames = {"MAIN", "GAME_ACHIEVEMENTS", "GAME", "POINTER", "IPHONE"};
    public static int[] modeFlags = {1, 1, 1, 0, 0};
    private static int inputVersion;
    private static int seenInputVersion;
    /**
     * Key state as bit masks where bit n is keyMap pair n: pressedKeys collects presses since the
     * last frame, heldKeys those still down, ignoredKeys those released or superseded and due to
     * be dropped.
     */
    private static int heldKeys = 0;
    private static int pressedKeys = 0;
    private static int ignoredKeys = 0;
    /**
     * One bit per action index, set when any of its keys was held in the last processed frame;
     * previousActions keeps the frame before, to tell a fresh press from a hold.
     */
    private static int activeActions = 0;
    private static int previousActions = 0;
    public static boolean hudVisible = false;
    public static boolean demoMode = false;
    public static boolean skipSavedGame = false;
    private static int hintTimer = -1;
    private static int effectTimer = -1;
    private static int resultTimer = 0;
    /**
     * Game phase: 1 intro, 2 play, 3 result pause, 4 waiting for the next level, 5 game over; only
     * setPhase changes it.
     */
    private static int phase = 0;
    private static int level = 0;
    private static int introTimer = 3000;
    private static int nextLevelTimer = 2500;
    /**
     * One AudioHolder per 64-pixel square of an area at least 320 by 320 pixels, rebuilt by
     * initWorld.
     */
    private static AudioHolder[][] grid = null;
    private static int gridColumns;
    private static int gridRows;
    private static Ship player = null;
    public static Vector entities;
    /**
     * levelScore is earned in the current level, shownScore trails it for the animated counter,
     * and totalScore sums finished levels and is what the saved game keeps.
     */
    private static int levelScore = 0;
    private static int shownScore = 0;
    private static int totalScore = 0;
    private static int cornerShift = 0;
    private static int cornerOffset = 0;
    private static int cornerTarget = 0;
    /**
     * cornerShake and cornerOffset push the four corner images outward; updateWorld eases the
     * first toward 0 and the second toward cornerTarget.
     */
    private static int cornerShake = 0;
    public static boolean featureFlag = false;
    /**
     * savedStage is the stage Wave selected when the level began and is written by saveGameState;
     * loadedStage is the value read back, passed once to LevelData.playStage and then reset to -1.
     */
    private static int savedStage = -1;
    private static int loadedStage = -1;
    public static boolean extraFlag = false;
    /**
     * Vertical HUD offset on screens up to 320 pixels high, eased toward hudShiftTarget each frame
     * and subtracted from the score bar position.
     */
    private static int hudShift = 0;
    private static int hudShiftTarget = 0;
    /**
     * Milliseconds until the next random MapObject spawn; its starting value of -1 makes the first
     * frame outside demoMode spawn at once.
     */
    private static int spawnTimer = -1;
    public static boolean infiniteFuel = false;
    public static boolean menuOpen = false;
    public static boolean saveDisabled = false;
    
    /**
     * Returns one settings byte, loading the array on first use: store 0 holds a length byte
     * followed by that many bytes, and the array is sized to at least 9 so indexes 0 to 8 exist.
     * If the store is absent or reading throws, as a negative length byte makes read do, the
     * defaults from ScrollMenu.makeHeader() are used instead. Example: a stored length of 5 gives
     * a 9-byte array whose last four bytes are 0.
     */
    public static byte getSetting(final int index) {
        if (HG.settings == null) {
            if (Display2.hasStore(0)) {
                try {
                    final DataInputStream in = Display2.openInput(0);
                    final byte length = in.readByte();
                    in.read(HG.settings = new byte[(length < 9) ? 9 : length], 0, length);
                    in.close();
                }
                catch (Throwable t) {
                    HG.settings = null;
                }
            }
            if (HG.settings == null) {
                HG.settings = ScrollMenu.makeHeader();
            }
        }
        return HG.settings[index];
    }
    
    /**
     * Forces the lazy load first so the write lands in the loaded array; only the low 8 bits are
     * kept, so 300 is stored as 44.
     */
    public static void setSetting(final int index, final int value) {
        if (HG.settings == null) {
            getSetting(index);
        }
        HG.settings[index] = (byte)value;
    }
    
    /**
     * Snapshots the settings for a later cancel through command 4099. getSetting must have loaded
     * settings first; the copy moves settings.length bytes into a 9-byte buffer, which fits when
     * no more than 9 were loaded.
     */
    public static void backupSettings() {
        if (HG.settingsBackup == null) {
            HG.settingsBackup = new byte[9];
        }
        System.arraycopy(HG.settings, 0, HG.settingsBackup, 0, HG.settings.length);
    }
    
    /**
     * Captures the single instance so static code such as executeCommand can call destroyApp on
     * it.
     */
    public HG() {
        this.lastFrameTime = System.currentTimeMillis();
        this.frameStartTime = System.currentTimeMillis();
        HG.instance = this;
    }
    
    @Override
    protected final void startApp() {
        // Setup runs only while started is false, that is on the first start or after destroyApp;
        // later startApp calls do nothing here.
        if (!HG.started) {
            HG.started = true;
            HG.ready = false;
            HG.time = 0;
            HG.canvas = null;
            new Vector();
            HG.loader = null;
            HG.paused = false;
            HG.state = -1;
            HG.screenIndex = -1;
            HG.splashImage = null;
            HG.splashTimer = 0;
            HG.startCommand = -1;
            HG.fadeDirection = 0;
            HG.fadeCommand = -1;
            HG.fadeStyle = 0;
            HG.fadeStep = 0;
            HG.fadeLength = 0;
            HG.menus = new ScrollMenu[2];
            HG.baseMenu = -1;
            HG.topMenu = -1;
            HG.cheatCode = 0L;
            try {
                // Creates the canvas by reflection, makes it current and records its size in
                // Display2 for layout code; any exception destroys the MIDlet.
                HG.canvas = (Canvas) Class.forName("MainCanvas").newInstance();
                Display.getDisplay(this).setCurrent(HG.canvas);
                Display2.screenWidth = HG.canvas.getWidth();
                Display2.screenHeight = HG.canvas.getHeight();
                Display2.screenHeight = HG.canvas.getHeight();
                Display2.screenWidth = HG.canvas.getWidth();
            }
            catch (Exception ex) {
                this.destroyApp(true);
            }
            // Mode 0 also loads splash /s0.png with a 3000 ms timer before the StartupThread
            // starts.
            startLoader(0, 0);
            // Runs the first frame directly; from then on run() keeps itself going through
            // callSerially.
            this.run();
        }
    }
    
    @Override
    protected final void destroyApp(final boolean unconditional) {
        HG.started = false;
        this.notifyDestroyed();
    }
    
    @Override
    public final void pauseApp() {
        setPaused(true);
    }
    
    public static boolean isPaused() {
        return HG.paused;
    }
    
    /**
     * Ignored until ready is true. Pausing sets state to -1 so the next frame switches to the
     * paused state, tells Display2 to pause and drops any half-typed cheat code; resuming only
     * calls Display2.onResume and lets run() choose the new state.
     */
    private static void setPaused(final boolean paused) {
        if (!HG.ready) {
            return;
        }
        if (HG.paused != paused) {
            HG.paused = paused;
            if (!paused) {
                Display2.onResume();
            }
            else {
                HG.state = -1;
                Display2.onPause();
                HG.cheatCode = 0L;
            }
        }
    }
    
    /**
     * Switches to a new screen: every scene is dropped, Transition.finishMenu is told the screen,
     * and state -1 makes the next frame choose again.
     */
    public static void setScreen(final int screen) {
        HG.screenIndex = screen;
        for (int i = HG.menus.length; --i >= 0; HG.menus[i] = null) {}
        HG.baseMenu = -1;
        HG.topMenu = -1;
        Transition.finishMenu(screen);
        HG.state = -1;
    }
    
    public static int getScreen() {
        return HG.screenIndex;
    }
    
    /**
     * Both key hooks hand a screen id to dispatchKey with no selected index; they differ only in
     * the history flag passed on.
     */
    public static final void keyPressed(final int screenId) {
        dispatchKey(screenId, -1, true);
    }
    
    public static final void keyReleased(final int screenId) {
        dispatchKey(screenId, -1, false);
    }
    
    /**
     * With a scene open, the top scene shows the given screen and the keys held now are ignored,
     * so the key that led here does not act on the new screen; with none open, a new ScrollMenu
     * for that screen is pushed instead.
     */
    private static void dispatchKey(final int screenId, final int selectedIndex, final boolean includeInHistory) {
        if (HG.topMenu != -1) {
            HG.menus[HG.topMenu].showScreen(screenId, selectedIndex, includeInHistory);
            ignoreHeldKeys();
        }
        else {
            pushScene(new ScrollMenu(screenId));
        }
    }
    
    /**
     * Pushes a scene, then moves baseMenu down to the nearest scrollable one. Example: with a
     * scrollable scene at 0 and an overlay at 1, pushing another overlay gives topMenu 2 and
     * baseMenu 0, so paintScenes draws scene 0's background and the title bars of 0, 1 and 2. Held
     * keys are ignored and state reset so input and frame state start fresh on the new scene.
     */
    public static final void pushScene(final ScrollMenu scrollMenu) {
        if (HG.topMenu + 1 == HG.menus.length) {
            final ScrollMenu[] grown = new ScrollMenu[HG.menus.length + 1];
            System.arraycopy(HG.menus, 0, grown, 0, HG.menus.length);
            HG.menus = grown;
        }
        HG.menus[++HG.topMenu] = scrollMenu;
        HG.baseMenu = HG.topMenu;
        while (!HG.menus[HG.baseMenu].scrollable && HG.baseMenu > 0) {
            --HG.baseMenu;
        }
        scrollMenu.layout();
        ignoreHeldKeys();
        HG.state = -1;
    }
    
    private static boolean isScreenActive() {
        return HG.topMenu > -1;
    }
    
    public static final ScrollMenu topScene() {
        return isScreenActive() ? HG.menus[HG.topMenu] : null;
    }
    
    /**
     * Removes the top scene after passing its id to ScrollMenu.onLeave; on an empty stack it only
     * recomputes baseMenu. The new top, if any, is laid out again before keys are ignored and
     * state reset.
     */
    public static final void popScene() {
        if (isScreenActive()) {
            ScrollMenu.onLeave(HG.menus[HG.topMenu].menuId);
            HG.menus[HG.topMenu] = null;
            --HG.topMenu;
        }
        HG.baseMenu = HG.topMenu;
        while (HG.baseMenu > 0 && !HG.menus[HG.baseMenu].scrollable) {
            --HG.baseMenu;
        }
        if (HG.topMenu > -1) {
            HG.menus[HG.topMenu].relayout();
        }
        ignoreHeldKeys();
        HG.state = -1;
    }
    
    /**
     * Starts a StartupThread for a mode and argument; while it lives run() stays in state 5, and
     * when it ends its result runs as the next command with its argument. Mode 0 also shows splash
     * /s0.png, and a failed image load leaves the splash fields unchanged.
     */
    private static void startLoader(final int mode, final int argument) {
        if (mode == 0) {
            try {
                HG.splashImage = Image.createImage("/s0.png");
                HG.screenIndex = 0;
                HG.splashTimer = 3000;
            }
            catch (Exception ex) {}
        }
        Display2.prepareScreen();
        (HG.loader = new StartupThread(mode, argument)).start();
        HG.state = -1;
    }
    
    /**
     * Lets loading code report progress for the bar drawn in state 5; the yield gives the display
     * thread a chance to repaint. Does nothing when no loader runs.
     */
    public static void setLoaderProgress(final int progress) {
        if (HG.loader != null) {
            HG.loader.progress = progress;
            Thread.yield();
        }
    }
    
    /**
     * Runs a numeric command: the top four bits pick the kind and the low 12 bits carry its
     * argument. Example: 20506 is 0x501A, kind 0x5000 with argument 26, which pushes a new scene
     * showing screen 26. Kind 0x1000 commands are matched by their full value, so 6145, which is
     * 0x1801, lands in that group. -1 means no command, and any exception inside is swallowed.
     */
    public static void executeCommand(final int command, final int param) {
        if (command == -1) {
            return;
        }
        final int commandType = command & 0xF000;
        final int commandArg = command & 0xFFF;
        try {
            switch (commandType) {
                case 4096: {
                    switch (command) {
                        // Confirms a settings edit: the backup is dropped, the settings applied,
                        // and a length byte of 9 followed by bytes 0 to 8 is written to store 0,
                        // the layout getSetting reads back. A failed write is ignored and the
                        // screen still closes.
                        case 4098: {
                            HG.settingsBackup = null;
                            Display2.applySettings();
                            Display2.refreshSettings();
                            try {
                                final DataOutputStream out = Display2.openOutput(0);
                                out.write(9);
                                out.write(HG.settings, 0, 9);
                                Display2.flushStore();
                                out.close();
                            }
                            catch (Throwable t) {}
                            topScene().popScreen();
                            break;
                        }
                        case 4099: {
                            // Cancels the edit by copying the backup taken by backupSettings over
                            // settings; that backup has to exist for this to succeed.
                            System.arraycopy(HG.settingsBackup, 0, HG.settings, 0, HG.settingsBackup.length);
                            HG.settingsBackup = null;
                            Display2.applySettings();
                            Display2.refreshSettings();
                            topScene().popScreen();
                            break;
                        }
                        case 4100: {
                            instance.destroyApp(false);
                            break;
                        }
                        case 4101: {
                            if (HG.topMenu != -1) {
                                HG.menus[HG.topMenu].popScreen();
                            }
                            break;
                        }
                        // Ends the splash sequence by releasing the image and letting Transition
                        // show its intro; run() issues this when no further splash image loads.
                        case 6145: {
                            HG.splashImage = null;
                            Transition.showIntro();
                            break;
                        }
                    }
                    break;
                }
                // Kind 0x2000 starts a loader whose mode is the low 12 bits.
                case 8192: {
                    startLoader(commandArg, param);
                    break;
                }
                case 12288: {
                    setScreen(commandArg);
                    break;
                }
                case 16384: {
                    dispatchKey(commandArg, param, true);
                    break;
                }
                // Kind 0x5000 builds an empty scene, shows the given screen with param in it and
                // pushes it onto the stack.
                case 20480: {
                    final ScrollMenu scrollMenu = new ScrollMenu();
                    scrollMenu.pushScreen(commandArg, param);
                    pushScene(scrollMenu);
                    break;
                }
                case 24576: {
                    ScrollMenu.moreGamesKey(commandArg);
                    break;
                }
                // Other kinds go to the top scene, which is first closed when its layoutType is 2
                // so the command reaches the scene beneath, and every such command is also passed
                // to Transition.dispatchEvent.
                default: {
                    if (isScreenActive()) {
                        if (topScene().layoutType == 2) {
                            popScene();
                        }
                        ScrollMenu.handleCommand(topScene(), command, param);
                    }
                    Transition.dispatchEvent(command, param);
                    break;
                }
            }
        }
        catch (Throwable t) {}
    }
    
    /**
     * Routes one triggered action by frame state and reports whether it was consumed, which stops
     * processInput from trying lower actions this frame. Action 1 pauses in states 0 and 1 and
     * resumes in state 2; errors are swallowed and count as not handled.
     */
    private static boolean handleAction(final int action, final boolean doubleTap, final boolean longPress) {
        boolean handled = false;
        try {
            switch (HG.state) {
                case 0: {
                    if (action == 1) {
                        setPaused(true);
                        handled = true;
                        break;
                    }
                    handled = Transition.runSubs(action, longPress);
                    break;
                }
                case 1: {
                    if (action == 1) {
                        setPaused(true);
                        handled = true;
                        break;
                    }
                    handled = HG.menus[HG.topMenu].handleKey(action, doubleTap, longPress);
                    break;
                }
                case 2: {
                    if (action == 1) {
                        setPaused(false);
                        handled = true;
                        break;
                    }
                    // Actions 9 to 18 add the digits 0 to 9, so actions 10 then 11 give the code
                    // 0x12. Transition.handleCheatCode decides whether the code matches, and a
                    // match resumes play; these actions stay unhandled so lower actions still run.
                    if (action >= 9 && action <= 18) {
                        HG.cheatCode = (HG.cheatCode << 4) | (action - 9);
                        if (Transition.handleCheatCode(HG.cheatCode)) {
                            setPaused(false);
                        }
                    }
                    break;
                }
                case 3: {
                    // A short action 0 press skips the fade: if it was still growing its command
                    // runs now, and the fade stops without its shrinking half.
                    if (action == 0 && !longPress) {
                        if (HG.fadeDirection == 1) {
                            executeCommand(HG.fadeCommand, HG.fadeParam);
                        }
                        HG.fadeDirection = 0;
                        handled = true;
                    }
                    break;
                }
                case 8: {
                    // Zeroing the timer makes the next frame move on to the following splash
                    // image.
                    if (action == 0) {
                        HG.splashTimer = 0;
                    }
                    break;
                }
                case 10: {
                    handled = ScrollMenu.moreGamesCommand(action);
                    break;
                }
            }
        }
        catch (Throwable t) {}
        return handled;
    }
    
    public static void setScreenSize(final int screenWidth, final int screenHeight) {
        if (!HG.ready) {
            Display2.screenWidth = screenWidth;
            Display2.screenHeight = screenHeight;
            return;
        }
        Display2.screenWidth = screenWidth;
        Display2.screenHeight = screenHeight;
    }
    
    public static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Begins a fade that grows one step per frame up to Transition.getBorderSize(style), runs
     * command with param -1 at the peak and then shrinks back; state -1 lets the next frame enter
     * state 3.
     */
    public static void startFade(final int style, final int command) {
        HG.fadeStyle = style;
        HG.fadeCommand = command;
        HG.fadeParam = -1;
        HG.fadeDirection = 1;
        HG.fadeLength = Transition.getBorderSize(HG.fadeStyle);
        HG.fadeStep = 0;
        HG.state = -1;
    }
    
    /**
     * One frame: sleeps out the rest of 60 ms since the previous frame, decides the state,
     * advances the clock, processes input, ticks the chosen state and updates Display2. It then
     * reschedules itself with callSerially and a repaint, or, when the state came out as -1, calls
     * itself again at once so a state is chosen before anything is painted. Any exception inside
     * the frame is swallowed.
     */
    public final void run() {
        try {
            this.frameStartTime = System.currentTimeMillis();
            final long elapsed = this.frameStartTime - this.lastFrameTime;
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                }
                catch (Exception ex) {}
            }
            this.lastFrameTime = System.currentTimeMillis();
            this.lastFrameTime = System.currentTimeMillis();
            // An error overrides everything. Otherwise states 0, 6 and 7 persist, and all others
            // are decided here in priority order: loader, splash, pause, fade, more-games, scenes,
            // then the game once ready.
            if (HG.errorState != -1) {
                HG.state = 9;
            }
            else if (HG.state != 0 && HG.state != 6 && HG.state != 7) {
                if (HG.loader != null) {
                    HG.state = 5;
                }
                else if (HG.splashImage == null && HG.state != 8) {
                    if (HG.paused) {
                        HG.state = 2;
                    }
                    else if (HG.fadeDirection != 0) {
                        HG.state = 3;
                    }
                    else if (ScrollMenu.isMoreGamesActive()) {
                        HG.state = 10;
                    }
                    else if (isScreenActive()) {
                        HG.state = 1;
                    }
                    else if (HG.ready) {
                        HG.state = 0;
                    }
                }
                else {
                    // Splash countdown in 60 ms steps; on expiry the next image /s<n>.png is tried
                    // with a fresh 3000 ms.
                    HG.splashTimer -= 60;
                    if (HG.splashTimer <= 0) {
                        HG.splashTimer = 3000;
                        do {
                            try {
                                HG.splashImage = Image.createImage("/s" + ++HG.screenIndex + ".png");
                            }
                            catch (Exception ex) {
                                HG.splashImage = null;
                            }
                        } while (HG.splashImage == null && HG.screenIndex < 0);
                        // Arriving at index 0 starts the mode-0 loader, a failed load ends the
                        // splash sequence through command 6145, and otherwise the new image is
                        // shown. Example: after /s0.png, /s1.png is tried; if it cannot be loaded,
                        // screenIndex and state become -1 and the intro starts.
                        if (HG.screenIndex == 0) {
                            startLoader(0, 0);
                            HG.state = 8;
                        }
                        else if (HG.splashImage == null) {
                            HG.screenIndex = (HG.state = -1);
                            executeCommand(6145, 0);
                        }
                        else {
                            HG.state = 8;
                        }
                    }
                    else {
                        HG.state = 8;
                    }
                }
            }
            // The clock stands still while paused, so double-tap timing and the demo blink freeze
            // with it.
            if (!HG.paused) {
                HG.time += 60;
            }
            // Input is processed after the state is chosen, so handleAction sees this frame's
            // state.
            processInput();
            switch (HG.state) {
                case 0: {
                    // In the game state a nonzero splashTimer counts down to startCommand, which
                    // runs once when it reaches 0.
                    if (HG.splashTimer != 0) {
                        HG.splashTimer -= 60;
                        if (HG.splashTimer <= 0) {
                            HG.splashTimer = 0;
                            executeCommand(HG.startCommand, 0);
                        }
                    }
                    Transition.dispatchTick();
                    break;
                }
                case 1: {
                    if (isScreenActive() && HG.topMenu != -1 && HG.topMenu < HG.menus.length) {
                        HG.menus[HG.topMenu].updateScroll();
                    }
                    break;
                }
                // When the loader thread has ended, its result command runs with its argument,
                // pause is cleared and the loader dropped. This case has no break, so the fade
                // below also advances while loading.
                case 5: {
                    if (HG.loader != null && !HG.loader.isAlive()) {
                        executeCommand(HG.loader.result, HG.loader.argument);
                        setPaused(false);
                        HG.loader = null;
                    }
                }
                // Advances the fade one step per frame. Growing past fadeLength runs the command
                // once, clears it and restarts from the border size going down; shrinking below 0
                // ends the fade. Example with border size 4: steps 1 to 5 grow, the command fires
                // at 5, then the step goes 4, 3, 2, 1, 0, -1 and stops.
                case 3: {
                    HG.fadeStep += HG.fadeDirection;
                    if (HG.fadeDirection == 1) {
                        if (HG.fadeStep > HG.fadeLength) {
                            executeCommand(HG.fadeCommand, HG.fadeParam);
                            HG.fadeCommand = -1;
                            HG.fadeDirection = -1;
                            HG.fadeStep = HG.fadeLength = Transition.getBorderSize(HG.fadeStyle);
                        }
                    }
                    else if (HG.fadeStep < 0) {
                        HG.fadeDirection = 0;
                    }
                    break;
                }
                case 10: {
                    ScrollMenu.tickMoreGames();
                    break;
                }
            }
            Display2.updateFrame();
            Thread.yield();
        }
        catch (Throwable t) {}
        // callSerially runs this method again on the display thread after pending paints, which
        // keeps the loop alive; it stops once destroyApp clears started.
        if (HG.started) {
            if (HG.state != -1) {
                Display.getDisplay(this).callSerially(this);
                HG.canvas.repaint();
            }
            else {
                this.run();
            }
        }
    }
    
    /**
     * Draws the current state; state 8 fills with the colour Display2 gives for the current splash
     * number and centres the image, anchor 3 being HCENTER with VCENTER. Errors while painting are
     * swallowed.
     */
    public static void paint(final Graphics graphics) {
        try {
            switch (HG.state) {
                case 0:
                case 1:
                case 3:
                case 7: {
                    paintScenes(graphics);
                    break;
                }
                case 2: {
                    Transition.paintCredits(graphics);
                    break;
                }
                case 5: {
                    if (HG.loader != null) {
                        Transition.paintProgress(graphics, HG.loader.mode, HG.loader.progress);
                    }
                    if (HG.fadeDirection != 0) {
                        Transition.paintBorders(graphics, HG.fadeStyle, HG.fadeStep, HG.fadeLength, HG.fadeDirection);
                        break;
                    }
                    break;
                }
                case 8: {
                    if (HG.splashImage != null) {
                        Display2.drawSplash(graphics, Display2.splashColor(0 + HG.screenIndex));
                        graphics.drawImage(HG.splashImage, Display2.screenWidth / 2, Display2.screenHeight / 2, 3);
                        break;
                    }
                    break;
                }
                case 9: {
                    Display2.drawSplash(graphics, 0);
                    break;
                }
                case 10: {
                    ScrollMenu.paintMoreGames(graphics);
                    break;
                }
            }
        }
        catch (Throwable t) {}
    }
    
    /**
     * With no scenes, Transition draws the frame alone. Otherwise the background comes from the
     * base scene when it is scrollable, else from Transition, then each scene from baseMenu to the
     * top adds its title bar and the top scene its arrows. A running fade is drawn last, over
     * everything.
     */
    public static void paintScenes(final Graphics graphics) {
        if (HG.topMenu == -1) {
            Transition.paintFrame(graphics);
        }else{
            if (HG.menus[HG.baseMenu].scrollable) {
                ScrollMenu.paintBackground(graphics, HG.menus[HG.baseMenu]);
            }else {
                Transition.paintFrame(graphics);
            }

            for (int i = HG.baseMenu; i <= HG.topMenu; i++) {
                ScrollMenu.paintTitleBar(graphics, HG.menus[i]);
            }
            ScrollMenu.paintArrows(graphics, HG.menus[HG.topMenu]);
        }

        if (HG.fadeDirection != 0) {
            Transition.paintBorders(graphics, HG.fadeStyle, HG.fadeStep, HG.fadeLength, HG.fadeDirection);
        }
    }
    
    public static Image getSplashImage() {
        return HG.splashImage;
    }
    
    public static void markDirty() {
        HG.seenInputVersion = 1;
        HG.inputVersion = 1;
    }
    
    /**
     * Turns key bits into actions once per frame. New presses join heldKeys, and ignored keys not
     * pressed again are dropped from both masks. Actions are scanned from the highest index down
     * and fire by their flags; the first one handleAction reports as handled ends the scan and
     * marks all current keys ignored, so actions below it get no turn and their activeActions bits
     * stay clear this frame.
     */
    private static void processInput() {
        if (HG.seenInputVersion != HG.inputVersion) {
            HG.seenInputVersion = HG.inputVersion;
        }
        HG.previousActions = HG.activeActions;
        HG.activeActions = 0;
        // Example: a key released last frame had its bit put in ignoredKeys by onKey; it is not in
        // pressedKeys, so it counts as released and leaves heldKeys. Pressing a second key makes
        // onKey ignore the first, so only the newest key stays held.
        HG.heldKeys |= HG.pressedKeys;
        if (HG.ignoredKeys != 0) {
            // ignored keys that are no longer pressed are released
            final int released = (HG.ignoredKeys &= HG.heldKeys) & ~HG.pressedKeys;
            HG.ignoredKeys &= ~released;
            HG.heldKeys &= ~released;
        }
        HG.pressedKeys = 0;
        final int held = HG.heldKeys;
        int index = HG.actions.length;
        boolean handled;
        do {
            index -= 3;
            if (index < 0) {
                return;
            }
            final int action = index / 3;
            handled = false;
            // An action continues when it was active last frame and the bit at its own index in
            // ignoredKeys is clear; a continuing action fires again only with flag 2, as a long
            // press.
            final boolean wasActive = (HG.previousActions & 1 << action) != 0 && (HG.ignoredKeys & 1 << action) == 0;
            // flag 1: fire on press, 2: fire while held, 4: detect a double tap
            final int flags = HG.actions[index];
            final int keys = HG.actions[index + 2];
            if ((keys & held) != 0) {
                HG.activeActions |= 1 << action;
                if (wasActive) {
                    if ((flags & 2) != 0) {
                        handled = handleAction(action, false, true);
                    }
                }
                else {
                    // A fresh press records its time. With flag 4 a press within 500 ms of the
                    // previous one is a double tap, unless some action sharing none of these keys
                    // was pressed after that previous press. Example: presses at 1000 and 1400 ms
                    // make a double tap, but a different key pressed at 1200 cancels it. Stored
                    // times start at 0, so a first press at time 500 or less also counts.
                    boolean doubleTap = false;
                    final int now = HG.time;
                    checkDoubleTap: {
                        if ((flags & 4) != 0) {
                            final int lastPress = HG.actions[index + 1];
                            if (doubleTap = now - lastPress <= 500) {
                                int other = HG.actions.length;
                                do {
                                    other -= 3;
                                    if (other < 0) {
                                        break checkDoubleTap;
                                    }
                                } while (HG.actions[other + 1] <= lastPress || (HG.actions[other + 2] & keys) != 0);
                                doubleTap = false;
                            }
                        }
                    }
                    HG.actions[index + 1] = now;
                    // Flag 1 fires on every fresh press; an action without it fires only on a
                    // double tap.
                    if ((flags & 1) != 0 || doubleTap) {
                        handled = handleAction(action, doubleTap, false);
                    }
                }
            }
        } while (!handled);
        ignoreHeldKeys();
    }
    
    /**
     * Maps a device key code to its keyMap bit by scanning key codes from the end; unknown codes
     * are ignored. Example: 51 sits as a key code at index 20, so it becomes bit 10, while its
     * place as a text id at index 1 is skipped because only even indexes are compared. A press
     * ignores the keys held so far and queues the new bit; a release queues the bit for removal by
     * processInput.
     */
    public static void onKey(final int keyCode, final boolean pressed) {
        int index = HG.keyMap.length;
        int bit;
        while (true) {
            index -= 2;
            if (index < 0) {
                bit = -1;
                break;
            }
            if (HG.keyMap[index] == keyCode) {
                bit = index >> 1;
                break;
            }
        }
        if (bit != -1) {
            if (pressed) {
                ignoreHeldKeys();
                HG.inputVersion = 1;
                HG.pressedKeys |= 1 << bit;
                return;
            }
            HG.ignoredKeys |= 1 << bit;
        }
    }
    
    /**
     * Marks every key held or just pressed as ignored, so processInput drops each one as soon as
     * it is not being pressed again.
     */
    private static void ignoreHeldKeys() {
        HG.ignoredKeys |= HG.heldKeys | HG.pressedKeys;
    }
    
    /**
     * Builds a comma-separated list of key names for an action's mask in bit order, using the text
     * id paired with each key code. Example: action 14 has mask 4096, bit 12, whose pair holds
     * text id 44. Mask bits have to lie within the 19 keyMap pairs, and the second argument is not
     * read.
     */
    public static String getActionKeys(final int action, final int unused) {
        StringBuffer text = null;
        final int keys = HG.actions[action * 3 + 2];
        for (int bit = 0; bit < 32; ++bit) {
            final int textId;
            if ((keys & 1 << bit) != 0x0 && (textId = HG.keyMap[(bit << 1) + 1]) != -1) {
                if (text == null) {
                    text = new StringBuffer();
                }
                else {
                    text.append(',').append(' ');
                }
                text = text.append(Display2.getString(textId));
            }
        }
        return text.toString();
    }
    
    /**
     * Builds a new game world: the cell grid, HUD glyphs, waves, camera bounds, an entity list
     * with the player ship, the saved game from store 2 unless demoMode or skipSavedGame is set,
     * and finally the first level. Positions are fixed point with pixel p at (p << 12) / 64, which
     * is p * 64, so the ship's 10240 is pixel 160, the middle of a 320-pixel area.
     */
    public static void initWorld() {
        // Cells are 64 pixels over at least 320; a 240 by 400 screen gives 6 columns and 7 rows.
        HG.gridColumns = Math.max(Display2.screenWidth, 320) / 64 + 1;
        HG.grid = new AudioHolder[HG.gridRows = Math.max(Display2.screenHeight, 320) / 64 + 1][HG.gridColumns];
        for (int i = 0; i < HG.gridRows; ++i) {
            for (int j = 0; j < HG.gridColumns; ++j) {
                HG.grid[i][j] = new AudioHolder();
            }
        }
        Glyphs.init();
        Wave.initialize();
        Camera.origin = new Point2();
        Camera.target = null;
        if (Camera.origin != null) {
            // Camera bounds keep half a screen inside the 320-pixel area. At width 240 the x range
            // is 7680 to 12800, pixels 120 to 200; a screen wider than 320 pins x at half its
            // width. Height uses a strict test, so exactly 320 takes the pinned branch, which
            // yields 10240 as the other branch would.
            final int minWidth = Math.min(320, Display2.screenWidth);
            final int minHeight = Math.min(320, Display2.screenHeight);
            final int maxWidth = Math.max(320, Display2.screenWidth);
            final int maxHeight = Math.max(320, Display2.screenHeight);
            Camera.minX = (minWidth >> 1 << 12) / 64;
            Camera.minY = (minHeight >> 1 << 12) / 64;
            if (320 >= Display2.screenWidth) {
                Camera.maxX = (maxWidth << 12) / 64 - (minWidth >> 1 << 12) / 64;
            }
            else {
                Camera.minX = (Display2.screenWidth >> 1 << 12) / 64;
                Camera.maxX = (Display2.screenWidth >> 1 << 12) / 64;
            }
            if (320 > Display2.screenHeight) {
                Camera.maxY = (maxHeight << 12) / 64 - (minHeight >> 1 << 12) / 64;
            }
            else {
                Camera.minY = (Display2.screenHeight >> 1 << 12) / 64;
                Camera.maxY = (Display2.screenHeight >> 1 << 12) / 64;
            }
        }
        HG.entities = new Vector();
        HG.hintTimer = -1;
        final Ship ship = new Ship(new Point2(10240, 10240));
        HG.player = ship;
        Camera.target = ship;
        Camera.origin = Camera.centerOn(ship);
        Camera.update();
        addEntity(HG.player);
        HG.savedStage = -1;
        HG.totalScore = 0;
        HG.shownScore = 0;
        HG.levelScore = 0;
        HG.level = 0;
        // Store 2 holds level, total score, stage, fuel as a long, damage and the Wave state, in
        // the order saveGameState writes them; fuel and damage also become the ship's saved
        // snapshot values. A failure keeps whatever was read before it, starting from level 0 and
        // score 0.
        if (!HG.demoMode && !HG.skipSavedGame && Display2.hasStore(2)) {
            try {
                final DataInputStream in = Display2.openInput(2);
                HG.level = in.readInt();
                HG.totalScore = in.readInt();
                HG.loadedStage = in.readInt();
                final Ship loaded = HG.player;
                try {
                    loaded.fuel = (int) in.readLong();
                    loaded.savedFuel = loaded.fuel;
                    loaded.damage = in.readInt();
                    loaded.savedDamage = loaded.damage;
                }
                catch (Exception ex) {}
                Wave.load(in);
                in.close();
            }
            catch (Exception ex) {}
        }
        startLevel();
    }
    
    /**
     * Prepares the current level: scores reset, then demoMode builds one of four scripted wave
     * layouts through Wave calls, while normal play asks LevelData for the level and passes a
     * loaded stage once. The stage Wave selects is kept for saveGameState, a one-time event plays
     * when flag 6 is set and a wave is active, and the intro phase begins.
     */
    private static void startLevel() {
        Glyphs.init();
        HG.shownScore = 0;
        HG.levelScore = 0;
        if (HG.demoMode) {
            final int stage = HG.level;
            Wave.reset();
            Wave.setParam(1, 100);
            Wave.setParam(8, 150);
            Wave.setParam(2, 50);
            Wave.setParam(3, 50);
            // Spawn lines just outside the visible area: a 400-pixel-high screen centres the area
            // with a 40-pixel margin, so top is minus image 275's width minus 40 and bottom is 360
            // plus that width.
            final int top = -Display2.getImageWidth(275) - Math.max((Display2.screenHeight - 320) / 2, 0);
            final int bottom = Math.max(Display2.screenHeight, 320) - Math.max((Display2.screenHeight - 320) / 2, 0) + Display2.getImageWidth(275);
            final int left = -Display2.getImageWidth(275) - Math.max((Display2.screenWidth - 320) / 2, 0);
            final int centerX = Math.max(320, Display2.screenWidth) / 2;
            switch (stage) {
                case 0: {
                    Wave.setParam(1, 100);
                    Wave.prepare();
                    Wave.setStart(centerX, bottom);
                    Wave.addWaypoint(centerX, 50);
                    break;
                }
                case 1: {
                    Wave.enableKind(2);
                    Wave.setParam(4, 25);
                    Wave.setParam(6, 300);
                    Wave.setParam(1, 250);
                    Wave.setParam(7, -300);
                    Wave.beginGroup();
                    Wave.setStart(centerX, top);
                    Wave.addTarget(160, 160, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(100, top);
                    Wave.addTarget(140, 120, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(220, top);
                    Wave.addTarget(200, 200, 0);
                    break;
                }
                case 2: {
                    Wave.setParam(5, 1073741823);
                    Wave.setParam(4, 2000);
                    Wave.setParam(6, -300);
                    Wave.setParam(1, 250);
                    Wave.setParam(7, -300);
                    Wave.beginGroup();
                    Wave.setStart(centerX, bottom);
                    Wave.addTarget(160, 160, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(45, bottom);
                    Wave.addTarget(45, 237, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(left, 152);
                    Wave.addTarget(45, 152, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(left, 90);
                    Wave.addTarget(64, 90, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(100, top);
                    Wave.addTarget(106, 75, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(162, top);
                    Wave.addTarget(162, 66, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.setStart(200, top);
                    Wave.addTarget(200, 62, 0);
                    break;
                }
                case 3: {
                    Wave.setParam(4, 2000);
                    Wave.setParam(6, 0);
                    Wave.setParam(1, 100);
                    Wave.setParam(7, -300);
                    Wave.beginGroup();
                    Wave.setStart(centerX, top);
                    Wave.addTarget(160, 160, 0);
                    Wave.setRepeat(2);
                    Wave.nextInGroup(-1);
                    Wave.beginGroup();
                    Wave.setStart(left, 160);
                    Wave.addTarget(120, 160, 0);
                    break;
                }
            }
            Wave.finish();
        }
        else {
            LevelData.playStage(HG.level, -1, HG.loadedStage);
        }
        // A loaded stage applies only to the first level after loading.
        HG.loadedStage = -1;
        HG.savedStage = Wave.getSelected();
        if (Display2.hasFlag(6) && Wave.getActive() != -1) {
            Display2.clearAlert();
            Display2.setFlag(6, false);
            Display2.playEvent(6);
        }
        setPhase(1);
    }
    
    /**
     * Per-frame game update: while entities exist, HUD and corner easing, random spawns,
     * collisions, entity updates with removal and the timed effect; then the camera, the HUD bars
     * and the phase logic. Every timer counts in fixed 60 ms frames.
     */
    public static void updateWorld() {
        if (HG.entities != null && HG.entities.size() > 0) {
            if (Display2.screenHeight <= 320) {
                final int playerOffset = HG.player.getY() - Camera.getOffsetY();
                // playerOffset is in world units and << 6 >> 12 divides it by 64 into pixels; a
                // player in the top fifth of a short screen moves the score HUD up by a third of
                // the height. Easing covers a fifth of the gap per frame, so 0 toward 80 goes 16,
                // 28, 38, 46.
                if (playerOffset << 6 >> 12 < Display2.screenHeight / 5) {
                    HG.hudShiftTarget = Display2.screenHeight / 3;
                }
                else {
                    HG.hudShiftTarget = 0;
                }
                if (HG.hudShift != HG.hudShiftTarget) {
                    final int step = Math.abs(HG.hudShiftTarget - HG.hudShift) / 5;
                    if (HG.hudShiftTarget > HG.hudShift) {
                        if ((HG.hudShift += step) > HG.hudShiftTarget) {
                            HG.hudShift = HG.hudShiftTarget;
                        }
                    }
                    else if ((HG.hudShift -= step) < HG.hudShiftTarget) {
                        HG.hudShift = HG.hudShiftTarget;
                    }
                }
            }
            // The shake decays toward 0 by a ninth of its size, at least 3 per frame, without
            // overshooting: 90 becomes 80, then 72.
            if (HG.cornerShake != 0) {
                final int shakeStep = Math.max(Math.abs(0 - HG.cornerShake) / 9, 3);
                if (0 > HG.cornerShake) {
                    if ((HG.cornerShake += shakeStep) > 0) {
                        HG.cornerShake = 0;
                    }
                }
                else if ((HG.cornerShake -= shakeStep) < 0) {
                    HG.cornerShake = 0;
                }
            }
            // cornerOffset eases toward cornerTarget by the same rule.
            if (HG.cornerOffset != HG.cornerTarget) {
                final int offsetStep = Math.max(Math.abs(HG.cornerTarget - HG.cornerOffset) / 9, 3);
                if (HG.cornerTarget > HG.cornerOffset) {
                    if ((HG.cornerOffset += offsetStep) > HG.cornerTarget) {
                        HG.cornerOffset = HG.cornerTarget;
                    }
                }
                else if ((HG.cornerOffset -= offsetStep) < HG.cornerTarget) {
                    HG.cornerOffset = HG.cornerTarget;
                }
            }
            // Outside demoMode a spawn comes every 6000 to 15000 ms as drawn by
            // Display2.randomInt. Kind 10 enters at a side edge at a random height and kind 12
            // just below the area at a random x; any other kind drawn spawns nothing.
            if (!HG.demoMode && (HG.spawnTimer -= 60) < 0) {
                HG.spawnTimer = Display2.randomInt(6000, 15000);
                final int randomX = Display2.randomInt(0, 320);
                final int randomWorldX = (randomX << 12) / 64;
                final int kind = Display2.randomInt(10, 12);
                final int areaWidth = Math.max(Display2.screenWidth, 320);
                final int areaHeight = Math.max(Display2.screenHeight, 320);
                switch (kind) {
                    case 10: {
                        int spawnX = 0;
                        final int spawnY = Display2.randomInt(0, areaHeight);
                        // Sides 0 or 3 put the spawn at x 0 and sides 1 or 2 at the area width;
                        // the second test is applied last.
                        final int side = Display2.setBit(0, Display2.randomInt(0, 3));
                        if (Display2.hasSide(side, 0) || Display2.hasSide(side, 3)) {
                            spawnX = 0;
                        }
                        if (Display2.hasSide(side, 2) || Display2.hasSide(side, 1)) {
                            spawnX = areaWidth;
                        }
                        addEntity(new MapObject(new Point2((spawnX << 12) / 64, (spawnY << 12) / 64), 10));
                        break;
                    }
                    case 12: {
                        addEntity(new MapObject(new Point2(randomWorldX, (areaHeight + 10 << 12) / 64), kind));
                        break;
                    }
                }
            }
            // Tests each pair of entities with an owner Body once. They collide when the squared
            // distance is at most the sum of their squared radii, both in world units: two
            // 10-pixel radii are 640 each, so centres up to about 905 units, about 14 pixels,
            // apart collide. Each side is told through onCollide.
            int i = HG.entities.size();
            while (--i >= 0) {
                if (((Sprite2)HG.entities.elementAt(i)).owner != null) {
                    int j = i;
                    while (--j >= 0) {
                        if (((Sprite2)HG.entities.elementAt(j)).owner != null) {
                            final Sprite2 first = (Sprite2)HG.entities.elementAt(i);
                            final Sprite2 second = (Sprite2)HG.entities.elementAt(j);
                            final Body firstBody = first.owner;
                            final Body secondBody = second.owner;
                            if (firstBody != null && secondBody != null) {
                                boolean colliding = false;
                                if (first != second) {
                                    final int firstRadius = (first.owner.getRadius() << 12) / 64;
                                    final int secondRadius = (second.owner.getRadius() << 12) / 64;
                                    final int dx = second.getX() - first.getX();
                                    final int dy = second.getY() - first.getY();
                                    colliding = (dx * dx + dy * dy <= firstRadius * firstRadius + secondRadius * secondRadius);
                                }
                                if (colliding) {
                                    first.onCollide(second);
                                    second.onCollide(first);
                                }
                            }
                        }
                    }
                }
            }
            // Every entity updates, then those whose isVisible() returns true are removed; both
            // loops run backward so removals do not shift indexes still to be visited.
            for (int k = HG.entities.size(); --k >= 0; ((Sprite2)HG.entities.elementAt(k)).update()) {}
            for (int k = HG.entities.size(); --k >= 0; ) {
                if (((Sprite2)HG.entities.elementAt(k)).isVisible()) {
                    HG.entities.removeElementAt(k);
                }
            }
            // While flag 17 is set, effect 8 triggers every 10000 ms.
            if ((HG.effectTimer -= 60) < 0 && Display2.hasFlag(17)) {
                Display2.triggerEffect(8);
                HG.effectTimer = Display2.randomInt(10000, 10000);
            }
        }
        Camera.update();
        if (Glyphs.messageBar != null && !Glyphs.messageBar.isDone()) {
            Glyphs.messageBar.update();
        }
        if (Glyphs.statusBar != null) {
            Glyphs.statusBar.update();
        }
        // Phase logic: the intro lasts 3000 ms with the hint timer held at 0, play handles
        // scoring, hints, fuel and game over, the result pause lasts 1000 ms, and the next level
        // starts once 2500 ms have passed and no ChaseSprite remains.
        switch (HG.phase) {
            case 1: {
                if ((HG.introTimer -= 60) < 0) {
                    setPhase(2);
                }
                HG.hintTimer = 0;
                Glyphs.hudBanner.update();
                return;
            }
            case 2: {
                if (HG.shownScore != HG.levelScore) {
                    // The shown score climbs by a fifth of the gap, at least 1: a gap of 500 adds
                    // 100, then 80.
                    HG.shownScore += Math.max(1, Math.abs(HG.levelScore - HG.shownScore) * 20 / 100);
                }
                Glyphs.scoreBar.update();
                if (Wave.getActive() == -1) {
                    Glyphs.clearMessage();
                }
                // Every 5000 ms of play the hint text 124 appears with the keys bound to action
                // 14; a hintTimer of -1 turns this off.
                if (HG.hintTimer != -1 && (HG.hintTimer += 60) > 5000) {
                    HG.hintTimer = 0;
                    Glyphs.showMessage(new StringBuffer().append(Display2.getString(124)).append(' ').append(getActionKeys(14, -1)).toString());
                }
                final Ship ship = HG.player;
                // Fuel drains only outside demoMode, without infiniteFuel, while warningCooldown
                // is not positive and the ship's width is 128. Per frame the drain is 60/1000 of
                // the fuel value plus damage, doubled when boosting and again when carrying, then
                // scaled by 100/120: a fuel value of 10 with no damage gives 0.6 * 100 / 120 = 0.5
                // in MathUtil fixed point.
                if (!HG.demoMode && !HG.infiniteFuel && ship.warningCooldown <= 0 && ship.width == 128) {
                    ship.fuelDrain = MathUtil.divFixed(MathUtil.toFixed(60), MathUtil.toFixed(1000));
                    final int carried = MathUtil.clamp(ship.damage, 0, ship.damage);
                    ship.fuelDrain = MathUtil.mulFixed(MathUtil.toFixed(GameStats.getFuelValue() + carried), ship.fuelDrain);
                    if (ship.isBoosting()) {
                        ship.fuelDrain = MathUtil.mulFixed(ship.fuelDrain, MathUtil.toFixed(2));
                    }
                    if (ship.isCarrying()) {
                        ship.fuelDrain = MathUtil.mulFixed(ship.fuelDrain, MathUtil.toFixed(2));
                    }
                    ship.fuelDrain = MathUtil.mulFixed(MathUtil.divFixed(ship.fuelDrain, MathUtil.toFixed(120)), MathUtil.toFixed(100));
                    ship.fuel -= ship.fuelDrain;
                    // Fuel as a percentage of Ship.maxSpeed(). Warnings fire once each below 2, 10
                    // and 25 percent, the 10 percent one only while isActive, and their flags
                    // clear once the level rises above the limit so they can repeat. The 2 percent
                    // warning also sets warningCooldown to 60, which halts the drain above while
                    // it stays positive.
                    final int percent = MathUtil.toInt(ship.fuel) * 100 / Ship.maxSpeed();
                    if (percent < 2 && !ship.emptyWarned) {
                        Glyphs.showAlert(Display2.getString(131075), Display2.screenHeight / 2);
                        if (!Display2.isSilent()) {
                            Display2.playCue(26);
                        }
                        ship.warningCooldown = 60;
                        ship.emptyWarned = true;
                    }
                    else {
                        if (percent > 2) {
                            ship.emptyWarned = false;
                        }
                        if (percent < 10 && !ship.lowWarned && ship.isActive) {
                            Glyphs.showAlert(Display2.getString(131076), Display2.screenHeight / 2);
                            Records.onLowFuel();
                            ship.alarmTime = 4000;
                            if (!Display2.isSilent()) {
                                Display2.playCue(25);
                            }
                            ship.lowWarned = true;
                        }
                        else {
                            if (percent > 10 && ship.lowWarned) {
                                ship.emptyWarned = false;
                                ship.lowWarned = false;
                                ship.isActive = false;
                            }
                            if (percent < 25 && !ship.quarterWarned) {
                                Glyphs.showAlert(Display2.getString(131074), Display2.screenHeight / 2);
                                ship.quarterWarned = true;
                            }
                            else if (percent > 25) {
                                ship.emptyWarned = false;
                                ship.lowWarned = false;
                                ship.quarterWarned = false;
                            }
                        }
                    }
                }
                // Fuel below zero ends the game through phase 5.
                if (MathUtil.toInt(HG.player.fuel) < 0) {
                    Display2.prepareScreen();
                    Display2.playEvent(10);
                    setPhase(5);
                    return;
                }
                break;
            }
            case 3: {
                if ((HG.resultTimer -= 60) < 0) {
                    setPhase(4);
                    return;
                }
                break;
            }
            case 4: {
                // startLevel sets phase 1, so this runs once per level change.
                if ((HG.nextLevelTimer -= 60) < 0 && noChasersLeft()) {
                    startLevel();
                }
                break;
            }
        }
    }
    
    /**
     * Draws the world: background, entities, the four corner images, the HUD for the phase and,
     * when no scene is open, the soft-key frames. Entities are painted from the end of the list,
     * so with addEntity's descending width order the widest is drawn last, on top.
     */
    public static void paintWorld(final Graphics graphics) {
        graphics.setColor(57, 125, 167);
        graphics.fillRect(0, 0, Math.max(Display2.screenWidth, 320), Math.max(Display2.screenHeight, 320));
        for (int i = HG.entities.size(); --i >= 0; ((Sprite2)HG.entities.elementAt(i)).paint(graphics)) {}
        final int inset = minScreenDim();
        int zoomShift = 0;
        HG.cornerShift = 0;
        // On screens narrower than 320 the right-hand corners move right by a quarter of the
        // smallest corner image, and a shift from the camera zoom and the side margin moves all
        // four left.
        if (320 > Display2.screenWidth) {
            HG.cornerShift = inset / 4;
            final int margin = (320 - Display2.screenWidth) / 2;
            final int scaled = MathUtil.mulFixed(MathUtil.toFixed(HG.cornerShift), MathUtil.toFixed(margin));
            zoomShift = MathUtil.toInt(MathUtil.divFixed(MathUtil.toFixed((Camera.getZoom() << 6 >> 12) / 2), scaled));
        }
        // Shake and cornerOffset push each corner outward: left corners left, right corners right,
        // top corners up, bottom corners down.
        Display2.drawImage(graphics, -HG.cornerShake - zoomShift - HG.cornerOffset, -HG.cornerShake - HG.cornerOffset, 26);
        Display2.drawImage(graphics, Display2.screenWidth - zoomShift + HG.cornerShake + HG.cornerShift + HG.cornerOffset, -HG.cornerShake - HG.cornerOffset, 27);
        Display2.drawImage(graphics, -HG.cornerShake - zoomShift - HG.cornerOffset, Display2.screenHeight + HG.cornerShake + HG.cornerOffset, 29);
        Display2.drawImage(graphics, Display2.screenWidth - zoomShift + HG.cornerShake + HG.cornerShift + HG.cornerOffset, Display2.screenHeight + HG.cornerShake + HG.cornerOffset, 28);
        // HUD per phase: the intro shows level + 1 and the active stage title, phases 4 and 5 show
        // nothing, and the rest show score, fuel, combo count and status bars.
        if (HG.hudVisible) {
            switch (HG.phase) {
                case 1: {
                    if (!HG.demoMode) {
                        Glyphs.paintLabel(graphics, Display2.screenWidth / 2, Glyphs.hudBanner.offset, HG.level + 1);
                    }
                    if (Wave.getActive() != -1) {
                        Glyphs.paintTitle(graphics, Glyphs.messageBar.offset, Display2.screenHeight / 2, Display2.screenWidth / 2, Display2.screenHeight / 3, Wave.getActive());
                    }
                    break;
                }
                case 4:
                case 5: {
                    break;
                }
                default: {
                    final int shownTotal = HG.shownScore + HG.totalScore;
                    final int scoreTotal = HG.levelScore + HG.totalScore;
                    Glyphs.paintScore(graphics, Display2.screenWidth / 2, Math.max(Display2.getImageWidth(52), -Display2.offsetOf(57, 6)) + Glyphs.scoreBar.offset + 8 - HG.hudShift, HG.player.fuel, MathUtil.toFixed(Ship.maxSpeed()), shownTotal, scoreTotal);
                    if (Glyphs.footer != null && Glyphs.footer.isDone()) {
                        Glyphs.paintSide(graphics, Display2.screenWidth / 2, Display2.screenHeight - Display2.getImageWidth(63), HG.player.comboCount);
                    }
                    if (Wave.getActive() == -1 && !HG.demoMode) {
                        Glyphs.paintHud(graphics);
                    }
                    if (Glyphs.statusBar != null && !Glyphs.statusBar.isDone()) {
                        Glyphs.paintBottom(graphics, Display2.screenHeight - Glyphs.statusBar.offset);
                    }
                    if (Glyphs.footer != null && !Glyphs.footer.isDone()) {
                        Glyphs.paintFooter(graphics, Display2.screenHeight - Glyphs.footer.offset);
                        break;
                    }
                    break;
                }
            }
        }
        if (topScene() == null) {
            int hint = -1;
            switch (HG.phase) {
                case 1:
                case 3:
                case 4: {
                    if (GameStats.hasLevel()) {
                        hint = 9;
                    }
                    break;
                }
                case 2: {
                    if (GameStats.hasLevel()) {
                        hint = 9;
                    }
                    if (HG.player.width == 5248 && (!HG.demoMode || HG.level < 4)) {
                        hint = 7;
                        break;
                    }
                    break;
                }
            }
            // In demoMode soft key 9 blinks, drawn while time / 485 is even, so 485 ms on and 485
            // off; other hints are always drawn.
            if ((HG.demoMode && hint == 9 && (HG.time / 485 & 0x1) == 0x0) || (HG.demoMode && hint != 9) || !HG.demoMode) {
                Display2.drawFrame(graphics, 0, Display2.screenHeight, 75, hint, 36);
            }
            Display2.drawFrame(graphics, Display2.screenWidth, Display2.screenHeight, 75, 2, 40);
        }
    }
    
    /**
     * Smallest width or height among corner images 26 to 29, used as the inset for corner
     * movement.
     */
    private static int minScreenDim() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < 4; ++i) {
            final int corner = i + 26;
            min = Math.min(Math.min(min, Display2.getImageHeight(corner)), Display2.getImageWidth(corner));
        }
        return min;
    }
    
    /**
     * Game-side handling of an action, returning true when consumed. Action 7 opens a menu when
     * GameStats.hasLevel(), except in play with ship width 5248 outside demoMode; demoMode pushes
     * an empty scene and runs command 10, which reaches that scene's command handler. In play with
     * width 5248, actions 6 and 7 change the ship rank on a short press; actions 3 and 4 turn the
     * ship and return false so processInput keeps scanning; action 8 pushes a ScrollMenu built
     * with 15.
     */
    public static boolean handleGameAction(final int action, final boolean longPress) {
        switch (action) {
            case 7: {
                if (GameStats.hasLevel() && (HG.demoMode || HG.phase != 2 || HG.player.width != 5248)) {
                    if (HG.demoMode) {
                        pushScene(new ScrollMenu());
                        executeCommand(10, 23);
                    }
                    else {
                        if (Display2.hasFlag(2)) {
                            Display2.clearFlag(2);
                        }
                        pushScene(new ScrollMenu());
                        topScene().openScreen(22);
                    }
                    return true;
                }
                break;
            }
        }
        switch (HG.phase) {
            case 2: {
                if (HG.player.width == 5248) {
                    switch (action) {
                        case 6:
                        case 7: {
                            if (!longPress && (!HG.demoMode || HG.level < 4)) {
                                Glyphs.reset();
                                final Ship ship = HG.player;
                                // This branch is entered only with width 5248, so setRank(4) is
                                // the case taken; the corners then move out by a quarter of the
                                // inset, hints stop and the score bar restarts. Long presses are
                                // still consumed.
                                switch (ship.width) {
                                    case 128: {
                                        ship.setRank(3);
                                        break;
                                    }
                                    case 5248: {
                                        ship.setRank(4);
                                        break;
                                    }
                                }
                                HG.cornerTarget = minScreenDim() / 4;
                                HG.hintTimer = -1;
                                Glyphs.scoreBar.start(0);
                            }
                            return true;
                        }
                    }
                }
                switch (action) {
                    case 3: {
                        HG.player.turn(-1);
                        return false;
                    }
                    case 4: {
                        HG.player.turn(1);
                        return false;
                    }
                    case 8: {
                        pushScene(new ScrollMenu(15));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Enters a phase. In demoMode some level and phase pairs first adjust the Wave track and
     * parameters; then each phase's entry work runs, and HG.phase changes only at the end, so
     * entity callbacks still see the old phase. Phase 4 banks levelScore into totalScore outside
     * demoMode and advances the level; phase 5 banks and reports the final score, resets Wave and
     * starts a fade whose command 20506 pushes a scene with screen 26.
     */
    private static void setPhase(final int newPhase) {
        if (HG.demoMode) {
            switch (newPhase) {
                case 1: {
                    switch (HG.level) {
                        case 0: {
                            Wave.setTrack(38);
                            Wave.setParam(1, 400);
                            break;
                        }
                        case 2: {
                            Wave.setTrack(44);
                            Wave.setParam(4, 25);
                            Wave.setParam(6, 1);
                            Wave.setParam(1, 600);
                            Wave.setParam(7, -300);
                            break;
                        }
                        case 3: {
                            Wave.setTrack(46);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (HG.level) {
                        case 0: {
                            Wave.setParam(1, 100);
                            Wave.start();
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (HG.level) {
                        case 1: {
                            Wave.setTrack(42);
                            break;
                        }
                        case 2: {
                            Wave.setTrack(45);
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    switch (HG.level) {
                        case 0: {
                            Wave.setTrack(41);
                            break;
                        }
                        case 1: {
                            Wave.setParam(5, 0);
                            Wave.setTrack(43);
                            break;
                        }
                        case 3: {
                            Wave.setTrack(47);
                            GameStats.advanceTurn();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        switch (newPhase) {
            case 1: {
                for (int size = HG.entities.size(); --size >= 0; ((Sprite2)HG.entities.elementAt(size)).onIntro()) {}
                if (Wave.getActive() != -1) {
                    Glyphs.messageBar.start(0);
                }
                HG.introTimer = 3000;
                break;
            }
            case 2: {
                HG.hintTimer = 0;
                for (int size = HG.entities.size(); --size >= 0; ((Sprite2)HG.entities.elementAt(size)).onStart()) {}
                if (Wave.getActive() == -1) {
                    Glyphs.showText(131078);
                }
                break;
            }
            case 3: {
                HG.cornerTarget = 0;
                HG.resultTimer = 1000;
                for (int size = HG.entities.size(); --size >= 0; ((Sprite2)HG.entities.elementAt(size)).onFinish()) {}
                break;
            }
            case 4: {
                for (int size = HG.entities.size(); --size >= 0; ((Sprite2)HG.entities.elementAt(size)).onNext()) {}
                if (!HG.demoMode) {
                    if (Wave.getActive() != -1) {
                        Records.onStageCleared(Wave.getSelected());
                    }
                    Records.onLevelCleared(HG.level);
                    HG.totalScore += HG.levelScore;
                }
                if (Glyphs.statusBar != null) {
                    Glyphs.statusBar.finish();
                }
                if (Glyphs.footer != null) {
                    Glyphs.footer.finish();
                }
                HG.nextLevelTimer = 2500;
                ++HG.level;
                break;
            }
            case 5: {
                if (!HG.demoMode) {
                    Records.onGameOver(HG.totalScore += HG.levelScore);
                }
                Records.finish();
                Wave.initialize();
                startFade(4, 20506);
                break;
            }
        }
        HG.phase = newPhase;
    }
    
    public static Ship getPlayer() {
        return HG.player;
    }
    
    public static int getTotalScore() {
        return HG.totalScore;
    }
    
    public static int getLevelIndex() {
        return HG.level;
    }
    
    /**
     * True when no entity is a ChaseSprite; phase 4 waits on this before the next level.
     */
    private static boolean noChasersLeft() {
        for (int size = HG.entities.size(); --size >= 0; ) {
            if (HG.entities.elementAt(size) instanceof ChaseSprite) {
                return false;
            }
        }
        return true;
    }
    
    public static Vector getEntities() {
        return HG.entities;
    }
    
    /**
     * Appends an entity and re-sorts the list with a bubble sort that swaps neighbours through
     * remove and insert. Equal widths never swap, so they keep insertion order. Example: widths
     * 5248 and 128 plus a new 300 become 5248, 300, 128.
     */
    public static void addEntity(final Object entity) {
        HG.entities.addElement(entity);
        final int last = HG.entities.size() - 1;
        int i = 0;
        // keeps the list ordered by descending width
        while (i < last) {
            for (int j = i; j < last; ++j) {
                final Sprite2 current = (Sprite2)HG.entities.elementAt(j);
                final Sprite2 next = (Sprite2)HG.entities.elementAt(j + 1);
                if (current.width < next.width) {
                    HG.entities.removeElementAt(j);
                    HG.entities.removeElementAt(j);
                    HG.entities.insertElementAt(current, j);
                    HG.entities.insertElementAt(next, j);
                }
            }
            ++i;
        }
    }
    
    /**
     * Reports the pickup, spawns a kind 8 MapObject at the reward's position and adds 4 to the
     * player's damage, which the fuel drain adds to the fuel value.
     */
    public static void collectReward(final Reward reward) {
        Records.onRewardCollected();
        addEntity(new MapObject(reward.position, 8));
        final Ship ship = HG.player;
        if (reward == null) {
            ship.reward = null;
        }
        ship.damage += 4;
    }
    
    /**
     * Moves to the result phase once no Actor or Entity in the list reports isDone() as false; an
     * empty list counts as cleared.
     */
    public static void checkLevelCleared() {
        int size = HG.entities.size();
        boolean remaining;
        while (true) {
            if (--size < 0) {
                remaining = false;
                break;
            }
            if (HG.entities.elementAt(size) instanceof Actor && !((Actor)HG.entities.elementAt(size)).isDone()) {
                remaining = true;
                break;
            }
            if (HG.entities.elementAt(size) instanceof Entity && !((Entity)HG.entities.elementAt(size)).isDone()) {
                remaining = true;
                break;
            }
        }
        if (!remaining) {
            setPhase(3);
        }
    }
    
    /**
     * Scales points by Wave parameter 3 as a percentage, truncating: 200 points at 150 give 300,
     * and 5 at 50 give 2.
     */
    public static void addScore(final int points) {
        HG.levelScore += points * Wave.getParam(3) / 100;
    }
    
    /**
     * Writes store 1: a count byte and that many ints for CodeBuffer, then Keypad, GameStats and
     * Records, then both score tables. Each table writes its element count, two per entry, as one
     * byte, then per entry a length byte, the name's chars and the score int; write keeps only the
     * low 8 bits, so counts and lengths must stay below 256. loadProgress reads the same order.
     * Failures inside the inner blocks are skipped, but one outside them abandons the rest of the
     * write.
     */
    public static void saveProgress() {
        try {
            final DataOutputStream dataOutputStream = Display2.openOutput(1);
            // Without a buffer, 17 slots are filled with spaces (32) and text 122 is copied over
            // the start; that text must fit the 17 slots.
            if (CodeBuffer.buffer == null) {
                CodeBuffer.buffer = new int[17];
                final String initialName = Display2.getString(122);
                for (int i = 0; i < 17; ++i) {
                    CodeBuffer.buffer[i] = 32;
                }
                for (int j = 0; j < initialName.length(); ++j) {
                    CodeBuffer.buffer[j] = initialName.charAt(j);
                }
            }
            try {
                dataOutputStream.write(CodeBuffer.buffer.length);
                for (int k = 0; k < CodeBuffer.buffer.length; ++k) {
                    dataOutputStream.writeInt(CodeBuffer.buffer[k]);
                }
            }
            catch (Exception ex) {}
            Keypad.save(dataOutputStream);
            GameStats.save(dataOutputStream);
            Records.save(dataOutputStream);
            try {
                final int highCount = HighScores.highScores.size();
                final int recentCount = HighScores.recentScores.size();
                dataOutputStream.write(highCount);
                for (int i = 0; i < highCount;) {
                    final String name = (String)HighScores.highScores.elementAt(i++);
                    dataOutputStream.write(name.length());
                    dataOutputStream.writeChars(name);
                    dataOutputStream.writeInt(((Integer)HighScores.highScores.elementAt(i++)).intValue());
                }
                dataOutputStream.write(recentCount);
                for (int i = 0; i < recentCount;) {
                    final String name = (String)HighScores.recentScores.elementAt(i++);
                    dataOutputStream.write(name.length());
                    dataOutputStream.writeChars(name);
                    dataOutputStream.writeInt(((Integer)HighScores.recentScores.elementAt(i++)).intValue());
                }
            }
            catch (Exception ex) {}
            Display2.flushStore();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Writes store 2 in the order initWorld reads it. Fuel and damage come from the ship's saved
     * snapshots rather than the live values, and both level score counters restart at 0. Flag 2 is
     * set once the store is flushed.
     */
    public static void saveGameState() {
        try {
            final DataOutputStream out;
            (out = Display2.openOutput(2)).writeInt(HG.level);
            out.writeInt(HG.totalScore);
            HG.shownScore = 0;
            HG.levelScore = 0;
            out.writeInt(HG.savedStage);
            final Ship ship = HG.player;
            try {
                out.writeLong(ship.savedFuel);
                out.writeInt(ship.savedDamage);
            }
            catch (Exception ex) {}
            Wave.save(out);
            Display2.flushStore();
            Display2.setFlag(2);
            out.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Reads store 1 in saveProgress's order. A count byte of 0 or a failed buffer read leaves
     * CodeBuffer.buffer null. Existing score tables are replaced by empty ones and refilled,
     * stepping by two because the count is of elements, and any error while reading them resets
     * both through HighScores.initTables().
     */
    public static void loadProgress() {
        try {
            final DataInputStream dataInputStream = Display2.openInput(1);
            try {
                final int length = dataInputStream.read();
                CodeBuffer.buffer = new int[length];
                if (length == 0) {
                    CodeBuffer.buffer = null;
                }
                else {
                    for (int i = 0; i < length; ++i) {
                        CodeBuffer.buffer[i] = dataInputStream.readInt();
                    }
                }
            }
            catch (Exception ex) {
                CodeBuffer.buffer = null;
            }
            Keypad.load(dataInputStream);
            GameStats.load(dataInputStream);
            Records.load(dataInputStream);
            if (HighScores.highScores != null) {
                HighScores.highScores = new Vector();
            }
            if (HighScores.recentScores != null) {
                HighScores.recentScores = new Vector();
            }
            try {
                // each entry takes two elements: its text and its value
                final int highCount = dataInputStream.read();
                for (int i = 0; i < highCount; i += 2) {
                    final char[] chars = new char[dataInputStream.read()];
                    for (int j = 0; j < chars.length; ++j) {
                        chars[j] = dataInputStream.readChar();
                    }
                    HighScores.highScores.addElement(String.valueOf(chars));
                    HighScores.highScores.addElement(new Integer(dataInputStream.readInt()));
                }
                final int recentCount = dataInputStream.read();
                for (int i = 0; i < recentCount; i += 2) {
                    final char[] chars = new char[dataInputStream.read()];
                    for (int j = 0; j < chars.length; ++j) {
                        chars[j] = dataInputStream.readChar();
                    }
                    HighScores.recentScores.addElement(String.valueOf(chars));
                    HighScores.recentScores.addElement(new Integer(dataInputStream.readInt()));
                }
            }
            catch (Exception ex) {
                HighScores.initTables();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Clears every part that saveProgress writes and returns to level 0.
     */
    public static void resetSaveState() {
        CodeBuffer.buffer = null;
        Keypad.reset();
        GameStats.reset();
        Records.reset();
        HighScores.initTables();
        HG.level = 0;
    }
    
    public static void setLevelIndex(final long levelIndex) {
        HG.level = (int)levelIndex;
    }
    
    public static void enterResultPhase() {
        setPhase(3);
    }
    
    public static void addBonus() {
        HG.levelScore += 5000;
    }
    
    /**
     * Advances GameStats and sends event -1 to the player once per pending record; the count is
     * read again on every pass.
     */
    public static void resumeFromPause() {
        for (int i = 0; i < Records.getPendingCount(); ++i) {
            GameStats.advanceTurn();
            HG.player.sendEvent(-1);
        }
    }
    
    /**
     * Drops the world's references so the player, entities and grid can be collected, then asks
     * the VM for a collection.
     */
    public static void releaseWorld() {
        HG.player = null;
        HG.entities = null;
        HG.grid = null;
        System.gc();
    }
}
