/*
 * Static hooks that route ticks, frame painting, load commands, menu choices, events and numeric
 * codes to HG, Display2, Keypad and Wave, chosen by the current screen or the given id. Most
 * switches act only on their listed ids and do nothing for any other. Transition borders, credits
 * and the loading screens are painted here too. The loading animation shares static state with
 * finishTransition: paintProgress scrolls two images in opposite directions and sets
 * loadingAnimDone once loading is at 100 percent, its effect has finished and both images are past
 * their limits. finishTransition polls that flag, starts a fade, and then resets the image
 * positions and effect for the next run.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Transition {
    private static boolean loadingAnimDone = false;
    private static Effect effect = null;
    private static int upperImageX = 0;
    private static int lowerImageX = 0;

    /**
     * Only screen 0 does work here, by updating HG's world.
     */
    public static void dispatchTick() {
        switch (HG.getScreen()) {
        case 0:
            HG.updateWorld();
            break;
        }
    }

    public static void showIntro() {
        HG.pushScene(new ScrollMenu(29));
    }

    /**
     * Command 0 loads the base resources, images and sounds, then the high score tables and saved
     * progress. Command 1 loads the larger resource and image set. Command 3 resets the more-games
     * menu. The return value is -1 for every command.
     */
    public static int runCommand(final int command) {
        switch (command) {
        case 0: {
            Display2.loadResource(4, true);
            Display2.loadResource(16, true);
            Display2.loadImage(1);
            Display2.loadImage(11);
            Display2.loadSound(16);
            Display2.loadSound(38);
            HighScores.initTables();
            HG.loadProgress();
            break;
        }
        case 1: {
            Display2.loadResource(8, true);
            Display2.loadResource(2, true);
            Display2.loadResource(1, true);
            Display2.loadResource(16, true);
            Display2.loadImage(8);
            Display2.loadImage(12);
            Display2.loadImage(15);
            Display2.loadImage(10);
            Display2.loadImage(9);
            Display2.loadImage(2);
            Display2.loadImage(4);
            Display2.loadImage(5);
            Display2.loadImage(3);
            Display2.loadImage(13);
            Display2.loadImage(14);
            Display2.loadImage(7);
            break;
        }
        case 2: {
            // This repeats command 0's loads, but only after the world is released and resources
            // are freed; it skips the high scores and progress.
            HG.releaseWorld();
            Display2.freeResources();
            Display2.loadResource(4, true);
            Display2.loadResource(16, true);
            Display2.clearCache();
            Display2.loadImage(1);
            Display2.loadImage(11);
            Display2.loadSound(16);
            Display2.loadSound(38);
            break;
        }
        case 3: {
            ScrollMenu.resetMoreGames();
            break;
        }
        }
        return -1;
    }

    /**
     * Phases 1 and 2 poll every 60 ms until paintProgress sets loadingAnimDone, then start a fade;
     * phase 2 switches to screen 1 first.
     */
    public static void finishTransition(final int phase) {
        switch (phase) {
        case 1: {
            while (!loadingAnimDone) {
                HG.sleep(60L);
            }
            HG.startFade(2, 12288);
            break;
        }
        case 2: {
            while (!loadingAnimDone) {
                HG.sleep(60L);
            }
            HG.setScreen(1);
            HG.startFade(2, 20492);
            break;
        }
        }
        // The next loading animation starts with the upper image 20 pixels right of the screen and
        // the lower one 20 pixels left of it.
        upperImageX = Display2.screenWidth + 20;
        lowerImageX = -20;
        effect = null;
    }

    /**
     * Item 0 clears Keypad state and then initialises HG's world; other items do nothing.
     */
    public static void finishMenu(final int item) {
        switch (item) {
        case 0: {
            Keypad.clearKeys();
            HG.initWorld();
            break;
        }
        }
    }

    public static void dispatchEvent(final int event, final int arg) {
        switch (event) {
        case 2: {
            HG.startFade(3, 8193);
            break;
        }
        // Events 5, 7 and 4 share a fall-through chain. 5 saves game state and then progress, 7
        // saves only progress, and all three switch to screen 1 with fade 5. Demo mode skips the
        // saves and reloads progress instead.
        case 5: {
            if (!HG.demoMode) {
                HG.saveGameState();
            }
        }
        // falls through
        case 7: {
            if (!HG.demoMode) {
                HG.saveProgress();
            }
        }
        // falls through
        case 4: {
            if (HG.demoMode) {
                HG.loadProgress();
            }
            HG.setScreen(1);
            HG.startFade(5, 8194);
            break;
        }
        case 6: {
            HG.startFade(1, 16409);
            break;
        }
        case 9: {
            break;
        }
        case 11: {
            // The list screen is opened on arg before it is pushed, so it is set up when it
            // becomes the top scene.
            final ListScreen listScreen;
            (listScreen = new ListScreen()).openScreen(arg);
            HG.pushScene(listScreen);
            break;
        }
        // If setting 0 is above 0, settings 0, 1 and 2 become 0, 1 and 0, and Display2 is reset
        // with option 0 either way. Event 24 sets them to 1, 0 and 0 unconditionally. Both then
        // reopen screen 12 on the top scene.
        case 23: {
            if (HG.getSetting(0) > 0) {
                HG.setSetting(0, 0);
                HG.setSetting(1, 1);
                HG.setSetting(2, 0);
            }
            Display2.resetState();
            Display2.setOption(0);
            HG.topScene().openScreen(12);
            break;
        }
        case 24: {
            HG.setSetting(0, 1);
            HG.setSetting(1, 0);
            HG.setSetting(2, 0);
            HG.topScene().openScreen(12);
            break;
        }
        case 25: {
            HG.resumeFromPause();
            break;
        }
        case 26: {
            HG.getPlayer().applyCheat();
            break;
        }
        case 27: {
            HG.infiniteFuel = !HG.infiniteFuel;
            break;
        }
        case 28: {
            Wave.debugAction();
            break;
        }
        case 29: {
            HG.addBonus();
            break;
        }
        // This forces level index 28 and goes straight to the result phase.
        case 30: {
            HG.setLevelIndex(28L);
            HG.enterResultPhase();
            break;
        }
        }
    }

    /**
     * Returns whether HG handled the command; commands are tried only on screen 0, and an
     * unhandled command 8 is passed to HG as key 15.
     */
    public static boolean runSubs(final int command, final boolean longPress) {
        boolean handled = false;
        switch (HG.getScreen()) {
        case 0: {
            handled = HG.handleGameAction(command, longPress);
            switch (command) {
            case 8: {
                if (!handled) {
                    HG.keyPressed(15);
                    break;
                }
                break;
            }
            }
            break;
        }
        }
        return handled;
    }

    // numeric cheat codes
    public static boolean handleCheatCode(final long code) {
        // Each recognised code runs one HG, Player or Wave action and returns true; any other code
        // returns false.
        if (code == 104433251L) {
            HG.enterResultPhase();
            return true;
        }
        if (code == 57881139L) {
            HG.addBonus();
            return true;
        }
        if (code == 7982018885447L) {
            HG.resumeFromPause();
            return true;
        }
        if (code == 126247460L) {
            HG.infiniteFuel = !HG.infiniteFuel;
            return true;
        }
        // Only bits 8 to 27 are compared, so the low 8 bits carry the level index passed to
        // setLevelIndex.
        if ((code & 0xFFFFF00L) == 38241280L) {
            HG.setLevelIndex(code & 0xFFL);
            return true;
        }
        if (code == 17219L) {
            HG.getPlayer().applyCheat();
            return true;
        }
        if (code == 2528569L) {
            Wave.debugAction();
            return true;
        }
        return false;
    }

    /**
     * Screen 0 is cleared to one fixed colour before HG paints the world over it; other screens
     * paint nothing here.
     */
    public static void paintFrame(final Graphics graphics) {
        switch (HG.getScreen()) {
        case 0: {
            Display2.clearScreen(graphics, 8421631);
            HG.paintWorld(graphics);
            break;
        }
        }
    }

    /**
     * Types 1 to 5 report a border of 6 and every other type reports 0.
     */
    public static int getBorderSize(final int type) {
        int size = 0;
        switch (type) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5: {
            size = 6;
            break;
        }
        }
        return size;
    }

    // jagged black bars closing in from the top and bottom edges
    public static void paintBorders(final Graphics graphics, final int type, final int step, final int steps, final int mode) {
        switch (type) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5: {
            // Only type 2 in mode 1 repaints the loading backdrop under the bars: two colour
            // halves, a row of image 89 tiles and image 74 at the top.
            if (type == 2 && mode == 1) {
                graphics.setColor(Display2.getColor(25));
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight / 2);
                graphics.setColor(Display2.getColor(24));
                graphics.fillRect(0, Display2.screenHeight / 2, Display2.screenWidth, Display2.screenHeight / 2);
                for (int i = 0; i < Display2.screenWidth; i += Display2.getImageWidth(89)) {
                    Display2.drawImage(graphics, i, Display2.screenHeight / 2, 89);
                }
                Display2.drawImage(graphics, Display2.screenWidth / 2, 5, 74);
            }
            graphics.setColor(0);
            final int toothWidth = Display2.screenWidth / 6;
            final int toothHeight = Display2.screenHeight / 6;
            // Each bar reaches half the screen when step equals steps: height 320 at step 3 of 6
            // gives 320 * 3 / 6 / 2 = 80-pixel bars top and bottom.
            final int barHeight = (step == 0) ? 0 : (Display2.screenHeight * step / steps / 2);
            graphics.fillRect(0, 0, Display2.screenWidth, barHeight);
            graphics.fillRect(0, Display2.screenHeight - barHeight, Display2.screenWidth, barHeight);
            int topX = 0;
            // Seven teeth, each a sixth of the width, span seven sixths of the screen and are
            // widened by 2 and 4 pixels so neighbours overlap. The bottom row starts half a tooth
            // left, which sets its teeth between the top ones.
            for (int j = 0; j < 7; ++j) {
                graphics.fillTriangle(topX - 2, barHeight, topX + toothWidth + 4, barHeight, topX + toothWidth / 2, barHeight + toothHeight);
                topX += toothWidth;
            }
            int bottomX = -toothWidth / 2;
            for (int k = 0; k < 7; ++k) {
                graphics.fillTriangle(bottomX - 2, Display2.screenHeight - barHeight, bottomX + toothWidth + 4, Display2.screenHeight - barHeight, bottomX + toothWidth / 2, Display2.screenHeight - barHeight - toothHeight);
                bottomX += toothWidth;
            }
            break;
        }
        }
    }

    public static void paintCredits(final Graphics graphics) {
        // The scenes are painted and shaded first. Strings 123 and 124 and HG's action key text
        // are then wrapped to the screen width less 10 and drawn from the last line upward.
        HG.paintScenes(graphics);
        graphics.setColor(0);
        Display2.shadeRect(graphics, 0, 0, Display2.screenWidth, Display2.screenHeight);
        final String[] lines;
        final int length = (lines = Display2.wrapText(new StringBuffer().append(Display2.getString(123)).append('\n').append('\n').append(Display2.getString(124)).append(' ').append(HG.getActionKeys(1, -1)).append('\n').append('\n').toString(), Display2.getFont(1), Display2.screenWidth - 10)).length;
        final int screenH = Display2.screenHeight;
        final int lineHeight = Display2.getLineHeight(1);
        final int lineStep = Display2.getLineHeight(1);
        // The last line sits at (screenH + (n - 1) * lineHeight) / 2: height 320 with 5 lines of
        // 16 puts the lines at 192, 176, 160, 144 and 128.
        int y = 0 + (screenH + (length - 1) * lineHeight) / 2;
        for (int i = length; --i >= 0; y -= lineStep) {
            Display2.drawText(graphics, Display2.screenWidth / 2, y, lines[i], 1, 3, 2, 16777215, 0);
        }
    }

    public static void paintProgress(final Graphics graphics, final int type, final int percent) {
        // The bar is two thirds of the screen width, centred and filled by percent: width 240
        // gives a 160 bar at x 40, with 40 filled at 25 percent.
        final int doubleWidth = Display2.screenWidth << 1;
        final int barWidth = doubleWidth / 3;
        final int barX = (Display2.screenWidth - barWidth) / 2;
        final int fillWidth = barWidth * percent / 100;
        switch (type) {
        case 0: {
            final Image image = HG.getSplashImage();
            Display2.clearScreen(graphics, 16777215);
            graphics.drawImage(image, Display2.screenWidth / 2, Display2.screenHeight / 2, 3);
            final int barY = (Display2.screenHeight + image.getHeight()) / 2 + 10;
            graphics.setColor(6916527);
            graphics.drawRect(barX - 2, barY - 2, barWidth + 3, 8);
            graphics.fillRect(barX, barY, fillWidth, 5);
            // Any exception while fetching or drawing string 114 is ignored, so the splash image
            // and bar still show.
            try {
                final String label = Display2.getString(114);
                Display2.drawText(graphics, Display2.screenWidth / 2, barY + 5 + 5, label, 1, 17, 0, 6916527, 6916527);
            }
            catch (Exception ex) {}
            break;
        }
        case 1:
        case 2: {
            graphics.setColor(Display2.getColor(25));
            graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight / 2);
            graphics.setColor(Display2.getColor(24));
            graphics.fillRect(0, Display2.screenHeight / 2, Display2.screenWidth, Display2.screenHeight / 2);
            for (int i = 0; i < Display2.screenWidth; i += Display2.getImageWidth(89)) {
                Display2.drawImage(graphics, i, Display2.screenHeight / 2, 89);
            }
            // Once the animation is done, a paint at 100 percent clears the flag and effect and
            // draws only the backdrop.
            if (percent == 100 && loadingAnimDone) {
                loadingAnimDone = false;
                effect = null;
                break;
            }
            final int areaHeight = Display2.screenHeight - Display2.getImageHeight(90) - Display2.getImageHeight(91) - Display2.getImageHeight(92);
            final int top = Display2.getImageHeight(74) + 10;
            Display2.drawImage(graphics, Display2.screenWidth / 2, 5, 74);
            // The effect is created at 100 percent once either image is past its limit; if
            // construction throws, effect stays null and the check repeats on a later paint.
            if (percent == 100 && effect == null && (upperImageX < -Display2.getImageWidth(91) << 1 || lowerImageX > Display2.screenWidth + (Display2.getImageWidth(92) << 1))) {
                try {
                    effect = new Effect(5, 1);
                }
                catch (Exception ex) {}
            }
            // Each paint moves the upper image left and the lower one right by the same step.
            // Below 100 percent an image past its limit wraps to the far side, so both keep
            // cycling until loading completes.
            upperImageX -= MathUtil.stepSize(0, Display2.screenWidth);
            lowerImageX += MathUtil.stepSize(0, Display2.screenWidth);
            boolean bothOut = false;
            if (upperImageX < -Display2.getImageWidth(91) << 1) {
                if (percent < 100) {
                    upperImageX = Display2.screenWidth + Display2.getImageWidth(91);
                }
                else {
                    bothOut = true;
                }
            }
            if (lowerImageX > Display2.screenWidth + (Display2.getImageWidth(92) << 1)) {
                if (percent < 100) {
                    lowerImageX = -Display2.getImageWidth(92) << 1;
                }
                else {
                    bothOut = true & bothOut;
                }
            }
            else {
                bothOut = false;
            }
            Display2.drawImage(graphics, upperImageX, top + areaHeight / 2 - Display2.getImageHeight(90), 91);
            // The centre animation uses frame 0 until the effect exists, then the effect's frame,
            // advancing it each paint and no longer drawing it once it has finished.
            if (effect == null || (effect != null && !effect.isFinished())) {
                Display2.drawAnimFrame(graphics, Display2.screenWidth / 2, top + areaHeight / 2, 90, (effect == null) ? 0 : effect.getFrame());
                if (effect != null) {
                    effect.advance();
                }
            }
            Display2.drawImage(graphics, lowerImageX, top + areaHeight / 2 + Display2.getImageHeight(90), 92);
            if (effect != null && effect.isFinished() && bothOut) {
                loadingAnimDone = true;
                break;
            }
            break;
        }
        // Type 3 paints nothing.
        case 3: {
            break;
        }
        default: {
            // Other types draw the logo at the top, then place the bar and label around the middle
            // of the remaining height.
            Display2.clearScreen(graphics, Display2.getColor(9));
            Display2.drawImage(graphics, Display2.screenWidth / 2, 0, 74);
            final int logoHeight = Display2.getImageHeight(74);
            final int areaHeight = Display2.screenHeight - logoHeight;
            final int lineHeight = Display2.getLineHeight(1);
            final int barY = logoHeight + (areaHeight - lineHeight / 2) / 2 - 5;
            final int textY = logoHeight + (areaHeight + lineHeight / 2) / 2;
            graphics.setColor(Display2.getColor(17));
            graphics.drawRect(barX - 2, barY - 2, barWidth + 3, 8);
            graphics.fillRect(barX, barY, fillWidth, 5);
            final String label = Display2.getString(114);
            Display2.drawText(graphics, Display2.screenWidth / 2, textY, label, 1, 17, 0, Display2.getColor(17), Display2.getColor(18));
            break;
        }
        }
    }
}
