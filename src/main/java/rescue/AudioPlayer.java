package rescue;

import app.util.TileSheet;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's controller, created and driven by GameScreen: runs one frame of
 * the current scene (stageIndex: 0 title, 1 play, 2 start screen, 3 menu,
 * 4 ending) at a steady rate, and holds the helpers that the game classes
 * load, draw, play and save through.
 */
class AudioPlayer extends GameConfig {
    /**
     * 80 ms between frames, so the game runs at about 12 frames a second however often update is
     * called.
     */
    private static final int FRAME_TIME = 80;

    // the last music asked for, played again when the game is shown again
    static boolean hasPending;
    static String pendingId;
    static int pendingArg;
    static int pendingMode;

    static TitleScreen titleScreen;
    static Player music;
    private static String musicName;
    private static int lastScene = -1;
    private static int[] blockIds;
    private long lastFrame;

    // the image array that each group of resourceFolders fills
    private static final Image[][] imageGroups = { spriteImages, iconImages, effectImages, uiImages, titleImages, talkImages, endingImages, introImages };

    void initialize() {
        byte[] data = RescueCanvas.loadRecord(0);
        if (data != null) {
            gameData.fromBytes(data, 0);
        }
        // a moment of play left for the in-game menu does not outlive the MIDlet
        gameData.resumeScene = 0;
    }

    void start() {
        titleScreen = new TitleScreen(game);
        stageIndex = 0;
    }

    void keyPressed(int key) {
        switch (stageIndex) {
        case 0:
            titleScreen.handleKey(key);
            break;
        case 1:
            World.keyPressed(key);
            break;
        case 2:
            GameMenu.resetOnKey(key);
            break;
        case 3:
            // Menu keys are ignored while a menu transition is counting down, so a second choice
            // cannot replace the first.
            if (transitionTarget == 0) {
                GameMenu.handleKey(key);
            }
            break;
        case 4:
            GameMenu.handleStageKey(key);
            break;
        }
    }

    void keyReleased(int key) {
        if (stageIndex == 1) {
            World.keyReleased(key);
        }
    }

    /** Called on every pass of the canvas loop: runs a frame when its time has come and the canvas is shown. */
    void update() {
        long now = System.currentTimeMillis();
        // A hidden or not-shown canvas, or one asked too soon, gets no frame. The 5 ms sleep keeps
        // the canvas loop from spinning in the meantime.
        if (game.hidden != 0 || !game.isShown() || now - lastFrame < FRAME_TIME) {
            RescueCanvas.sleepQuietly(5);
            return;
        }
        lastFrame = now;
        // phase restarts at 0 on every scene change, so each scene's phase-0 setup runs once, on
        // the scene's first frame.
        if (stageIndex != lastScene) {
            lastScene = stageIndex;
            phase = 0;
        }
        switch (stageIndex) {
        case 0:
            if (phase == 0) {
                titleScreen.loadResources();
            }
            titleScreen.paintAnim(game.graphics);
            break;
        case 1:
            World.update();
            break;
        case 2:
            if (phase == 0) {
                GameMenu.openStartMenu();
            }
            GameMenu.drawAnimation();
            break;
        case 3:
            // Entering the menu drops the stage images; World.resume loads them again through
            // loadStageResources on the way back to play.
            if (phase == 0) {
                GameMenu.closeMenu();
                GameMenu.releaseStageImages();
                GameMenu.enterState(nextState);
            }
            GameMenu.updateFrame();
            runTransition();
            break;
        case 4:
            if (phase == 0) {
                GameMenu.startGame();
            }
            GameMenu.updateStage();
            break;
        }
        // phase counts the frames spent in the current scene.
        phase++;
        game.repaintNow();
    }

    /** Counts down a transition that a menu entry asked for, then goes where it leads. */
    private static void runTransition() {
        // transitionTarget 0 means no transition. transitionTime is only counted down while a
        // target is set, and the transition fires on the frame it reaches 0.
        if (transitionTarget == 0 || --transitionTime > 0) {
            return;
        }
        int target = transitionTarget;
        // The target is cleared before World.enter, so the transition fires once even though enter
        // changes the scene.
        transitionTarget = 0;
        World.enter(target, transitionReset);
    }

    static void loadImages(int group, boolean[] flags) {
        Image[] images = imageGroups[group];
        // Only indices below both the group's size and flags.length are loaded, for example
        // "/<folder>/3.png" for index 3. An image already loaded is kept.
        for (int i = 0; i < resourceSizes[group] && i < flags.length; i++) {
            if (flags[i] && images[i] == null) {
                images[i] = RescueCanvas.loadImage("/" + resourceFolders[group] + "/" + i + ".png");
            }
        }
    }

    static void releaseImages(int group) {
        Image[] images = imageGroups[group];
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    /** Plays a MIDI resource; silent while musicVolume is 0. */
    static void playMusic(String name, int arg, boolean loop, int mode) {
        // The request is remembered even when nothing is started. hasPending is set only for
        // looping music, so only that is played again when the game is shown.
        pendingId = name;
        pendingArg = arg;
        hasPending = loop;
        pendingMode = mode;
        // Asking again for the music already playing keeps it going from where it is, instead of
        // restarting it.
        if (gameData.musicVolume == 0 || (music != null && name.equals(musicName))) {
            return;
        }
        stopMusic(false);
        try {
            music = Manager.createPlayer(game.getClass().getResourceAsStream("/" + name), "audio/midi");
            // A loop count of -1 makes the player repeat without end.
            music.setLoopCount(loop ? -1 : 1);
            music.start();
            musicName = name;
        } catch (Exception e) {
            // On failure music stays null, so the next call with the same name tries to play it
            // again.
            music = null;
            System.out.println(name + " can't be played: " + e);
        }
    }

    /** Stops the music; forget also drops the music to resume. */
    static void stopMusic(boolean forget) {
        if (music != null) {
            try {
                music.stop();
                music.close();
            } catch (Exception e) {
            }
            // music is cleared even when stop or close throw.
            music = null;
        }
        if (forget) {
            hasPending = false;
        }
    }

    static void setEnabled(boolean enabled) {
        // Enabling starts nothing here; the remembered music is left as it is.
        if (!enabled) {
            stopMusic(false);
        }
    }

    static void vibrate(int millis) {
        RescueCanvas.display.vibrate(millis);
    }

    static void saveGameData() {
        RescueCanvas.saveRecord(0, gameData.toBytes());
    }

    static void setRect(Rect rect, int x, int y, int width, int height) {
        rect.set(x, y, width, height);
    }

    static void clearScreen(int color) {
        game.clearScreen(color);
    }

    static void drawImage(Image image, int x, int y) {
        game.drawImage(image, x, y, RescueCanvas.ANCHOR_TOP | RescueCanvas.ANCHOR_LEFT);
    }

    static void drawRegion(Image image, int x, int y, int srcX, int srcY, int width, int height) {
        game.drawImageRegion(image, x, y, srcX, srcY, width, height);
    }

    /**
     * Draws a region (the whole image when width is 0) tinted toward drawColor by
     * drawAlpha, scaled by drawScale and mirrored when flip is 1; anchor -1 is top-left.
     */
    static void drawRegionEffect(Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor, byte flip) {
        if (image == null) {
            return;
        }
        if (width == 0) {
            width = image.getWidth();
            height = image.getHeight();
        }
        // 0x100 is a scale of 1.0 in 8.8 fixed point. With no tint, no scaling and no mirroring,
        // the region is drawn directly.
        if (drawAlpha == 0 && drawScale == 0x100 && flip == 0) {
            drawRegion(image, x, y, srcX, srcY, width, height);
            return;
        }
        int[] pixels = TileSheet.getPixels(image, srcX, srcY, width, height);
        // For example, width 40 at drawScale 0x180 (1.5) gives 40 * 384 >> 8 = 60.
        int outWidth = width * drawScale >> 8;
        int outHeight = height * drawScale >> 8;
        // A scale small enough to round a side down to 0 draws nothing.
        if (outWidth <= 0 || outHeight <= 0) {
            return;
        }
        int[] out = new int[outWidth * outHeight];
        for (int row = 0; row < outHeight; row++) {
            for (int col = 0; col < outWidth; col++) {
                // Nearest-neighbour sampling: each output column takes the source column at the
                // same proportion of the width.
                int srcCol = col * width / outWidth;
                if (flip == 1) {
                    srcCol = width - 1 - srcCol;
                }
                int pixel = pixels[row * height / outHeight * width + srcCol];
                // Fully transparent pixels are not tinted, so they stay transparent. Each pixel
                // keeps its own alpha.
                if (drawAlpha != 0 && (pixel >>> 24) != 0) {
                    pixel = pixel & 0xff000000 | blend(pixel >> 16, drawColor >> 16) << 16
                            | blend(pixel >> 8, drawColor >> 8) << 8 | blend(pixel, drawColor);
                }
                out[row * outWidth + col] = pixel;
            }
        }
        game.drawRgb(out, x, y, outWidth, outHeight);
    }

    private static int blend(int from, int to) {
        from &= 255;
        // Moves a channel drawAlpha/256 of the way toward the target. From 100 toward 200 with
        // drawAlpha 128 gives 150; from 200 toward 100 gives 150, as the shift keeps the sign.
        return from + (((to & 255) - from) * drawAlpha >> 8);
    }

    /** Draws a number with a strip of the ten digits 0..9, at least minDigits long. */
    static void drawNumber(Image digits, int value, int x, int y, int minDigits, int spacing) {
        if (digits == null) {
            return;
        }
        String text = RescueCanvas.padNumber(value, minDigits);
        // The strip holds ten equal cells; a 80-px-wide strip gives 8-px digits, and '7' is read
        // from x 56.
        int width = digits.getWidth() / 10;
        for (int i = 0; i < text.length(); i++) {
            drawRegion(digits, x + i * (width + spacing), y, (text.charAt(i) - '0') * width, 0, width, digits.getHeight());
        }
    }

    /** Draws text line by line, '|' separating the lines. */
    static void drawTextLines(String text, int x, int y, int lineHeight, int color, int align) {
        for (int start = 0; start < text.length(); y += lineHeight) {
            // drawPart returns how many characters it used. Each call has to use at least one, or
            // this loop never ends.
            start += TextRenderer.drawPart(text, start, -1, x, y, color, align);
        }
    }

    /** Reads the table of sprite id into block and loads its strip of frames. */
    static void loadBlock(int id, SpriteData block) {
        byte[] data = RescueCanvas.readResource("/sprite/" + id + ".bin");
        if (data == null) {
            return;
        }
        HeaderReader header = headers[0];
        int pos = header.readHeader(data, 0);
        int count = header.size;
        block.imageId = (short) id;
        block.actions = new byte[count];
        block.variants = new byte[count];
        block.firstFrames = new short[count];
        block.frameCounts = new byte[count];
        // Four bytes per entry: action, variant, first frame, frame count.
        for (int i = 0; i < count; i++, pos += 4) {
            block.actions[i] = data[pos];
            block.variants[i] = data[pos + 1];
            block.firstFrames[i] = data[pos + 2];
            block.frameCounts[i] = data[pos + 3];
        }
        // Each strip is loaded once per id and shared by every block of that id.
        if (GameUtil.strips[id] == null) {
            GameUtil.strips[id] = RescueCanvas.loadImage("/sprite/" + id + ".png");
        }
    }

    static void freeBlock(SpriteData block) {
        // Only the action table is dropped; the strip stays in GameUtil.strips until
        // clearBlockCache.
        block.actions = null;
    }

    /** Notes which sprite ids the item sprites hold (-1 for none), for clearBlockCache. */
    static void setBlockIds(int[] ids, int count) {
        // The array is kept, not copied, so later changes to it show in clearBlockCache.
        blockIds = ids;
        blockCount = count;
    }

    /** Drops the strip of sprite id, or with -1 the strips of all the item sprites' ids. */
    static void clearBlockCache(int id) {
        if (id >= 0) {
            GameUtil.strips[id] = null;
            return;
        }
        for (int i = 0; i < blockCount; i++) {
            if (blockIds[i] >= 0) {
                GameUtil.strips[blockIds[i]] = null;
            }
        }
    }
}
