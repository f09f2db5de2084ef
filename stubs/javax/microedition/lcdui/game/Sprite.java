// Stand-in for the MIDP Sprite: frames cut row by row from one image.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    private final Image image;
    private final int frameWidth, frameHeight, columns, frames;
    private int frame, x, y;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Image sizes are not checked to be whole multiples of the frame size; MIDP throws
        // IllegalArgumentException otherwise.
        columns = image.getWidth() / frameWidth;
        frames = columns * (image.getHeight() / frameHeight);
    }

    public void setFrame(int sequenceIndex) {
        frame = sequenceIndex;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight,
                frameWidth, frameHeight, 0, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    public int getFrameSequenceLength() {
        return frames;
    }
}
