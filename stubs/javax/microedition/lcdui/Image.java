// Stand-in for the MIDP Image: a Bitmap decoded from a PNG on the class path.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an Android Bitmap decoded from a class-path resource; unlike the MIDP Image, it offers no
 * mutable images, getGraphics or getRGB.
 */
public class Image {
    private static Bitmap.Config config = Bitmap.Config.ARGB_8888;

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static void setImageConfig(Bitmap.Config imageConfig) {
        config = imageConfig;
    }

    public static Image createImage(String name) throws IOException {
        try (InputStream in = Image.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException(name);
            }
            return new Image(bitmap);
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
