/*
 * Gives a game a base MIDP canvas that draws into an off-screen 240x320 image and copies it,
 * centred, onto the real screen at paint time, while game logic runs on a worker thread. Key
 * callbacks and game code post events into a fixed-size static queue; runGameLoop takes them off
 * one at a time and routes them through handleKey and dispatchEvent to the abstract hooks a
 * subclass supplies. Screen changes go through changeScreen, which calls the exit and close hooks,
 * empties the queue and queues a repaint. The drawing helpers share the off-screen Graphics and
 * the offsetX/offsetY shift, so initBuffers must run before any of them. Saves live in three
 * record stores of ten records each, and each record starts with an 8-byte little-endian
 * timestamp.
 */
package rescue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.util.TileSheet;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is also the Runnable for every worker thread that startLoop creates, and pendingTask
 * decides which loop that thread runs.
 */
public abstract class RescueCanvas extends Canvas implements Runnable {
    protected static cMidlet midlet;
    protected static Display display;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed canvas.
     */
    private static RescueCanvas instance = null;

    public GameConfig config;
    protected static String[] imagePaths;
    /**
     * Integer.MAX_VALUE marks "no screen" in currentScreen, previousScreen and overrideScreen. As
     * dispatchEvent's third argument it selects onKeyDown instead of onKeyPressedCode.
     */
    private static final int NO_TARGET = Integer.MAX_VALUE;
    private static final int NO_PENDING = Integer.MAX_VALUE;
    /**
     * Starting at NO_TARGET makes initBuffers skip resetOverride and changeScreen skip
     * onDeactivate until a first screen has been entered.
     */
    private int currentScreen = NO_TARGET;
    private int previousScreen;
    private Graphics bufferGraphics;
    public Graphics graphics;
    private Image buffer;
    /**
     * The buffer size also bounds clearing, clipping and hideNotify's fill; paint centres the
     * buffer on the real canvas.
     */
    protected static int BUFFER_WIDTH = 240;
    protected static int BUFFER_HEIGHT = 320;
    /**
     * Added to every shape, image and clip coordinate, though not to drawText or drawRgb's buffer
     * reads; initBuffers sets both to 0.
     */
    private int offsetX;
    private int offsetY;
    private boolean initialized = false;
    /**
     * Written by startLoop just before the thread starts and read once by run().
     */
    private int pendingTask;
    /**
     * Set by startLoop and cleared by joinThread and by runGameLoop itself; while it is true,
     * startLoop refuses to start another thread.
     */
    protected boolean running;
    protected int overrideScreen;
    /**
     * The last key-down other than left soft, OK and the 2097152 flag; it is cleared when that key
     * is released or on any screen change.
     */
    private int lastActionKey = 0;
    private boolean screenOverrideActive;
    /**
     * Indexed by sprite number and filled lazily by getSprite; the length comes from spriteCount.
     */
    private TileSheet[] spriteCache;
    /**
     * spriteCount and textCount size the caches in initBuffers, so applyConfig must run first.
     */
    private static int spriteCount;
    private static int textCount;
    private String[] texts;
    protected static Font currentFont;
    protected int fontHeight;
    protected int fontBaseline;
    /**
     * Index in imagePaths where sprite file names begin; dataOffset plays the same role for
     * readResourceAt.
     */
    private static int spriteOffset;
    private static int dataOffset;
    private int screenX;
    private int screenY;
    private long lastTime = 0L;
    private boolean flag = false;
    /**
     * Mirrors the last colour set as packed 0xRRGGBB; 16777215 is white.
     */
    int currentColor = 16777215;
    /**
     * Slot n maps to store n / 10, record n % 10 + 1, because record IDs start at 1. Slot 23, for
     * example, is store 2, record 4.
     */
    private static final int SAVE_SLOTS = 3;
    private static final int RECORDS_PER_SLOT = 10;
    private static final String recordStorePrefix = "rs_cook";
    /**
     * When cleared, the game loop makes a platform request, destroys the midlet and leaves.
     */
    public static boolean appActive = true;
    public int hidden = 0;
    /**
     * While true, the key callbacks clear both masks and queue nothing.
     */
    private boolean inputLocked = false;
    /**
     * Bit masks built from the KEY_* flags, updated on the platform's key callback thread.
     */
    private int heldKeys;
    private int releasedKeys;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * changeScreen's mode argument: 0 calls both onScreenExit and restoreScreen, 1 skips
     * onScreenExit, and -1 skips restoreScreen.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    // the events that the key callbacks and the loop hand to the loop, oldest first: kind, arg1, arg2 each
    private static final int[] pendingEvents = new int[3 * 16];
    /**
     * Counts the event triples in pendingEvents. It is volatile because the repaint case in
     * runGameLoop reads it without taking the lock.
     */
    private static volatile int pendingCount;
    protected static final int ACTION_QUIT = 0;
    protected static final int ACTION_CHANGE_SCREEN = 1;
    /**
     * ACTION_PAUSE carries a target screen to push, or NO_TARGET to go back to previousScreen.
     */
    protected static final int ACTION_PAUSE = 2;
    protected static final int ACTION_RESUME = 3;
    protected static final int ACTION_KEY_PRESS = 4;
    protected static final int ACTION_KEY_DOWN = 5;
    protected static final int ACTION_KEY_UP = 7;
    protected static final int ACTION_REPAINT = 11;
    protected static final int ACTION_UPDATE = 12;
    protected static final int ACTION_CLEAR = 13;
    public static final int KEY_SELECT = -10;
    public static final int CODE_STAR = '*';
    public static final int CODE_POUND = '#';
    public static final int CODE_0 = '0';
    public static final int CODE_1 = '1';
    public static final int CODE_2 = '2';
    public static final int CODE_3 = '3';
    public static final int CODE_4 = '4';
    public static final int CODE_5 = '5';
    public static final int CODE_6 = '6';
    public static final int CODE_7 = '7';
    public static final int CODE_8 = '8';
    public static final int CODE_9 = '9';
    /**
     * Each row lists seven key codes in the order OK, left soft, right soft, up, down, left,
     * right. mapKeyCode compares incoming codes against row 0.
     */
    public static final int[][] keyMap = new int[][] { {-5, -6, -7, -1, -2, -3, -4}, {-20, -21, -22, -1, -6, -2, -5}, {20, 21, 22, 1, 6, 2, 5}, {-26, -1, -4, -59, -60, -61, -62}, {-5, -6, -7, -1, -2, -3, -4}, {-5, -202, -203, -1, -2, -3, -4}, {-5, -21, -22, -1, -2, -3, -4}, {-5, -10, -11, -1, -2, -3, -4}, {8, 21, 22, 1, 6, 2, 5}, {-5, -7, -6, -1, -2, -3, -4}};
    /**
     * Each key has its own bit, so several keys can be held in heldKeys at once.
     */
    static final int KEY_NUM0 = 2;
    static final int KEY_NUM1 = 4;
    static final int KEY_NUM2 = 8;
    static final int KEY_NUM3 = 16;
    static final int KEY_NUM4 = 32;
    static final int KEY_NUM5 = 64;
    static final int KEY_NUM6 = 128;
    static final int KEY_NUM7 = 256;
    static final int KEY_NUM8 = 512;
    static final int KEY_NUM9 = 1024;
    static final int KEY_STAR = 2048;
    static final int KEY_POUND = 4096;
    static final int KEY_RIGHT_SOFT = 8192;
    static final int KEY_FLAG_16384 = 16384;
    static final int KEY_UP = 32768;
    static final int KEY_DOWN = 65536;
    static final int KEY_LEFT = 131072;
    static final int KEY_RIGHT = 262144;
    static final int KEY_OK = 524288;
    static final int KEY_LEFT_SOFT = 1048576;
    static final int KEY_FLAG_2097152 = 2097152;
    public static final int KEY_NONE = 0;
    /**
     * These IDs sit at the top of the int range, so the byte IDs that startTask passes can never
     * match them and always reach onRun.
     */
    private static final int TASK_GAME_LOOP = Integer.MAX_VALUE;
    private static final int TASK_ANIMATE_LOOP = 2147483646;
    private static final int TASK_DRAW_LOOP = 2147483645;
    /**
     * The anchor values equal MIDP's Graphics constants: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8,
     * TOP 16, BOTTOM 32.
     */
    public static final int ANCHOR_TOP = 16;
    public static final int ANCHOR_VCENTER = 2;
    public static final int ANCHOR_MIDDLE = 2;
    public static final int ANCHOR_BOTTOM = 32;
    public static final int ANCHOR_LEFT = 4;
    public static final int FLAG_ONE = 1;
    public static final int ANCHOR_HCENTER = 1;
    public static final int ANCHOR_RIGHT = 8;
    public static final int KEY_DIGIT_2 = 50;
    /**
     * 13 is HCENTER | LEFT | RIGHT (1 + 4 + 8).
     */
    public static final int ANCHOR_HORIZONTAL_MASK = 13;

    protected abstract void onStart();
    protected abstract void loadResources();
    protected abstract void onUpdate();
    protected abstract void onTick(int tick);
    protected abstract void onAnimate(int frame);
    protected abstract void onEnterScreen(int screen);
    protected abstract void onKeyAction(int action);
    protected abstract void onKeyPressedCode(int code);
    protected abstract void onOverride();
    protected void onPause() {
    }
    protected abstract void onMessage(int id, int value);
    protected abstract void onScreenExit(int screen);
    protected abstract void onClose();
    protected abstract void onDeactivate();
    protected abstract void onCommand(int command, int arg);
    protected abstract void onEvent(int type, int arg);
    protected abstract void onPrepareFrame();
    protected abstract void onKeyDown(int code);
    protected abstract void onKeyUp(int code);

    /**
     * Binds to the midlet singleton and its Display and registers this canvas as the instance.
     */
    public RescueCanvas() {
        midlet = cMidlet.getInstance();
        display = Display.getDisplay(midlet);
        instance = this;
    }

    public static final RescueCanvas getInstance() {
        return instance;
    }

    /** Takes the resource table offsets and cache sizes from the loaded config data. */
    protected final boolean applyConfig(int[] configData, String[] imagePathsIn) {
        // A null table queues a quit, so the game loop shuts down on its next pass; entries 0, 2,
        // 3 and 4 are read.
        if (configData == null) {
            resetState();
            return false;
        } else {
            imagePaths = imagePathsIn;
            spriteOffset = configData[0];
            dataOffset = configData[2];
            spriteCount = configData[3];
            textCount = configData[4];
            return true;
        }
    }

    /**
     * Called at the start of every runGameLoop, and it allocates fresh sprite and text caches each
     * time.
     */
    public void initBuffers() {
        spriteCache = new TileSheet[spriteCount];
        texts = new String[textCount];
        currentFont = getFontNear(15);
        try {
            buffer = Image.createImage(BUFFER_WIDTH, BUFFER_HEIGHT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        bufferGraphics = buffer.getGraphics();
        graphics = bufferGraphics;
        setFont(currentFont);
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        offsetX = 0;
        offsetY = 0;
        // Centring example: on a 176x208 canvas, screenX is (176-240)/2 = -32 and screenY is -56,
        // so the middle of the buffer shows.
        screenX = (canvasWidth - BUFFER_WIDTH) / 2;
        screenY = (canvasHeight - BUFFER_HEIGHT) / 2;
        // Clearing initialized here means that every runGameLoop start runs loadResources and
        // onStart again.
        initialized = false;
        if (currentScreen != NO_TARGET) {
            resetOverride();
        }
    }

    /**
     * NO_TARGET equals TASK_GAME_LOOP, so this starts a fresh runGameLoop thread; it does nothing
     * while running is true.
     */
    protected void returnToRoot() {
        startLoop(NO_TARGET);
    }

    /**
     * Drops every pending event so that the quit queued here is the next event the loop takes.
     */
    public final void resetState() {
        clearPending();
        queueEvent(ACTION_QUIT, 0, 0);
    }

    /**
     * Byte IDs from -128 to 127 can never match the reserved task IDs, so run() hands them to
     * onRun.
     */
    protected final Thread startTask(byte task) {
        return startLoop(task);
    }

    /**
     * A thread cannot join itself, so this only clears running and returns true, which ends the
     * animation and draw loops at their next check.
     */
    protected final boolean joinCurrentThread() {
        return joinThread(Thread.currentThread());
    }

    /**
     * Clearing running before the join lets a polling loop end, so join can return. A null thread
     * returns false and leaves running untouched, and an interrupt still reports true after a 20
     * ms sleep.
     */
    protected final boolean joinThread(Thread thread) {
        if (thread == null) {
            return false;
        } else {
            running = false;
            Thread current = Thread.currentThread();
            if (thread == current) {
                return true;
            } else {
                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    sleepQuietly(20L);
                }
                return true;
            }
        }
    }

    protected static final void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * delayThen sleeps for millis only; the time argument does not change the wait.
     */
    protected final void delayFrames(int millis) {
        delayThen(lastTime, millis);
    }

    protected final void delayThen(long time, int millis) {
        sleepQuietly(millis);
    }

    protected final void queueAction(int kind) {
        queueEvent(kind, MODE_NONE, MODE_NONE);
    }

    /**
     * Locking on the array keeps the key callback thread and the loop thread from interleaving
     * writes. Once 16 events are queued, further events are dropped.
     */
    protected final void queueEvent(int kind, int arg1, int arg2) {
        synchronized (pendingEvents) {
            if (pendingCount * 3 < pendingEvents.length) {
                pendingEvents[pendingCount * 3] = kind;
                pendingEvents[pendingCount * 3 + 1] = arg1;
                pendingEvents[pendingCount * 3 + 2] = arg2;
                pendingCount++;
            }
        }
    }

    protected final void clearPending() {
        synchronized (pendingEvents) {
            pendingCount = 0;
        }
    }

    // the oldest pending event, taken off the queue; null when there is none
    private static int[] takeEvent() {
        synchronized (pendingEvents) {
            if (pendingCount == 0) {
                return null;
            }
            // The oldest triple is copied out first, then the rest slide down one triple. With 3
            // events queued, for example, the count becomes 2 and 6 ints move from index 3 to 0.
            int[] event = new int[] {pendingEvents[0], pendingEvents[1], pendingEvents[2]};
            pendingCount--;
            System.arraycopy(pendingEvents, 3, pendingEvents, 0, pendingCount * 3);
            return event;
        }
    }

    protected final void queueRepaint() {
        queueAction(ACTION_REPAINT);
    }

    /**
     * updateFrame lets the hooks draw into the buffer, then repaintNow copies the buffer to the
     * screen.
     */
    protected final void refresh() {
        updateFrame();
        repaintNow();
    }

    /**
     * Reads straight from the off-screen buffer, ignoring offsetX/offsetY, and returns null if
     * getRGB throws, for example for a rectangle outside the buffer.
     */
    public int[] getImageRgb(int x, int y, int width, int height) {
        Image image = buffer;
        try {
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, x, y, width, height);
            return pixels;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected final void redrawAll() {
        clearScreen(0);
    }

    /**
     * fillRectArea adds the offsets, so the fill covers the whole buffer only while both offsets
     * are 0.
     */
    protected final void clearScreen(int color) {
        setColorPacked(color);
        fillRectArea(0, 0, BUFFER_WIDTH, BUFFER_HEIGHT);
    }

    protected static final Image loadImage(String path) {
        return TileSheet.loadImage(path);
    }

    protected final TileSheet loadSprite(int index) {
        return getSprite(index, 1, 1);
    }

    /**
     * Tile sizes apply only on the first load; later calls return the cached sheet whatever sizes
     * they pass. An index of spriteCount or more returns null, and a failed load is not cached, so
     * it is retried next time.
     */
    protected final TileSheet getSprite(int index, int tileWidth, int tileHeight) {
        if (index >= spriteCount) {
            return null;
        } else {
            if (spriteCache[index] == null) {
                Image image = TileSheet.loadImage("/img/" + imagePaths[spriteOffset + index]);
                if (image == null) {
                    return null;
                }
                spriteCache[index] = new TileSheet(image, tileWidth, tileHeight);
            }
            return spriteCache[index];
        }
    }

    /**
     * Never loads anything, so the result is null until getSprite has cached that index.
     */
    protected final TileSheet peekSprite(int index) {
        return spriteCache[index];
    }

    protected final void drawImage(Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        TileSheet.drawRegion(graphics, image, 0, 0, image.getWidth(), image.getHeight(), x + offsetX, y + offsetY, anchor);
    }

    protected final void drawImageRegion(Image image, int x, int y, int srcX, int srcY, int srcW, int srcH) {
        if (image == null) {
            return;
        }
        TileSheet.drawRegion(graphics, image, srcX, srcY, srcW, srcH, x + offsetX, y + offsetY, ANCHOR_TOP | ANCHOR_LEFT);
    }

    protected final void drawRgb(int[] pixels, int x, int y, int width, int height) {
        graphics.drawRGB(pixels, 0, width, x + offsetX, y + offsetY, width, height, true);
    }

    /**
     * Wraps the draw in TileSheet.setTransform(2) and then back to 0, so later draws are
     * unaffected.
     */
    protected final void drawImageAt(Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        TileSheet.setTransform(2);
        TileSheet.drawRegion(graphics, image, 0, 0, image.getWidth(), image.getHeight(), x + offsetX, y + offsetY, anchor);
        TileSheet.setTransform(0);
    }

    protected final void drawSprite(int index, int x, int y) {
        drawSpriteFrameAt(index, x, y, 0, ANCHOR_TOP | ANCHOR_LEFT);
    }

    protected final void drawSpriteFrame(int index, int x, int y, int anchor) {
        drawSpriteFrameAt(index, x, y, 0, anchor);
    }

    protected final void drawSpriteAt(int index, int x, int y, int anchor) {
        drawSpriteFrameAt(index, x, y, anchor, ANCHOR_TOP | ANCHOR_LEFT);
    }

    /**
     * A negative index draws nothing; a sheet not yet cached is loaded through loadSprite first.
     */
    protected final void drawSpriteFrameAt(int index, int x, int y, int frame, int anchor) {
        if (index < 0) {
            return;
        }
        if (spriteCache[index] == null) {
            loadSprite(index);
        }
        spriteCache[index].drawTile(graphics, x + offsetX, y + offsetY, frame, anchor);
    }

    /**
     * Unlike the other helpers, text positions are not shifted by offsetX/offsetY.
     */
    protected final void drawText(String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        int yOffset = 0;
        int alignment = TileSheet.convertAnchor(anchor);
        // vertical anchors are turned into BASELINE with a matching y offset
        if ((alignment & ANCHOR_VCENTER) != 0) {
            alignment = alignment & ~ANCHOR_VCENTER | Graphics.BASELINE;
            yOffset = fontBaseline - fontHeight / 2;
        }
        if ((alignment & ANCHOR_TOP) != 0) {
            alignment = alignment & ~ANCHOR_TOP | Graphics.BASELINE;
            yOffset = fontBaseline;
        }
        if ((alignment & ANCHOR_BOTTOM) != 0) {
            alignment = alignment & ~ANCHOR_BOTTOM | Graphics.BASELINE;
            yOffset = fontBaseline - fontHeight;
        }
        graphics.drawString(text, x, y + yOffset, alignment);
    }

    /**
     * Expects {x, y, width, height}, which passes through setClipRect with the offsets added.
     */
    protected final void applyClip(int[] clip) {
        setClipRect(clip[0], clip[1], clip[2], clip[3]);
    }

    protected final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x + offsetX, y + offsetY, width, height);
    }

    protected final void resetClip() {
        graphics.setClip(offsetX, offsetY, BUFFER_WIDTH, BUFFER_HEIGHT);
    }

    protected final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
    }

    protected final void drawRectFrom(int[] rect) {
        drawRectOutline(rect[0], rect[1], rect[2], rect[3]);
    }

    protected final void drawRectOutline(int x, int y, int width, int height) {
        graphics.drawRect(x + offsetX, y + offsetY, width, height);
    }

    protected final void fillRectFrom(int[] rect) {
        fillRectArea(rect[0], rect[1], rect[2], rect[3]);
    }

    protected final void fillRectArea(int x, int y, int width, int height) {
        graphics.fillRect(x + offsetX, y + offsetY, width, height);
    }

    /**
     * Splits a packed colour into bytes: 3368601 becomes r 51, g 102, b 153.
     */
    protected final void setColorPacked(int packed) {
        setColor(packed >>> 16 & 255, packed >>> 8 & 255, packed & 255);
    }

    /**
     * currentColor is rebuilt from the components without masking, unlike packRgb.
     */
    protected final void setColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
        currentColor = r << 16 | g << 8 | b;
    }

    public static final int packRgb(int r, int g, int b) {
        return (r & 255) << 16 | (g & 255) << 8 | (b & 255) << 0;
    }

    /**
     * Returns the previous font so callers can restore it, and refreshes the cached height and
     * baseline that drawText uses.
     */
    protected final Font setFont(Font font) {
        Font temp = currentFont;
        currentFont = font;
        graphics.setFont(currentFont);
        fontHeight = currentFont.getHeight();
        fontBaseline = currentFont.getBaselinePosition();
        return temp;
    }

    protected final Font getDefaultFont() {
        return getPlainFont(12);
    }

    /**
     * Makes the found font current and returns the font it replaced, not the one found.
     */
    protected final Font getPlainFont(int targetHeight) {
        return setFont(getFontNear(targetHeight));
    }

    protected final Font getBoldFont(int targetHeight) {
        Font candidate = findFont(targetHeight, true);
        return setFont(candidate);
    }

    protected final Font getCurrentFont() {
        return currentFont;
    }

    protected final Font getFontNear(int targetHeight) {
        return findFont(targetHeight, false);
    }

    /**
     * Tries monospace small, medium and large in turn and keeps the one whose measureFont value is
     * nearest targetHeight. The comparison is strict, so a tie keeps the smaller size. With
     * measurements 12, 15 and 20 for a target of 15, the diffs are 3, 0 and 5, so medium wins.
     */
    protected final Font findFont(int targetHeight, boolean bold) {
        int bestDiff = 100;
        int style = bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        Font candidate = Font.getFont(Font.FACE_MONOSPACE, style, Font.SIZE_SMALL);
        Font best = candidate;
        int diff = Math.abs(measureFont(candidate) - targetHeight);
        if (diff < bestDiff) {
            bestDiff = diff;
            best = candidate;
        }
        candidate = Font.getFont(Font.FACE_MONOSPACE, style, Font.SIZE_MEDIUM);
        diff = Math.abs(measureFont(candidate) - targetHeight);
        if (diff < bestDiff) {
            bestDiff = diff;
            best = candidate;
        }
        candidate = Font.getFont(Font.FACE_MONOSPACE, style, Font.SIZE_LARGE);
        diff = Math.abs(measureFont(candidate) - targetHeight);
        if (diff < bestDiff) {
            best = candidate;
            bestDiff = diff;
        }
        return best;
    }

    public int measureCurrentFont() {
        return measureFont(currentFont);
    }

    /**
     * Returns 12 for null and 0 for any font, without reading the font itself.
     */
    public int measureFont(Font font) {
        if (font == null) {
            return 12;
        } else {
            return 0;
        }
    }

    /**
     * resourceIndex counts from dataOffset within the same imagePaths table that sprites use.
     */
    public static final byte[] readResourceAt(int resourceIndex) {
        return readResource(imagePaths[dataOffset + resourceIndex]);
    }

    /**
     * Reads the stream in 1 KB chunks until read returns 0 or -1. A missing resource or any
     * exception yields null.
     */
    public static final byte[] readResource(String resourcePath) {
        byte[] result;
        try {
            InputStream stream = midlet.getClass().getResourceAsStream(resourcePath);
            if (stream == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int count; (count = stream.read(chunk)) > 0; ) {
                out.write(chunk, 0, count);
            }
            result = out.toByteArray();
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * A non-negative value is left-padded with zeros: padNumber(7, 3) gives "007", and
     * padNumber(1234, 2) stays "1234". A negative value drops its digits entirely: padNumber(-5,
     * 3) gives "---".
     */
    public static String padNumber(int value, int length) {
        String result;
        if (value >= 0) {
            result = "" + value;
        } else {
            result = "";
        }
        for (int i = result.length(); i < length; i++) {
            if (value >= 0) {
                result = "0" + result;
            } else {
                result = "-" + result;
            }
        }
        return result;
    }

    /** Little-endian encoding of a long into 8 bytes. */
    private static byte[] longToBytes(long value) {
        // Example: 258 encodes as 2, 1, 0, 0, 0, 0, 0, 0.
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (value >>> i * 8 & 255L);
        }
        return result;
    }

    /** Little-endian decoding of up to 8 bytes into a long. */
    private static long bytesToLong(byte[] bytes) {
        long result = 0L;
        int limit = bytes.length;
        // Bytes past the eighth are ignored, so a whole save record decodes to just its timestamp
        // prefix.
        if (limit > 8) {
            limit = 8;
        }
        for (int i = 0; i < limit; i++) {
            result |= (long) (bytes[i] & 255) << i * 8;
        }
        return result;
    }

    /** Creates the save stores and fills each with empty records. */
    protected static boolean initRecordStores() {
        byte[] emptyRecord = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        try {
            for (int slot = 0; slot < SAVE_SLOTS; slot++) {
                RecordStore store = RecordStore.openRecordStore(recordStorePrefix + slot, true);
                int records = store.getNumRecords();
                // Only tops up a store to ten records and never overwrites existing ones. The
                // all-zero 8-byte filler makes hasRecord report false.
                while (records < RECORDS_PER_SLOT) {
                    store.addRecord(emptyRecord, 0, emptyRecord.length);
                    records++;
                }
                store.closeRecordStore();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the record holds more than the 8-byte prefix and that timestamp is positive;
     * a missing store or record throws and gives false.
     */
    public static final boolean hasRecord(int slotIndex) {
        int store = slotIndex / RECORDS_PER_SLOT;
        int record = slotIndex % RECORDS_PER_SLOT + 1;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(recordStorePrefix + store, false);
            byte[] data = recordStore.getRecord(record);
            boolean exists = false;
            if (data.length > 8 && bytesToLong(data) > 0L) {
                exists = true;
            }
            recordStore.closeRecordStore();
            return exists;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the store without creating it, so initRecordStores must have run; setRecord replaces
     * the whole record, prefix included.
     */
    public static final boolean saveRecord(int slot, byte[] data) {
        int storeIndex = slot / RECORDS_PER_SLOT;
        int recordIndex = slot % RECORDS_PER_SLOT + 1;
        // each record starts with an 8-byte save timestamp
        byte[] record = new byte[data.length + 8];
        byte[] timestamp = longToBytes(System.currentTimeMillis());
        for (int i = 0; i < 8; i++) {
            record[i] = timestamp[i];
        }
        for (int j = 0; j < data.length; j++) {
            record[j + 8] = data[j];
        }
        try {
            RecordStore store = RecordStore.openRecordStore(recordStorePrefix + storeIndex, false);
            store.setRecord(recordIndex, record, 0, record.length);
            store.closeRecordStore();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Strips the 8-byte timestamp, so a 20-byte record yields 12 bytes. A negative slot, a record
     * of 8 bytes or fewer, or any exception gives null.
     */
    public static final byte[] loadRecord(int slotIndex) {
        if (slotIndex < 0) {
            return null;
        }
        int storeIndex = slotIndex / RECORDS_PER_SLOT;
        int recordIndex = slotIndex % RECORDS_PER_SLOT + 1;
        try {
            RecordStore store = RecordStore.openRecordStore(recordStorePrefix + storeIndex, false);
            byte[] record = store.getRecord(recordIndex);
            boolean loaded = false;
            byte[] result = null;
            if (record != null && record.length > 8) {
                result = new byte[record.length - 8];
                for (int i = 0; i < result.length; i++) {
                    result[i] = record[i + 8];
                }
                loaded = true;
            }
            store.closeRecordStore();
            if (!loaded) {
                return null;
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void onAfterLoad(int retVal) {
    }

    /**
     * For key-down, arg2 is either NO_TARGET, which calls onKeyDown, or an override screen, which
     * calls onKeyPressedCode. Kinds not listed are ignored.
     */
    protected void dispatchEvent(int kind, int arg1, int arg2) {
        switch (kind) {
        case ACTION_KEY_DOWN:
            if (arg2 == NO_TARGET) {
                onKeyDown(arg1);
            } else {
                onKeyPressedCode(arg1);
            }
            break;
        case ACTION_KEY_UP:
            onKeyUp(arg1);
            break;
        case ACTION_REPAINT:
            refresh();
            break;
        case ACTION_UPDATE:
            onEvent(arg1, arg2);
            break;
        case ACTION_CLEAR:
            onCommand(arg1, arg2);
            break;
        default:
            break;
        }
    }

    /**
     * Each thread reads pendingTask once on entry, so a later startLoop cannot redirect a thread
     * that is already running.
     */
    public final void run() {
        switch (pendingTask) {
        case TASK_GAME_LOOP:   runGameLoop(); break;
        case TASK_ANIMATE_LOOP: runAnimationLoop(); break;
        case TASK_DRAW_LOOP:   runDrawLoop(); break;
        default: onRun(pendingTask); break;
        }
    }

    protected void onRun(int task) {
    }

    protected final void showNotify() {
    }

    /**
     * Blanks the buffer to black, restores white as the drawing colour, turns audio off and sets
     * hidden to 1.
     */
    protected final void hideNotify() {
        setColorPacked(0);
        fillRectArea(0, 0, BUFFER_WIDTH, BUFFER_HEIGHT);
        setColorPacked(16777215);
        AudioPlayer.setEnabled(false);
        hidden = 1;
    }

    public void donothing() {
    }

    /**
     * Runs on the platform's event thread: it updates the masks at once and leaves the game hooks
     * to the loop thread. An unmapped key still queues a key-down with code 0.
     */
    protected final void keyPressed(int keyCode) {
        if (inputLocked) {
            releasedKeys = 0;
            heldKeys = 0;
        } else {
            int key = mapKeyCode(keyCode);
            heldKeys |= key;
            releasedKeys &= ~key;
            queueEvent(ACTION_KEY_DOWN, key, 0);
        }
    }

    protected final void keyRepeated(int keyCode) {
    }

    protected final void keyReleased(int keyCode) {
        if (inputLocked) {
            releasedKeys = 0;
            heldKeys = 0;
        } else {
            int key = mapKeyCode(keyCode);
            releasedKeys |= key;
            heldKeys &= ~key;
            queueEvent(ACTION_KEY_UP, key, 0);
        }
    }

    /**
     * Row 0 codes are tried first, then the select code and the keypad characters. For example, -1
     * gives KEY_UP, '5' (53) gives KEY_NUM5, and anything else gives 0.
     */
    private int mapKeyCode(int keyCode) {
        int action = 0;
        int[] primary = keyMap[1];
        int[] fallback = keyMap[0];
        if (keyCode == fallback[0]) {
            action = KEY_OK;
        } else if (keyCode == fallback[1]) {
            action = KEY_LEFT_SOFT;
        } else if (keyCode == fallback[2]) {
            action = KEY_RIGHT_SOFT;
        } else if (keyCode == fallback[3]) {
            action = KEY_UP;
        } else if (keyCode == fallback[4]) {
            action = KEY_DOWN;
        } else if (keyCode == fallback[5]) {
            action = KEY_LEFT;
        } else if (keyCode == fallback[6]) {
            action = KEY_RIGHT;
        } else {
            switch (keyCode) {
            case KEY_SELECT: action = KEY_FLAG_16384; break;
            case '#': action = KEY_POUND; break;
            case '*': action = KEY_STAR; break;
            case '0': action = KEY_NUM0; break;
            case '1': action = KEY_NUM1; break;
            case '2': action = KEY_NUM2; break;
            case '3': action = KEY_NUM3; break;
            case '4': action = KEY_NUM4; break;
            case '5': action = KEY_NUM5; break;
            case '6': action = KEY_NUM6; break;
            case '7': action = KEY_NUM7; break;
            case '8': action = KEY_NUM8; break;
            case '9': action = KEY_NUM9; break;
            }
        }
        return action;
    }

    protected final void repaintNow() {
        flushPaint();
    }

    /**
     * serviceRepaints blocks until the pending paint has run, so the buffer is copied before the
     * caller draws again.
     */
    private final void flushPaint() {
        repaint();
        serviceRepaints();
    }

    /**
     * Records the real screen size on each paint; MIDP treats anchor 0 as top-left.
     */
    public final void paint(Graphics graphics) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        graphics.drawImage(buffer, screenX, screenY, 0);
    }

    /**
     * Returns null and starts nothing while running is true; running is set before start so that a
     * second call cannot slip in.
     */
    private Thread startLoop(int task) {
        if (running) {
            return null;
        } else {
            pendingTask = task;
            running = true;
            Thread thread = new Thread(this);
            thread.start();
            return thread;
        }
    }

    /** Main loop: consumes queued events until a quit event arrives. */
    private void runGameLoop() {
        initBuffers();
        // The game loop does not poll running, so clearing it at once lets restoreScreen start its
        // animation thread later.
        running = false;
        if (!initialized) {
            initialized = true;
            loadResources();
            onStart();
        }
        while (true) {
            try {
                int[] event = takeEvent();
                if (event != null) {
                    switch (event[0]) {
                    case ACTION_QUIT:
                        clearPending();
                        midlet.quit();
                        return;
                    case ACTION_CHANGE_SCREEN:  
                        // previousScreen remembers where an ACTION_PAUSE pop returns to.
                        previousScreen = currentScreen;
                        changeScreen(event[1], event[2], MODE_NONE);
                        break;
                    case ACTION_PAUSE: 
                        // A target screen is pushed with mode 1, which skips onScreenExit.
                        // NO_TARGET goes back to previousScreen with mode -1, which skips
                        // restoreScreen.
                        if (event[1] != NO_TARGET) {
                            previousScreen = currentScreen;
                            changeScreen(event[1], event[2], 1);
                        } else {
                            changeScreen(previousScreen, 0, -1);
                            previousScreen = NO_TARGET;
                        }
                        break;
                    case ACTION_RESUME: break;
                    case ACTION_KEY_PRESS: break;
                    case ACTION_KEY_DOWN: 
                        // lastActionKey is cleared before the hooks run, then set for keys other
                        // than left soft, OK and the 2097152 flag.
                        lastActionKey = 0;
                        handleKey(event[0], event[1], event[2]);
                        if (event[1] != KEY_LEFT_SOFT && event[1] != KEY_FLAG_2097152 && event[1] != KEY_OK) {
                            lastActionKey = event[1];
                        }
                        break;
                    case ACTION_KEY_UP: 
                        if (event[1] == lastActionKey) {
                            lastActionKey = 0;
                        }
                        handleKey(event[0], event[1], event[2]);
                        break;
                    case ACTION_REPAINT: 
                        // A repaint is dropped while more events are queued; the second condition
                        // always holds inside this case.
                        if (pendingCount > 0 && 
                        event[0] == ACTION_REPAINT) {
                            break;
                        }
                        handleKey(event[0], event[1], event[2]);
                        break;
                    default: 
                        handleKey(event[0], event[1], event[2]);
                        break;
                    }
                }
                // Runs on each pass, whether or not an event was taken.
                onPostUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After tearing the midlet down, the flag is set back to true so that a later game
            // loop is not stopped at once.
            if (!appActive) {
                try {
                    midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                } catch (Exception ignored) {
                }
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                appActive = true;
                return;
            }
        }
    }

    protected void onSetup() {
    }

    private void runAnimationLoop() {
        // The frame counter steps by 5 on each pass of roughly 20 ms; the loop ends when
        // joinThread clears running.
        for (int frame = 0; running; frame += 5) {
            onAnimate(frame);
            flushPaint();
            sleepQuietly(20L);
            Thread.yield();
        }
    }

    private void runDrawLoop() {
        while (running) {
            onTick(0);
            repaintNow();
            sleepQuietly(20L);
            Thread.yield();
        }
    }

    /**
     * Input kinds get the override screen as third argument when one is set, or NO_TARGET
     * otherwise; all other kinds keep their own arg2.
     */
    private void handleKey(int kind, int code, int mode) {
        boolean handled = isInputAction(kind, code, mode);
        if (screenOverrideActive && overrideScreen != NO_TARGET && handled) {
            dispatchEvent(kind, code, overrideScreen);
        } else if (handled) {
            dispatchEvent(kind, code, NO_TARGET);
        } else {
            dispatchEvent(kind, code, mode);
        }
    }

    /**
     * False only for quit, change screen, repaint, update and clear; pause, resume and key kinds
     * count as input.
     */
    private boolean isInputAction(int kind, int code, int mode) {
        boolean result;
        switch (kind) {
        case ACTION_QUIT:
        case ACTION_CHANGE_SCREEN:
        case ACTION_REPAINT:
        case ACTION_UPDATE:
        case ACTION_CLEAR:
            result = false;
            break;
        default:
            result = true;
        }
        return result;
    }

    /**
     * The order is: reset the override, pause, deactivate any current screen, run the exit hook
     * for modes 0 and -1, empty the queue so events meant for the old screen are lost, switch,
     * restore for modes 0 and 1, close, then queue a repaint. A NO_TARGET screen only clears
     * lastActionKey.
     */
    private void changeScreen(int screen, int action, int mode) {
        lastActionKey = 0;
        if (screen == NO_TARGET) {
            return;
        }
        resetOverride();
        onPause();
        if (currentScreen != NO_TARGET) {
            onDeactivate();
        }
        if (mode == 0 || mode == -1) {
            onScreenExit(currentScreen);
        }
        clearPending();
        currentScreen = screen;
        if (mode == 0 || mode == 1) {
            restoreScreen(screen, action);
        }
        onClose();
        queueRepaint();
    }

    private void restoreScreen(int screen, int action) {
        // If a loop is already marked running, startLoop returns null and joinThread returns
        // false, so no animation runs. Otherwise joinThread clears running at once, so the
        // animation thread stops at its next check.
        Thread thread = startLoop(TASK_ANIMATE_LOOP);
        joinThread(thread);
    }

    /**
     * Leaves override routing switched on with no override screen, so handleKey falls back to
     * NO_TARGET.
     */
    private void resetOverride() {
        screenOverrideActive = true;
        overrideScreen = NO_TARGET;
    }

    /**
     * onOverride runs only while an override screen is set, after onPrepareFrame.
     */
    protected void updateFrame() {
        onPrepareFrame();
        if (overrideScreen != NO_TARGET) {
            onOverride();
        }
    }

    protected void onPostUpdate() {
    }
}
