/*
 * Draws text from one image strip that holds every glyph side by side. The constructor works out
 * each glyph's x offset in the strip by adding up the widths before it. drawString and stringWidth
 * look each character up with a linear search, so both give the same width for a given string. The
 * font height is the height of the whole strip.
 */
package sk.minotra.floppywars.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font cut from one strip image: glyph i is widths[i] wide and starts where glyph i - 1
 * ends. A character outside the set, such as the space, advances spaceWidth.
 */
public class GFont {
    private final Image image;
    private final char[] chars;
    private final short[] widths;
    private final int[] offsets;
    private final int charSpace;
    private final int spaceWidth;

    public GFont(Image image, char[] chars, short[] widths, int charSpace, int spaceWidth) {
        this.image = image;
        this.chars = chars;
        this.widths = widths;
        this.charSpace = charSpace;
        this.spaceWidth = spaceWidth;
        offsets = new int[chars.length];
        for (int i = 1; i < chars.length; i++) {
            // Running sum: widths {5, 7, 6} give offsets {0, 5, 12}.
            offsets[i] = offsets[i - 1] + widths[i - 1];
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                // If a character appears twice in chars, the first entry wins.
                return i;
            }
        }
        return -1;
    }

    /** Without LEFT in the anchor (the code passes 80) the text is centred on x. */
    public void drawString(Graphics g, char[] s, int x, int y, int anchor) {
        if ((anchor & Graphics.LEFT) == 0) {
            // Centring takes half the measured width: a string 40 wide at x 100 starts at 80. The
            // shift rounds down for odd widths.
            x -= stringWidth(s) >> 1;
        }
        for (int k = 0; k < s.length; k++) {
            final int i = indexOf(s[k]);
            if (i < 0) {
                x += spaceWidth;
            } else {
                // Cuts the glyph's column out of the strip, untransformed, at full strip height,
                // and always anchors it top-left at the moving x.
                g.drawRegion(image, offsets[i], 0, widths[i], image.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
                x += widths[i] + charSpace;
            }
        }
    }

    /** charSpace stands between characters, not after the last one. */
    public int stringWidth(char[] s) {
        int w = 0;
        for (int k = 0; k < s.length; k++) {
            final int i = indexOf(s[k]);
            // "AB" with widths 5 and 7 and charSpace 1 gives 5+1+7+1 = 14 here and 13 after the
            // trim below.
            w += (i < 0) ? spaceWidth : widths[i] + charSpace;
        }
        if (s.length > 0 && indexOf(s[s.length - 1]) >= 0) {
            // The trim only happens when the last character is in the set. A string that ends in a
            // space keeps the gap after the glyph before it, so its width matches how far
            // drawString moves.
            w -= charSpace;
        }
        return w;
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }
}
