/*
 * Checks single game rules, each in its own test. Most tests start a Game, move it to the menu
 * with toMenu(false), and then stage a case by reading or overwriting the screen's private state
 * by field name through get and set. Tests then advance the game with step and check the outcome.
 * Profile and Particles are used through their static members. The @After hook closes whatever
 * game a test left in the field.
 */
package sk.minotra.floppywars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.minotra.floppywars.Game.*;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.floppywars.fx.SoundManager;
import sk.minotra.floppywars.graphics.GFont;
import sk.minotra.floppywars.text.PreparedText;
import sk.minotra.floppywars.text.ResourceBundle;
import sk.minotra.floppywars.util.Particles;
import sk.minotra.floppywars.util.RandomNum;
import sk.minotra.floppywars.util.Rectangle;

/** The rules that the features rest on. */
@RunWith(GameTestRunner.class)
public class RulesTest {
    /**
     * Set by every test that starts a game, so close() can end it even after a failed assertion.
     */
    private Game game;

    @After
    public void close() {
        // JUnit makes a new instance per test, and the random and rectangle tests never start a
        // game, so the field is null for them.
        if (game != null) {
            game.close();
        }
    }

    /**
     * Moves the game to the menu before the font table is read, and keeps the game in the field so
     * it is closed afterwards.
     */
    private GFont font() {
        game = new Game(false).toMenu(false);
        return Resources.resGFonts[Resources.GFONT_MAIN_1];
    }

    @Test
    public void fontWidthsSpacesAndCentring() {
        final GFont font = font();
        // A and B are 5 wide with 1 between them; the space advances the width of A.
        assertEquals(11, font.stringWidth("AB".toCharArray()));
        // The space adds its 5 with no gap of its own: 11 + 5 = 16.
        assertEquals(16, font.stringWidth("A B".toCharArray()));
        final List<Integer> xs = new ArrayList<Integer>();
        // Nothing is drawn: the override records each glyph's source x and target x in pairs and
        // checks that every cut stays inside the strip, so the 8×8 bitmap only gives the
        // constructor a canvas to save.
        final Graphics g = new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))) {
            @Override
            public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int t, int xDest, int yDest, int a) {
                assertTrue(xSrc + w <= src.getWidth() && h <= src.getHeight());
                xs.add(xSrc);
                xs.add(xDest);
            }
        };
        font.drawString(g, "AB".toCharArray(), 100, 0, Graphics.LEFT | Graphics.TOP);
        // The expected pairs below put A at 100 and B at 106 (5 + 1 on) for the first call, and at
        // 95 and 101 for this one, that is 11 / 2 = 5 to the left of 100.
        font.drawString(g, "AB".toCharArray(), 100, 0, 80);
        // B's glyph follows A (5) and Æ (7) in the strip.
        assertEquals(List.of(0, 100, 12, 106, 0, 95, 12, 101), xs);

        // Every digit of the number fonts is cut from inside its strip, for both art sets.
        for (int size : new int[]{800, MainCanvas.HEIGHT}) {
            // Each font is freed and loaded again after the directories change, so every pass
            // draws from fonts loaded for that size; a cut outside its strip fails inside the
            // drawRegion override above.
            Resources.initGraphicsDirs(size, size);
            for (int id : new int[]{Resources.GFONT_NUMBERS, Resources.GFONT_NUMBERS_BIG}) {
                Resources.freeGFont(id);
                Resources.loadGFont(id);
                Resources.resGFonts[id].drawString(g, "1234567890".toCharArray(), 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    @Test
    public void textBreaksAtNewLinesKeepsEmptyLinesAndWraps() {
        final GFont font = font();
        final PreparedText text = new PreparedText(font);
        text.prepareText("AB AB AB\n\nAB", font.stringWidth("AB AB".toCharArray()));
        // The empty line counts one font height like any other.
        assertEquals(4 * font.getHeight(), text.getTextHeight());
        assertEquals("AB AB", text.getText(0));
        assertEquals("AB", text.getText(1));
        assertEquals("", text.getText(2));
        assertEquals("AB", text.getText(3));
    }

    @Test
    public void everyLanguageHasEveryText() {
        game = new Game(false);
        for (String lang : new String[]{"en", "de", "fr", "it", "es", "pt"}) {
            final ResourceBundle texts = new ResourceBundle(X.singleton, "/lang/" + lang + "/m.csr");
            // The loop assumes every id from the first text to the last is used, since each one
            // must have non-empty text in every language.
            for (int id = Resources.TEXT_MAIN_ENABLE_MUSIC_QUESTION; id <= Resources.TEXT_MAIN_CONTROLS_TEXT_KEYBOARD; id++) {
                assertFalse(lang + id, texts.getHashedString(id).isEmpty());
            }
            // Id 1 is expected to have no entry, so the bundle must answer null rather than throw.
            assertNull(texts.getHashedString(1));
        }
        // One exact value shows that the French file itself is read, not just some text.
        assertEquals("JOUER", new ResourceBundle(X.singleton, "/lang/fr/m.csr").getHashedString(Resources.TEXT_MAIN_PLAY));
    }

    private Rectangle bird() {
        return (Rectangle) get(game.screen, "rectBird");
    }

    /** Puts the first tube's gap around the bird, the tube's left edge just ahead of it. */
    private void gapAtBird(int gapShiftY) {
        final int[] tubesX = (int[]) get(game.screen, "iTubesX");
        final int[] tubesY = (int[]) get(game.screen, "iTubesY");
        // With the bird's right edge at 40 and a 26-wide tube image, the tube's x becomes 40 + 13
        // − 2 = 51.
        tubesX[0] = bird().getRight() + ((Image) get(game.screen, "imgTubeUp")).getWidth() / 2 - 2;
        tubesY[0] = bird().getCenterY() + gapShiftY;
        set(game.screen, "iSpeedY", -1);
    }

    @Test
    public void aGapPassedScoresOnceAndATubeEndsTheRound() {
        game = new Game(false).toMenu(false);
        game.play();
        // The gap is centred on the bird, so eight steps must carry the bird past the tube for
        // exactly one point without ending the round.
        gapAtBird(0);
        game.step(8);
        assertEquals(1, game.i("iScore"));
        assertFalse((Boolean) get(game.screen, "bGameOver"));
        // Shifting the gap by its own size moves it off the bird, and the next line sets the
        // tube's x to the bird's centre, so the bird sits inside the tube body.
        gapAtBird(game.i("iTubeSpaceY"));
        ((int[]) get(game.screen, "iTubesX"))[0] = bird().getCenterX();
        // One step must end the round without adding to the score.
        game.step(1);
        assertTrue((Boolean) get(game.screen, "bGameOver"));
        assertEquals(1, game.i("iScore"));
        // The game-over flag comes first; the PLAYING/OVER screen pair is reached only after
        // further steps.
        game.step(100);
        assertTrue(game.is(PLAYING, OVER));
    }

    @Test
    public void aNewBestGetsTheMedalOfItsScore() {
        game = new Game(false).toMenu(false);
        // Score and medal pairs on each side of two boundaries, 9/10 and 29/30; the scores rise,
        // so every round sets a new best and the profile must take both the score and the medal.
        final int[][] scoreMedal = {{9, 0}, {10, 1}, {29, 2}, {30, 3}};
        for (int[] sm : scoreMedal) {
            game.play();
            set(game.screen, "iScore", sm[0]);
            game.step(100);
            assertTrue(game.is(PLAYING, OVER));
            assertEquals(sm[0], Profile.iBestScore);
            assertEquals(sm[1], Profile.iMedal);
            // The over screen's own medal is read only after another 300 steps, and it must match
            // the medal the profile holds.
            game.step(300);
            assertEquals(sm[1], game.i("iMedal"));
            game.tapRightButton();
            game.tapRightButton();
        }
        // A last round with no score set must leave the best of 30 and its medal 3 in place.
        game.play();
        game.step(100);
        assertEquals(30, Profile.iBestScore);
        assertEquals(3, Profile.iMedal);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void particlesMoveSpeedUpAndDie() {
        game = new Game(false);
        // Emptying the shared pool makes this test's particle index 0.
        Particles.resetParticles();
        Particles.createParticle(10, 20, 3, -4, 1, 2, 4, 0xff0000, 2);
        // A fresh instance only serves the reflective read; the pool it returns already holds the
        // particle made through the static call, so the pool is shared.
        final Vector<int[]> pool = (Vector<int[]>) get(new Particles(), "particles");
        Particles.update();
        // After one update the particle sits at 10 + 3 = 13 and 20 − 4 = 16; after a second one it
        // must be gone.
        assertEquals(13, pool.get(0)[0]);
        assertEquals(16, pool.get(0)[1]);
        Particles.update();
        assertEquals(0, pool.size());
    }

    @Test
    public void nothingPlaysWhileSoundIsOff() {
        game = new Game(false).toMenu(false);
        final SoundManager sound = game.canvas.soundManager;
        // The test expects sound to be off after toMenu(false), so neither the music nor the
        // effect may create a player.
        sound.Play(Sounds.MUSIC_MENU, -1);
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
        assertNull(game.music());
        assertNull(get(sound, "sfxPlayer"));
        sound.SetSoundOn(true);
        sound.Play(Sounds.MUSIC_GAME, -1);
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
        assertNotNull(game.music());
        assertNotNull(get(sound, "sfxPlayer"));
        // Switching sound off must also drop music that is already playing.
        sound.SetSoundOn(false);
        assertNull(game.music());
        sound.SetSoundOn(true);
        // A file that is not found must neither throw out of playSfx nor leave an effect player
        // behind.
        SoundManager.playSfx("missing.wav");
        assertNull(get(sound, "sfxPlayer"));
    }

    @Test
    public void theProfileIsKeptAcrossANewStart() {
        game = new Game(false).toMenu(false);
        Profile.iBestScore = 23;
        Profile.iMedal = 2;
        Profile.save();
        game.close();
        // With the static fields cleared, the asserts below pass only if the new start reads the
        // saved record back.
        Profile.iBestScore = 0;
        Profile.iMedal = 0;
        Profile.bFirstTime = true;
        game = new Game(false).toMenu(false);
        assertEquals(23, game.i("iBestScore"));
        assertEquals(2, game.i("iMedal"));
        // The saved record must also keep music off and mark the first start as done.
        assertFalse(Profile.bMusic);
        assertFalse(Profile.bFirstTime);
    }

    @Test
    public void randomNumbersStayInTheirRanges() {
        final boolean[] seen = new boolean[7];
        for (int i = 0; i < 2000; i++) {
            final int u = RandomNum.getRandomUInt(3);
            final int s = RandomNum.getRandomInt(3);
            assertTrue(u >= 0 && u < 3);
            assertTrue(s >= -3 && s <= 3);
            // s + 3 maps −3…3 onto 0…6; after 2000 draws each of the seven values must have
            // appeared at least once.
            seen[s + 3] = true;
        }
        for (boolean b : seen) {
            assertTrue(b);
        }
    }

    @Test
    public void rectanglesHitInsideAndMeetWithoutOverlap() {
        // The rectangle spans 10 to 19 on both axes; the right and bottom edges are exclusive, so
        // x = 20 lies outside and a rectangle starting at 20 only touches it.
        final Rectangle r = new Rectangle(10, 10, 10, 10);
        assertTrue(r.contains(10, 19));
        assertFalse(r.contains(20, 15));
        assertTrue(r.intersects(new Rectangle(19, 19, 5, 5)));
        assertFalse(r.intersects(new Rectangle(20, 10, 5, 5)));
        assertFalse(r.intersects(new Rectangle(10, 20, 5, 5)));
    }
}
