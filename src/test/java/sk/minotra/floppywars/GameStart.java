/*
 * Runs one end-to-end test: the game, made with true, is polled through waitFor until it shows
 * each expected screen, is tapped once in between, and then has its frame written with Bitmap's
 * PNG encoder. NATIVE graphics mode makes Robolectric render real pixels for that frame.
 */
package sk.minotra.floppywars;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start with Robolectric as the host: the launcher activity runs, the game loop goes
 * through the splash, the music question is answered OK, and the main menu is saved as
 * target/main-menu.png.
 */
@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    @Test
    public void start() throws Exception {
        final Game game = new Game(true);
        waitFor(game, Game.INTRO, Game.ENABLE_MUSIC);
        game.tapLeftButton();
        waitFor(game, Game.MENU, Game.MAIN);
        Thread.sleep(2000);
        final Bitmap frame = game.frame();
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-menu.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        game.close();
    }

    static void waitFor(Game game, int screen, int subScreen) throws InterruptedException {
        // At most 200 polls of 50 ms, about 10 seconds; the loop leaves early once the pair is
        // reached, and the assert below fails the test on timeout.
        for (int i = 0; i < 200 && !game.is(screen, subScreen); i++) {
            Thread.sleep(50);
        }
        assertTrue(game.is(screen, subScreen));
    }
}
