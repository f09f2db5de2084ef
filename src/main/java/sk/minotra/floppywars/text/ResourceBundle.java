/*
 * Loads every text of one language into a table keyed by a numeric ID when the object is built. A
 * missing file fails at once with IllegalArgumentException, and read errors become
 * IllegalStateException. Lookups after that only read the table.
 */
package sk.minotra.floppywars.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Texts of one language from a UTF-8 file on the class path, one ID=TEXT line each.
 */
public class ResourceBundle {
    private final Hashtable<Integer, String> strings = new Hashtable<Integer, String>();

    public ResourceBundle(MIDlet midlet, String path) {
        final InputStream in = midlet.getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("no texts at " + path);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final int eq = line.indexOf('=');
                // Lines with no '=' or with '=' first are skipped. Everything after the first '='
                // is kept untrimmed, so "7=A=B" maps 7 to "A=B".
                if (eq > 0) {
                    // The key is trimmed and parsed as an integer, so a non-numeric key throws
                    // NumberFormatException out of the constructor. A repeated ID overwrites the
                    // earlier text.
                    strings.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    public String getHashedString(int id) {
        // Gives null for an ID that is not in the file.
        return strings.get(id);
    }
}
