// Stand-in for the MMAPI Manager in place of the audio device: a player reads its stream whole
// and keeps its state, and nothing is heard.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        try (InputStream in = stream) {
            // The type is not checked; MMAPI throws MediaException for unsupported types.
            if (in.readAllBytes().length == 0) {
                throw new IOException("empty " + type);
            }
        }
        return new Player();
    }
}
