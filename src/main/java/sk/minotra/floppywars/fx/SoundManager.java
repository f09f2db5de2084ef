/*
 * Plays one music track from a playlist and one sound effect at a time, each through its own
 * Player. The on/off switch and the effect player are static, so every instance shares them. A new
 * track or effect always closes the one before it. While sound is off, only that closing happens.
 * Loading or playback failures are printed, and the player field is left null.
 */
package sk.minotra.floppywars.fx;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// music from a playlist and sound effects from the class path's root; silent while sound is off
public class SoundManager {
    private static boolean bSoundOn = false;
    private static Player sfxPlayer;

    private String[] playList;
    private Player musicPlayer;

    public void LoadPlayList(String[] files) {
        playList = files;
    }

    /** loops -1 plays forever. */
    public void Play(int index, int loops) {
        Stop();
        if (bSoundOn) {
            // Opened as given, so playlist entries must be full class-path paths.
            musicPlayer = start(playList[index], loops);
        }
    }

    public void Stop() {
        // close() always returns null, so this both releases the player and clears the field;
        // music() checks use that null.
        musicPlayer = close(musicPlayer);
    }

    /** Turning sound off stops the music; an effect already started plays out. */
    public void SetSoundOn(boolean bOn) {
        bSoundOn = bOn;
        if (!bOn) {
            Stop();
        }
    }

    public static void playSfx(String fileName) {
        stopSfx();
        if (bSoundOn) {
            // The leading slash makes the name resolve from the class-path root rather than from
            // this class's package.
            sfxPlayer = start("/" + fileName, 1);
        }
    }

    public static void stopSfx() {
        sfxPlayer = close(sfxPlayer);
    }

    private static Player start(String path, int loops) {
        try {
            final InputStream in = SoundManager.class.getResourceAsStream(path);
            // The MIME type comes only from the extension: ".wav" is treated as WAV and anything
            // else is passed as MPEG audio.
            final Player p = Manager.createPlayer(in, path.endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
            p.setLoopCount(loops);
            p.start();
            return p;
        } catch (Exception e) {
            System.out.println("sound " + path + ": " + e);
            return null;
        }
    }

    private static Player close(Player p) {
        if (p != null) {
            p.close();
        }
        return null;
    }
}
