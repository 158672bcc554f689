package rescue;

import app.util.TileSheet;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: random numbers, rectangle tests, and the sprite tables
 * (SpriteData) with their strips of frames.
 */
class GameUtil extends GameConfig {
    private static Random generator = new Random();

    // the strips of frames, by sprite id
    static Image[] strips = new Image[128];

    /** A random number from min to max, both included. */
    static int random(int min, int max) {
        return min + (generator.nextInt() & 0x7fffffff) % (max - min + 1);
    }

    static boolean pointInRect(int x, int y, int width, int height, int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** Whether two rectangles overlap, the second one grown by marginX and marginY on each side. */
    static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int marginX, int marginY) {
        return x1 < x2 + w2 + marginX && x2 - marginX < x1 + w1 && y1 < y2 + h2 + marginY && y2 - marginY < y1 + h1;
    }

    /**
     * The first frame of the sprite's animation for action and variant; its frame count
     * goes to countOut[0]. An animation the sprite lacks leaves countOut as it was and gives 0.
     */
    static int findAnimation(SpriteData sprite, int action, int variant, int[] countOut) {
        if (sprite.actions == null) {
            return 0;
        }
        for (int i = 0; i < sprite.actions.length; i++) {
            if (sprite.actions[i] == action && sprite.variants[i] == variant) {
                countOut[0] = sprite.frameCounts[i];
                return sprite.firstFrames[i];
            }
        }
        return 0;
    }

    /** Draws a frame of the sprite standing on (x, y), mirrored when flip is 1, upside down when flipY is 1. */
    static void drawSprite(int x, int y, SpriteData sprite, int frame, byte flip, byte flipY) {
        if (sprite.actions == null || strips[sprite.imageId] == null) {
            return;
        }
        Image strip = strips[sprite.imageId];
        int cells = 1;
        for (int i = 0; i < sprite.actions.length; i++) {
            cells = Math.max(cells, sprite.firstFrames[i] + sprite.frameCounts[i]);
        }
        int width = strip.getWidth() / cells;
        frame = Math.max(0, Math.min(frame, cells - 1));
        TileSheet.setTransform((flip == 1 ? 2 : 0) | (flipY == 1 ? 1 : 0));
        TileSheet.drawRegion(game.graphics, strip, frame * width, 0, width, strip.getHeight(), x, y, Graphics.BOTTOM | Graphics.HCENTER);
        TileSheet.setTransform(0);
    }
}
