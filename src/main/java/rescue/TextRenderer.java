/*
 * Measures and draws single lines of text through the shared game drawing object in the current
 * font. An optional clip rectangle is kept in the static textClip: setClip installs it, clearClip
 * removes it, and drawPart reads it on each call.
 */
package rescue;

import javax.microedition.lcdui.Graphics;

class TextRenderer extends GameConfig {

    protected static void reset() {
    }

    /**
     * Returns the pixel width of the first length characters; a zero, negative or too large length
     * measures the whole text, so ("abc", 0) and ("abc", 9) both measure "abc".
     */
    int textWidthPrefix(String text, int length) {
        if(length <= 0 || length > text.length()) {
            length = text.length();
        }

        String prefix = text.substring(0, length);
        return RescueCanvas.currentFont.stringWidth(prefix);
    }

    // Draws the part of the text up to the next '|' clipped to the current clip rect; returns the index after it
    protected static int drawPart(String text, int start, int length, int x, int y, int color, int align) {
        // A zero, negative or too long length takes everything from start to the end of the text.
        if(length <= 0 || start + length > text.length()) {
            length = text.length() - start;
        }

        String part = text.substring(start, start + length);
        int spare = 0;
        int anchor;
        if(align == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        } else if(align == 1) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        } else {
            anchor = Graphics.TOP | Graphics.RIGHT;
        }

        int end = part.indexOf("|");
        if(end == -1) {
            end = part.length();
        }

        String line = part.substring(0, end);
        // Step past the '|' so the returned offset, counted from start, lands on the next line's
        // first character; with no '|' it equals the part's length.
        if(end != part.length()) {
            ++end;
        }

        Rect clip = new Rect();
        // Without a clip from setClip, drawing is clipped to the whole buffer.
        if(textClip == null) {
            AudioPlayer.setRect(clip, 0, 0, game.BUFFER_WIDTH, game.BUFFER_HEIGHT);
        } else {
            clip.copyFrom(textClip);
        }

        game.setClipRect(clip.left, clip.top, clip.width, clip.height);
        game.setColorPacked(color);
        game.drawText(line, x, y, anchor);
        game.resetClip();
        return end;
    }

    protected static void setClip(int x, int y, int width, int height) {
        textClip = new Rect();
        AudioPlayer.setRect(textClip, x, y, width, height);
    }

    protected static void clearClip() {
        textClip = null;
    }
}
