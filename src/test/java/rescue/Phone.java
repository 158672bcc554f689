package rescue;

import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless device (in-memory RMS) and presses its keys as a user does. */
class Phone {
    static final int OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static GameScreen game;

    static GameScreen start() {
        if (game == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "rescue.cMidlet"});
            waitFor("the title", () -> AudioPlayer.titleScreen != null && AudioPlayer.titleScreen.logoImage != null);
            game = (GameScreen) RescueCanvas.getInstance();
        }
        return game;
    }

    /** From the title, with the given sound key, through the start screen to the main menu. */
    static void toMainMenu(int soundKey) {
        start();
        waitFor("the title", () -> GameConfig.stageIndex == 0 && AudioPlayer.titleScreen.logoImage != null);
        press(soundKey);
        waitFor("the start screen", () -> GameConfig.stageIndex == 2 && GameConfig.uiImages[0] != null);
        press(OK);
        waitFor("the main menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
    }

    static void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
            RescueCanvas.sleepQuietly(120);
            game.keyReleased(key);
            RescueCanvas.sleepQuietly(120);
        }
    }

    /** Runs the setup with the game's frames held back, so it sees no half-done frame. */
    static void frozen(Runnable setup) {
        game.hidden = 1;
        RescueCanvas.sleepQuietly(150);
        setup.run();
        game.hidden = 0;
    }

    /** Frames run for about the time of n frames. */
    static void frames(int n) {
        RescueCanvas.sleepQuietly(n * 80 + 40);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            RescueCanvas.sleepQuietly(20);
        }
        RescueCanvas.sleepQuietly(200);
    }

    /** Whether anything but white is drawn in the rectangle. */
    static boolean inkIn(int x, int y, int width, int height) {
        for (int pixel : game.getImageRgb(x, y, width, height)) {
            if ((pixel & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    /** The colour of a pixel of the screen buffer. */
    static int pixel(int x, int y) {
        return game.getImageRgb(x, y, 1, 1)[0] & 0xffffff;
    }
}
