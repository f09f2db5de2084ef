/*
 * Drives the whole game through the Game helper. Each test builds a fresh launcher activity, moves
 * between screens by tapping rectangles read from ScreenMain's private fields, and checks state
 * through those fields and the saved preferences. All tests but the first use Game(false), so time
 * moves only when a test calls step, fly or play, in 40 ms updates. The @After method closes
 * whatever game the test last built. Screen and sub-screen ids come from Game's constants, so they
 * must match ScreenMain's values.
 */
package sk.minotra.floppywars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.minotra.floppywars.Game.*;

import android.content.Context;
import android.content.SharedPreferences;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import sk.minotra.floppywars.text.PreparedText;
import sk.minotra.floppywars.util.Rectangle;

/** One test for each feature of the game, each started from the launcher activity. */
@RunWith(GameTestRunner.class)
public class FeaturesTest {
    private Game game;

    @After
    public void close() {
        game.close();
    }

    /**
     * Reads the same "profile" file that Profile.save writes, so the tests check what was stored
     * and not only the static fields.
     */
    private SharedPreferences saved() {
        return game.activity.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheSplashThenTheMenuWithTheLogoDropping() throws Exception {
        // The only test with the real loop thread running, so it has to wait for states instead of
        // stepping to them.
        game = new Game(true);
        GameStart.waitFor(game, INTRO, LOGO_INLOGIC);
        final long shown = System.currentTimeMillis();
        game.tap(10, 10);
        GameStart.waitFor(game, INTRO, ENABLE_MUSIC);
        // Tapping the splash has to lead to the music question within 2000 ms of the splash
        // appearing.
        assertTrue(System.currentTimeMillis() - shown < 2000);
        game.tapLeftButton();
        GameStart.waitFor(game, MENU, MAIN);
        // Right after the menu opens, the logo is still above its resting y.
        assertTrue(game.i("iLogoYShowed") < game.i("iLogoY"));
        // Waits up to 100 × 50 ms for the logo to stop moving and sit at its resting y.
        for (int i = 0; i < 100 && (game.i("iLogoSpeed") != 0 || game.i("iLogoYShowed") != game.i("iLogoY")); i++) {
            Thread.sleep(50);
        }
        assertEquals(game.i("iLogoY"), game.i("iLogoYShowed"));
        assertEquals(3, game.i("iLogoStep"));
    }

    @Test
    public void theMusicQuestionComesOnlyOnTheFirstStart() {
        game = new Game(false);
        // 80 updates are 3200 ms of game time, enough to get past the intro.
        game.step(80);
        assertTrue(game.is(INTRO, ENABLE_MUSIC));
        game.tapLeftButton();
        assertTrue(game.is(MENU, MAIN));
        // Answering with the left button turns music on, and the track is already playing.
        assertTrue(Profile.bMusic);
        assertNotNull(game.music());
        game.close();

        // The second activity reads the profile that the first one saved, so the question is
        // skipped and music starts without it.
        game = new Game(false);
        game.step(80);
        assertTrue(game.is(MENU, MAIN));
        assertTrue(Profile.bMusic);
        assertNotNull(game.music());
    }

    @Test
    public void theSoundSwitchFlipsInTheMenuAndInPause() {
        game = new Game(false).toMenu(true);
        // Item 2 of the main menu is the sound switch.
        game.tap(game.rect("rectMenuItems", 2));
        assertFalse(Profile.bMusic);
        // The default of true means this also fails when the key was never written.
        assertFalse(saved().getBoolean("music", true));
        assertNull(game.music());
        // Only index 1 is checked for OFF here and index 0 for ON later, so each label is tied to
        // its own slot.
        assertEquals("OFF", ((String[]) get(game.screen, "sTextPom"))[1]);

        game.play();
        // The right button during flight opens the pause menu, whose item 0 is the same switch.
        game.tapRightButton();
        assertTrue(game.is(PLAYING, PAUSE));
        game.tap(game.rect("rectPauseItems", 0));
        assertTrue(Profile.bMusic);
        assertTrue(saved().getBoolean("music", false));
        assertNotNull(game.music());
        assertEquals("ON", ((String[]) get(game.screen, "sTextPom"))[0]);
    }

    @Test
    public void instructionsWrapScrollAndGoBack() {
        game = new Game(false).toMenu(false);
        game.tap(game.rect("rectMenuItems", 1));
        assertTrue(game.is(MENU, INSTRUCTIONS));
        final PreparedText text = (PreparedText) get(game.screen, "prepText");
        final int lines = game.i("iTextLines");
        assertTrue(lines > 10);
        // Lines may use the box width minus an eighth: a width of 240 allows 240 - 30 = 210.
        final int width = game.i("iInstructionsWidth") - (game.i("iInstructionsWidth") >> 3);
        int empty = -1;
        for (int i = 0; i < lines; i++) {
            assertTrue(Resources.resGFonts[Resources.GFONT_MAIN_1].stringWidth(text.getText(i).toCharArray()) <= width);
            // Remembers the index of the last empty line, which comes from a blank line in the
            // instructions text.
            empty = text.getText(i).isEmpty() ? i : empty;
        }
        // The empty line has to be inside the text, neither first nor last.
        assertTrue(empty > 0 && empty < lines - 1);
        final int lineHeight = Resources.resGFonts[Resources.GFONT_MAIN_1].getHeight();
        // Arrow 1 scrolls down by exactly one line height, and arrow 0 scrolls back to the top.
        game.tap(game.rect("rectArrows", 1));
        assertEquals(lineHeight, game.i("iInstructionsShiftY"));
        game.tap(game.rect("rectArrows", 0));
        assertEquals(0, game.i("iInstructionsShiftY"));
        // Dragging 30 px upward from the box centre scrolls by 30 once an update has run.
        game.drag(MainCanvas.WIDTH >> 1, game.i("iInstructionsCenterY"), game.i("iInstructionsCenterY") - 30);
        game.step(1);
        assertEquals(30, game.i("iInstructionsShiftY"));
        game.tapRightButton();
        assertTrue(game.is(MENU, MAIN));

        game.play();
        game.tapRightButton();
        // Pause item 1 opens the same instructions, and leaving them returns to the pause menu,
        // not to the main menu.
        game.tap(game.rect("rectPauseItems", 1));
        assertTrue(game.is(PLAYING, PAUSE_INSTRUCTIONS));
        game.tap(game.rect("rectArrows", 1));
        assertEquals(lineHeight, game.i("iInstructionsShiftY"));
        game.tapRightButton();
        assertTrue(game.is(PLAYING, PAUSE));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        game = new Game(false).toMenu(false);
        // Item 3 of the main menu is the about screen.
        game.tap(game.rect("rectMenuItems", 3));
        assertTrue(game.is(MENU, ABOUT));
        final String[] texts = (String[]) get(game.screen, "sTextPom");
        assertEquals("FLOPPY WARS", texts[0]);
        assertEquals("VERSION 1.0.0", texts[1]);
        game.tapRightButton();
        assertTrue(game.is(MENU, MAIN));
    }

    @Test
    public void quitAsksFirst() {
        game = new Game(false).toMenu(false);
        // On the main menu the right button asks before quitting. Right again cancels, and left
        // confirms and finishes the activity.
        game.tapRightButton();
        assertTrue(game.is(MENU, QUIT));
        game.tapRightButton();
        assertTrue(game.is(MENU, MAIN));
        assertFalse(game.activity.isFinishing());
        game.tapRightButton();
        game.tapLeftButton();
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void aChosenBirdFlies() {
        game = new Game(false).toMenu(false);
        // Item 0 opens bird selection, and the right button goes back to the menu without starting
        // a round.
        game.tap(game.rect("rectMenuItems", 0));
        assertTrue(game.is(MENU, SELECT_BIRD));
        game.tapRightButton();
        assertTrue(game.is(MENU, MAIN));
        game.tap(game.rect("rectMenuItems", 0));
        game.tap(game.rect("rectSelectBird", 4));
        assertEquals(4, game.i("iSelectedBird"));
        game.tap(game.playButton());
        assertTrue(game.is(PLAYING, READY));
        // The chosen bird is kept when the round starts.
        assertEquals(4, game.i("iSelectedBird"));
    }

    @Test
    public void aRoundCountsDownScoresGapsAndEndsOnTheGround() {
        game = new Game(false).toMenu(false);
        game.tap(game.rect("rectMenuItems", 0));
        game.tap(game.playButton());
        game.step(1);
        // One update after play is pressed, the countdown shows "3".
        assertEquals("3", get(game.screen, "sCountdown"));
        // 57 updates in total (2280 ms) are enough for the countdown to end.
        game.step(56);
        assertTrue(game.is(PLAYING, FLYING));
        final int[] tubesY = (int[]) get(game.screen, "iTubesY");
        // Tube heights are random, so the four gaps are not all at one height.
        assertFalse(tubesY[0] == tubesY[1] && tubesY[1] == tubesY[2] && tubesY[2] == tubesY[3]);
        final int tubeX = ((int[]) get(game.screen, "iTubesX"))[0];
        final int birdY = ((Rectangle) get(game.screen, "rectBird")).y;
        game.step(3);
        // Three updates without a flap: the bird falls (y grows) and the first tube moves left.
        assertTrue(((Rectangle) get(game.screen, "rectBird")).y > birdY);
        assertTrue(((int[]) get(game.screen, "iTubesX"))[0] < tubeX);
        game.tap(MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1);
        // A tap anywhere in the middle is a flap, and a negative vertical speed means the bird
        // moves up.
        assertTrue(game.i("iSpeedY") < 0);
        game.fly(300);
        assertTrue(game.i("iScore") >= 1);
        // 200 updates with no flap let the bird hit the ground, and the round is over.
        game.step(200);
        assertTrue(game.is(PLAYING, OVER));
    }

    @Test
    public void theResultCountsUpAndKeepsTheBest() {
        game = new Game(false).toMenu(false);
        game.play();
        game.tapRightButton();
        // Pause, open the instructions, then leave them and the pause menu with two right-button
        // taps, so that flight goes on.
        game.tap(game.rect("rectPauseItems", 1));
        game.tapRightButton();
        game.tapRightButton();
        assertTrue(game.is(PLAYING, FLYING));
        game.fly(200);
        final int score = game.i("iScore");
        assertTrue(score >= 1);
        // With no more taps the bird falls and the round ends within 300 updates.
        game.step(300);
        assertTrue(game.is(PLAYING, OVER));
        assertEquals("GAME OVER", get(game.screen, "sTextTitle"));
        assertArrayEquals(new String[] {"MEDAL", "SCORE", "BEST"}, (String[]) get(game.screen, "sTextPom"));
        // By then the counting-up score display has reached the real score.
        assertEquals(score, game.i("iScoreShowed"));
        assertEquals(score, game.i("iBestScore"));
        assertEquals(score, saved().getInt("bestScore", -1));
        // Play again starts a new round without going back through bird selection.
        game.tap(game.playButton());
        assertTrue(game.is(PLAYING, READY));
        game.step(60);
        game.step(200);
        // The second round, flown with no flaps, leaves the best score as it was.
        assertEquals(score, Profile.iBestScore);
        // From the game-over screen the right button leads to bird selection.
        game.tapRightButton();
        assertTrue(game.is(MENU, SELECT_BIRD));
    }

    @Test
    public void pauseStopsTheRoundUntilBack() {
        game = new Game(false).toMenu(false);
        game.tap(game.rect("rectMenuItems", 0));
        game.tap(game.playButton());
        game.tapRightButton();
        assertTrue(game.is(PLAYING, PAUSE));
        final int birdY = ((Rectangle) get(game.screen, "rectBird")).y;
        // 20 updates while paused leave the bird where it was.
        game.step(20);
        assertEquals(birdY, ((Rectangle) get(game.screen, "rectBird")).y);
        game.tapRightButton();
        assertTrue(game.is(PLAYING, FLYING));
        // The back key pauses a round that is in flight.
        game.back();
        assertTrue(game.is(PLAYING, PAUSE));
        // Pause item 2 asks about quitting to the menu. Right cancels back to the pause menu, and
        // left confirms and leads to the main menu.
        game.tap(game.rect("rectPauseItems", 2));
        assertTrue(game.is(PLAYING, QUIT_TO_MENU));
        game.tapRightButton();
        assertTrue(game.is(PLAYING, PAUSE));
        game.tap(game.rect("rectPauseItems", 2));
        game.tapLeftButton();
        assertTrue(game.is(MENU, MAIN));
    }

    @Test
    public void leavingMidRoundPausesAndStopsTheMusic() {
        game = new Game(false).toMenu(true);
        game.play();
        assertTrue(game.is(PLAYING, FLYING));
        // Pausing the activity itself pauses the round, stops the music and marks the canvas as
        // interrupted.
        game.controller.pause();
        assertTrue(game.is(PLAYING, PAUSE));
        assertNull(game.music());
        assertTrue(game.canvas.isInterrupted());
        // Resuming restarts the music, but the round stays paused until the player goes on.
        game.controller.resume();
        assertFalse(game.canvas.isInterrupted());
        assertNotNull(game.music());
        assertTrue(game.is(PLAYING, PAUSE));
    }

    @Test
    public void backActsAsTheRightSoftKey() {
        game = new Game(false).toMenu(false);
        game.back();
        assertTrue(game.is(MENU, QUIT));
        game.back();
        assertTrue(game.is(MENU, MAIN));
        // Items 1 and 3 (instructions and about) each close with back.
        for (int item = 1; item <= 3; item += 2) {
            game.tap(game.rect("rectMenuItems", item));
            game.back();
            assertTrue(game.is(MENU, MAIN));
        }
        game.tap(game.rect("rectMenuItems", 0));
        game.back();
        assertTrue(game.is(MENU, MAIN));
        game.tap(game.rect("rectMenuItems", 0));
        game.tap(game.playButton());
        game.back();
        assertTrue(game.is(PLAYING, PAUSE));
        game.tap(game.rect("rectPauseItems", 1));
        game.back();
        assertTrue(game.is(PLAYING, PAUSE));
        game.tap(game.rect("rectPauseItems", 2));
        game.back();
        assertTrue(game.is(PLAYING, PAUSE));
        // The second back leaves the pause menu for flight. No taps follow, so the round ends.
        game.back();
        assertTrue(game.is(PLAYING, FLYING));
        game.step(300);
        assertTrue(game.is(PLAYING, OVER));
        // Back on the game-over screen leads to bird selection and does not close the app.
        game.back();
        assertTrue(game.is(MENU, SELECT_BIRD));
        assertFalse(game.activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void aGermanDeviceShowsGermanTexts() {
        game = new Game(false).toMenu(false);
        // A German device locale picks the German texts.
        assertEquals("de", Resources.langCode);
        assertEquals("SPIELEN", ((String[]) get(game.screen, "sTextMenu"))[0]);
    }

    @Test
    @Config(qualifiers = "ja")
    public void anyOtherLanguageShowsEnglish() {
        game = new Game(false).toMenu(false);
        // A language without its own texts falls back to English.
        assertEquals("en", Resources.langCode);
        assertEquals("PLAY", ((String[]) get(game.screen, "sTextMenu"))[0]);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aLargeScreenTakesTheLargeArtAndTheLayoutFits() {
        game = new Game(false).toMenu(false);
        assertEquals(480, MainCanvas.WIDTH);
        // A 480 px wide screen gets the large logo, 400 px wide; the default 320 px screen gets
        // the 200 px one.
        assertEquals(400, ((Image) get(game.screen, "imgLogo")).getWidth());
        assertLayoutFits();
    }

    @Test
    public void theDefaultScreenTakesTheSmallArtAndTheLayoutFits() {
        game = new Game(false).toMenu(false);
        assertEquals(320, MainCanvas.WIDTH);
        assertEquals(200, ((Image) get(game.screen, "imgLogo")).getWidth());
        assertLayoutFits();
    }

    /**
     * Checks that the menu items fit between the logo and the bottom button row, that the play
     * button is above that row, that tube gaps can move up and down, and that the last bird choice
     * is above the play button.
     */
    private void assertLayoutFits() {
        final int buttonTop = MainCanvas.HEIGHT - ((Image) get(game.screen, "imgBtnOk")).getHeight();
        final int logoBottom = game.i("iLogoY") + ((Image) get(game.screen, "imgLogo")).getHeight();
        assertTrue(game.rect("rectMenuItems", 0).y >= logoBottom);
        assertTrue(game.rect("rectMenuItems", 3).getBottom() <= buttonTop);
        assertTrue(game.playButton().getBottom() <= buttonTop);
        assertNotEquals(0, game.i("iMaxTubeShiftY"));
        assertTrue(game.rect("rectSelectBird", 5).getBottom() < game.playButton().y);
    }
}
