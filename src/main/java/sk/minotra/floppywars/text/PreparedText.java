/*
 * Splits a string into display lines for one GFont by measuring candidate lines with stringWidth.
 * prepareText replaces every earlier result, and getTextHeight counts each kept line, including
 * empty ones, at the font's height.
 */
package sk.minotra.floppywars.text;

import java.util.Vector;

import sk.minotra.floppywars.graphics.GFont;

// text broken into lines that fit a width in a font
public class PreparedText {
    private final GFont font;
    private final Vector<String> lines = new Vector<String>();

    public PreparedText(GFont font) {
        this.font = font;
    }

    /** Breaks at each \n, keeping empty lines, and wraps words so no line is wider than maxWidth. */
    public void prepareText(String text, int maxWidth) {
        lines.removeAllElements();
        // The limit of -1 keeps trailing empty strings, so "a\n\n" gives three paragraphs and the
        // text ends with two empty lines.
        final String[] paragraphs = text.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            // Two spaces in a row give an empty word, which adds one extra space to the line.
            final String[] words = paragraphs[i].split(" ");
            String line = "";
            for (int j = 0; j < words.length; j++) {
                final String candidate = (line.length() == 0) ? words[j] : line + " " + words[j];
                // The length check means a word is never pushed off an empty line, so a single
                // word wider than maxWidth still gets a line of its own.
                if (line.length() > 0 && font.stringWidth(candidate.toCharArray()) > maxWidth) {
                    lines.addElement(line);
                    line = words[j];
                } else {
                    line = candidate;
                }
            }
            // The last line of each paragraph is always added, so an empty paragraph becomes an
            // empty line.
            lines.addElement(line);
        }
    }

    public int getTextHeight() {
        return lines.size() * font.getHeight();
    }

    public String getText(int i) {
        return lines.elementAt(i);
    }
}
