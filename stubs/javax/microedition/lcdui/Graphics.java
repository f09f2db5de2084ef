// Stand-in for the MIDP Graphics: draws on an Android Canvas.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {
    public static final int LEFT = 4;
    public static final int TOP = 16;

    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private int clipSave;

    public Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        clipSave = canvas.save();
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void fillRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Only the LEFT | TOP anchor is used. */
    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, x, y, null);
    }

    /** Only TRANS_NONE and the LEFT | TOP anchor are used. */
    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        // No bounds check on the source region, whereas MIDP throws IllegalArgumentException when
        // it exceeds the image.
        canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
                new Rect(xDest, yDest, xDest + width, yDest + height), null);
    }

    /** Replaces the clip, as MIDP does, instead of narrowing it. */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }
}
