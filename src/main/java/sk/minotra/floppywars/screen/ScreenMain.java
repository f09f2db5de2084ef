/*
 * Runs the whole game from one object: a two-level state machine (screen plus subScreen) covering
 * the intro, the menus and the flying game. The canvas calls update on each tick, paint on each
 * frame and the key and pointer handlers on input. update advances only the logic of the current
 * state, then asks for a repaint; paint draws by the same state. Every state change goes through
 * nextScreen, which may play a click, may restart the logo drop, sets per-state timers and finally
 * calls setTexts to load the strings and text layout that state paints. initGraphics, initIntro
 * and init must run in that order, because each later step reads image, font and sprite sizes
 * loaded earlier; best score and medal live in Profile.
 */
package sk.minotra.floppywars.screen;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.floppywars.MainCanvas;
import sk.minotra.floppywars.Profile;
import sk.minotra.floppywars.Resources;
import sk.minotra.floppywars.Sounds;
import sk.minotra.floppywars.X;
import sk.minotra.floppywars.fx.SoundManager;
import sk.minotra.floppywars.graphics.GFont;
import sk.minotra.floppywars.text.PreparedText;
import sk.minotra.floppywars.util.Keys;
import sk.minotra.floppywars.util.Particles;
import sk.minotra.floppywars.util.RandomNum;
import sk.minotra.floppywars.util.Rectangle;

/**
 * Implements the IScreen callbacks for a single screen object that holds every asset reference,
 * layout rectangle and game variable as instance fields, so all methods below share and mutate the
 * same state without passing it around.
 */
public class ScreenMain implements IScreen
{

	/**
	 * How long the intro logo stays up, in the same units as the lTick values subtracted from
	 * delay; a key press or tap during that state cuts what remains down to 100.
	 */
	private static final int DELAY_TIME = 3000;

	/**
	 * Remaining time of the intro logo state; nextScreen sets it to DELAY_TIME on entry and update
	 * counts it down by lTick until it reaches zero or below.
	 */
	private int delay;


    /**
     * Font references copied out of Resources.resGFonts by initGraphics; fontMain1 draws body text
     * and fontMain2 draws button and title text.
     */
    GFont fontMain1, fontMain2, fontNumbers, fontNumbersBig;
    Image imgLogoInlogic, imgLogo, imgLogoTile, imgBtnPause, imgBtnOk, imgBtnCancel, imgBtnBack, imgBtnQuit, imgBg, imgStars, imgTube, imgTubeUp, imgTubeDown;
    /**
     * Indexed by medal level 0 to 3, the same numbers getMedal returns and Profile.iMedal stores,
     * so paintResult can use iMedal directly as the index.
     */
    Image[] imgMedal = new Image[4];
    Image imgGround;
    Sprite sprDialog, sprButton, sprBirdSelector, sprArrow;
    /**
     * One sprite per selectable bird, indexed by iSelectedBird; its length matches MAX_BIRDS and
     * the six cells built in rectSelectBird.
     */
    Sprite[] sprBird = new Sprite[6];


    /**
     * subScreen values are reused across screens, so a subScreen number only has meaning together
     * with screen; for example 1 is INTRO_INIT, MENU_INSTRUCTIONS or GAME_MAIN depending on
     * screen.
     */
    private int screen, subScreen;
    final byte SCREEN_INTRO = 0;
    final byte SCREEN_MENU = 1;
    final byte SCREEN_GAME = 2;

    final byte INTRO_INIT_GRAPHICS = 0;
    final byte INTRO_INIT = 1;
    final byte INTRO_LOGO_INLOGIC = 2;
    final byte INTRO_LANGUAGE = 3;
    final byte INTRO_ENABLE_MUSIC = 4;

    final byte MENU_MAIN = 0;
    final byte MENU_INSTRUCTIONS = 1;
    final byte MENU_ABOUT = 2;
    final byte MENU_QUIT = 3;
    final byte MENU_SELECT_BIRD = 4;


    final byte GAME_READY = 0;
    final byte GAME_MAIN = 1;
    final byte GAME_OVER = 2;
    final byte GAME_PAUSE = 3;
    final byte GAME_INSTRUCTIONS = 4;
    final byte GAME_QUIT_TO_MENU = 5;

    /**
     * Indices into both sTextMenu and rectMenuItems; ID_MENU_ITEMS_TOTAL is the loop bound for
     * painting and hit-testing the main menu.
     */
    final byte ID_MENU_PLAY = 0;
    final byte ID_MENU_INSTRUCTIONS = 1;
    final byte ID_MENU_SOUND = 2;
    final byte ID_MENU_ABOUT = 3;
    final byte ID_MENU_ITEMS_TOTAL = 4;

    /**
     * The pause items reuse sTextMenu slots 0 to 2, so setTexts overwrites those labels on
     * entering GAME_PAUSE and refills them with main-menu labels on entering MENU_MAIN.
     */
    final byte ID_PAUSE_SOUND = 0;
    final byte ID_PAUSE_INSTRUCTIONS = 1;
    final byte ID_PAUSE_QUIT_TO_MENU = 2;
    final byte ID_PAUSE_ITEMS_TOTAL = 3;

    /**
     * updateCounter halves the rate of updateShift; iHitDelay counts down updates after a point
     * during which updateScore awards nothing more.
     */
    private int updateCounter = 0;
    private int iHitDelay = 0;
    /**
     * Set by gameOver; paintFlash fills one frame white and clears it, so the flash lasts exactly
     * one paint.
     */
    boolean bFlash = false;

	/**
	 * While true, update does nothing and paintInstructions skips the text, so half-built layout
	 * or a half-prepared text is never used.
	 */
	boolean bLoading = false;


    /**
     * setCountdown shows iCountdown / 750 + 1: 2250 gives 4 until the first tick, then 1500 to
     * 2249 show 3, 750 to 1499 show 2 and 1 to 749 show 1.
     */
    final int COUNTDOWN = 2250;
    final int COUNTDOWN_STEP = 750;
    private int iCountdown;
    private String sCountdown;

    /**
     * BG_COLOR fills behind the background images and, because paintBg leaves it set, also fills
     * the strip behind the best-score text; GROUND_COLOR fills under the ground tiles.
     */
    final int BG_COLOR = 0x7687C7;
    final int GROUND_COLOR = 0xC58484;

    final byte MAX_BIRDS = 6;
    /**
     * Best scores of 10, 20 and 30 earn medal levels 1, 2 and 3 in getMedal; generateTubeY reuses
     * the first two limits as difficulty thresholds.
     */
    final int[] MEDAL_LIMIT = {
        10, 20, 30
    };

    /**
     * iLogoY is where the logo comes to rest; iLogoYShowed is where it is drawn this frame while
     * updateLogo animates it.
     */
    private int iLogoY, iLogoYShowed;
    /**
     * Fixed-point bobbing of the bird in GAME_READY: iFluctuationYStep is added to the buffer
     * every update and each whole iFluctuationYDivisor in the buffer moves iFluctuationY by one
     * pixel, bouncing between plus and minus iMaxFluctuationY.
     */
    private int iFluctuationY, iFluctuationYStep, iFluctuationYBuffer, iFluctuationYDivisor, iFluctuationYDirection, iMaxFluctuationY;
    /**
     * Position and hit box of the bird during play; collisions, scoring and painting all read it,
     * and play rebuilds it for the chosen bird.
     */
    Rectangle rectBird;
    private int iSelectedBird;
    /**
     * Current animation frame of the bird and the update counter that decides when updateBirdFrame
     * advances it.
     */
    private int iBirdFrame, iBirdFrameCounter;
    /**
     * iSpeedY is vertical pixels per update, grown by gravity through the same fixed-point buffer
     * and divisor scheme; iSpeedX is the scroll per update of tubes and ground; iBirdJumpY is the
     * upward speed a jump sets.
     */
    private int iSpeedYBuffer, iSpeedYDivisor, iSpeedYStep, iSpeedY, iSpeedX, iBirdJumpY;
    /**
     * X position of each ground tile; updateGround scrolls them and moves a tile that left the
     * screen to the far right of the strip.
     */
    private int[] iGroundTilesX;
    /**
     * Tile counts are sized in init from the screen width; iLogoStep counts landings of the logo
     * and iLogoDirection is 1 while falling, -1 while bouncing up.
     */
    private int iGroundHeight, iBgTilesXCount, iGroundTilesXCount, iStarsTilesXCount, iLogoStep, iLogoSpeed, iLogoDirection = 1;
    final byte MAX_TUBES = 5;
    /**
     * iTubesX holds each tube's centre x and iTubesY the centre y of its gap; both arrays are
     * indexed together by tube number.
     */
    private int[] iTubesX = new int[MAX_TUBES];
    private int[] iTubesY = new int[MAX_TUBES];
    /**
     * Set once by init: where the first tube starts, the centre-to-centre spacing between tubes,
     * the gap height, and the vertical base for gap positions.
     */
    private int iTubeInitX, iTubeInitY, iTubeSpaceX, iTubeSpaceY;
    /**
     * Largest offset passed to RandomNum.getRandomInt when generateTubeY picks a gap position,
     * computed so the upper cap stays within the play area.
     */
    private int iMaxTubeShiftY;

    boolean bGameOver = false;
    /**
     * Scratch rectangles rebuilt on every collision test: two for the bird's cross-shaped hit area
     * and four for the parts of one tube.
     */
    Rectangle[] rectBirdPom = new Rectangle[2];
    Rectangle[] rectTubes = new Rectangle[4];
    /**
     * iBestScore and iMedal are local copies that lag behind Profile after a new record, so
     * updateResult can reveal the change with a sound; iScoreShowed is the counter animated on the
     * result table.
     */
    private int iScore, iBestScore, iMedal, iScoreShowed;

    /**
     * Horizontal wobble used by paintMenuButton for a selected button: updateShift moves iShiftX
     * by iShiftStep and reverses at plus or minus two steps.
     */
    private int iShiftDirection;
    private int iShiftX;
    private int iShiftStep;

    /**
     * Built by init (and rectTitleCenter first by initIntro); every hit test and button paint uses
     * these rectangles, so they must exist before any menu state is entered.
     */
    Rectangle rectTitle, rectTitleCenter, rectPlayButton;
    Rectangle[] rectMenuItems,rectPauseItems, rectArrows;
    Rectangle[] rectSelectBird = new Rectangle[MAX_BIRDS];
    /**
     * About and instructions dialogs share width and centre; init sets the instructions values
     * equal to the about ones and only the heights differ.
     */
    private int iAboutWidth, iAboutHeight, iAboutCenterY;
    private int iInstructionsWidth, iInstructionsHeight, iInstructionsCenterY;


    /**
     * Size and vertical centre of the result table drawn after a game; it is centred between the
     * title and the play button.
     */
    private int iResultTableWidth, iResultTableHeight, iResultTableCenterY; 

    /**
     * One cell of the bird grid is sized to fit the bird and its selector side by side; the dialog
     * is sized from the cell.
     */
    private int iSelectBirdItemWidth, iSelectBirdItemHeight; 
    private int iSelectBirdDialogWidth, iSelectBirdDialogHeight, iSelectBirdDialogY; 

    private int iSelectedMenuItem;
    private int iMenuSpaceY;
    {
        iSelectedMenuItem = 0;
        iSelectedBird = 0;
    }

    /**
     * iResultStep runs from 0 to 5 and gates which parts of the result screen paint and accept
     * input; iResultCounter accumulates lTick toward each 500-unit wait.
     */
    private int iResultStep, iResultCounter;

    /**
     * iTextShiftY is a pending scroll amount applied by updateInstructions; iInstructionsShiftY is
     * the current scroll offset in pixels, kept between 0 and iInstructionsMaxShiftY.
     */
    private int iTextShiftY;
    private int iInstructionsShiftY;
    private int iInstructionsMaxShiftY;

    /**
     * True while a finger that started on the instructions text is dragging it; pointerDragged and
     * updateInstructions treat scroll differently while it is set.
     */
    boolean bDragInstructions = false;

    /**
     * Number of wrapped lines in prepText; paintInstructionsText and paintButton2 loop over this
     * many lines, and setTexts resets it to 1 on each state change.
     */
    private int iTextLines = 1;

    String sTextTitle, sTextButton, sTextInfo;
    /**
     * sTextPom is reused by several states: on and off labels in menus, name and version in about,
     * medal, score and best labels on the result screen, and the whole instructions text.
     */
    String[] sTextMenu = new String[5], sTextPom = new String[3];
    /**
     * Wrapped text for the current dialog; rebuilt by setTexts for instructions and by
     * setTitleCenter for centred question boxes.
     */
    PreparedText prepText;

    MainCanvas mainCanvas;

    /**
     * Only stores the canvas; nothing is loaded until beforeShow resets the state and the first
     * update runs initGraphics.
     */
    public ScreenMain(MainCanvas mainCanvas)
    {
        this.mainCanvas = mainCanvas;
    }

    /**
     * Advances the logic of the current state by one step; lTick is elapsed time that the timer
     * states subtract from their counters.
     */
    public void update(long lTick)
    {
        // While the canvas is interrupted or a load step is running, neither logic nor repaint
        // happens, so timers freeze instead of jumping ahead.
        if (!mainCanvas.isInterrupted() && !bLoading)
        {
            switch (screen)
            {
                case SCREEN_INTRO:
                    switch (subScreen)
                    {
                        // INTRO_INIT_GRAPHICS and INTRO_INIT each run once, because each init
                        // method ends by moving subScreen to the next intro state.
                        case INTRO_INIT_GRAPHICS:
                            initGraphics();
                            break;
                        case INTRO_INIT:
                            initIntro();
                            break;
                        case INTRO_LOGO_INLOGIC:
							if (delay > 0)
							{
								delay -= lTick;
							} else
							{
								// Entering INTRO_ENABLE_MUSIC asks the sound question on the first
								// run; on later runs nextScreen calls init and lands in the main
								// menu instead.
								nextScreen(SCREEN_INTRO, INTRO_ENABLE_MUSIC, -1);
							}
                            break;
                    }
                    break;
                case SCREEN_MENU:
                    switch (subScreen)
                    {
                        case MENU_INSTRUCTIONS:
                            updateInstructions();
                            break;
                    }
                    break;
                case SCREEN_GAME:
                    switch (subScreen)
                    {
                        // Before play starts the bird only bobs and flaps while the countdown
                        // runs; no gravity, scroll or collision applies yet.
                        case GAME_READY:
                            updateBirdFluctuation();
                            updateBirdFrame();
                            updateCountdown(lTick);
                            break;
                        case GAME_MAIN:
                            // Collisions are tested against the previous bird position before
                            // updateBird moves it; updateBird may switch to GAME_OVER mid-update,
                            // and the calls after it stop changing anything because they check
                            // bGameOver.
                            checkCollisions();
                            updateBird();
                            updateBirdFrame();
                            updateGround();
                            updateTubes();
                            updateScore();
                            break;
                        case GAME_OVER:
                            updateResult(lTick);
                            break;
                        case GAME_PAUSE:
                            updateShift();
                            break;
                        case GAME_INSTRUCTIONS:
                            updateInstructions();
                            break;
                    }
                    break;
            }
            // The logo animation and particles keep running on every non-intro screen, even in
            // states that do not draw the logo, so its drop state is always current when it next
            // shows.
            if (screen != SCREEN_INTRO)
            {
                updateLogo();
            }
            mainCanvas.repaint();
        }
    }

    /**
     * Animates the logo dropping from above and bouncing: falling speed grows by 2 per update; on
     * each landing it clamps to iLogoY, emits particles and counts a step; after the third landing
     * it stops.
     */
    public void updateLogo()
    {
        // Runs only while the logo is away from its rest position or still has speed, so a resting
        // logo costs nothing beyond the particle update.
        if ((iLogoYShowed != iLogoY) || (iLogoSpeed != 0))
        {
            if (iLogoDirection > 0)
            {
                iLogoSpeed += 2;
                iLogoYShowed += iLogoSpeed;
                if (iLogoYShowed >= iLogoY)
                {
                    // The landing sound plays only in the states where paintLogo draws the logo,
                    // so an unseen drop stays silent.
                    if (((screen == SCREEN_MENU) && ((subScreen == MENU_MAIN) || (subScreen == MENU_QUIT))) ||
                            ((screen == SCREEN_GAME) && ((subScreen == GAME_PAUSE) || (subScreen == GAME_QUIT_TO_MENU))))
                    {
                        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOGO]);
                    }
                    initLogoParticles();
                    iLogoYShowed = iLogoY;
                    iLogoStep++;
                    // Landings 1 and 2 bounce up with the landing speed minus 4; landing 3 leaves
                    // speed 0, which ends the animation through the check at the top.
                    if (iLogoStep > 2)
                    {
                        iLogoSpeed = 0;
                    } else
                    {
                        iLogoSpeed -= 4;
                        iLogoDirection = -1;
                    }
                }
            } else
            {
                // Rising phase: speed drops by 5 per update and the logo moves up by what remains,
                // so for a bounce speed of 20 it rises 15, 10, 5 and then falls again.
                iLogoSpeed -= 5;
                if (iLogoSpeed <= 0)
                {
                    iLogoSpeed = 0;
                }
                iLogoYShowed -= iLogoSpeed;
                if (iLogoSpeed == 0)
                {
                    iLogoDirection = 1;
                }
            }
        }
        // Particles advance on every call, even with the logo at rest, so bursts from the last
        // landing finish their lives.
        Particles.update();
    }

    /**
     * Emits two mirrored bursts of particles from the bottom corners of the logo at each landing;
     * later landings (larger iLogoStep) are weaker, with counts, lives and speeds scaled down by
     * iLogoStep eighths.
     */
    public void initLogoParticles()
    {
        final int iColor = 0x84300E;
        // The burst points sit inside the logo's edges: the width used is the image width minus
        // about 15 percent, centred on screen.
        final int iWidth = imgLogo.getWidth() - (int)(imgLogo.getWidth() / 6.6);
        int steps = 10;
        final int iX = (MainCanvas.WIDTH >> 1) - (iWidth >> 1);
        int size = 2;
        // Particle size grows with the screen: 2 on small screens, 4 from 240 by 320 and 8 from
        // 480 by 640, and velocities below are multiples of it.
        if (MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            size = 8;
        } else if (MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            size = 4;
        }
        final int iY = iLogoY + imgLogo.getHeight() - (size >> 1);
        int pomLife = 4;
        // Vertical acceleration starts at minus size and shrinks by an eighth of size per landing;
        // with size 4 it is -4 at steps 0 and 1 and -3 at step 2.
        int iAccY = (-size + ((iLogoStep * size) >> 3));
        int iAccX = (size >> 1) - ((iLogoStep * (size >> 1)) >> 3);

        // Particles per side are steps plus one: 11 on the first landing, 10 on the second (10 -
        // 1) and 9 on the third (10 - 2).
        steps = steps - ((iLogoStep * steps) >> 3);
        for (int i = 0; i <= steps; i++)
        {
            final int iSize = (size >> 1) + RandomNum.getRandomUInt((size >> 1));
            int iLife = pomLife + RandomNum.getRandomUInt(2);
            // The left burst flies left and upward; horizontal speed is 4 to 12 times size before
            // damping by an eighth per landing.
            int iVelX = -((size << 2) + RandomNum.getRandomUInt((size << 3)));
            int iVelY = -((size << 1) + RandomNum.getRandomUInt((size << 1)));
            iLife = iLife - ((iLogoStep * iLife) >> 3);
            iVelX = iVelX - ((iLogoStep * iVelX) >> 3);
            // Vertical speed is damped by a quarter per landing rather than an eighth, so later
            // bursts stay much flatter.
            iVelY = iVelY - ((iLogoStep * iVelY) >> 2);
            Particles.createParticle(iX, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);
            // Negating the horizontal speed mirrors the same particle to the right corner, so both
            // bursts match exactly.
            iVelX = -iVelX;
            iAccX = -iAccX;
            Particles.createParticle(iX + iWidth, iY, iVelX, iVelY, 0, iAccY, iSize, iColor, iLife);
        }
    }

    /**
     * Moves the selected-button wobble every second update, bouncing between +2 and -2 steps; with
     * iShiftStep 3 the offset runs 0, 3, 6, 3, 0, -3, -6, -3 and repeats.
     */
    public void updateShift()
    {
        if (++updateCounter > 1)
        {
            updateCounter = 0;
            if (iShiftDirection > 0)
            {
                iShiftX += iShiftStep;
                if (iShiftX >= (iShiftStep << 1))
                {
                    iShiftDirection = -1;
                }
            } else
            {
                iShiftX -= iShiftStep;
                if (iShiftX <= -(iShiftStep << 1))
                {
                    iShiftDirection = 1;
                }
            }
        }
    }

    /**
     * Scrolls the ground strip left by iSpeedX; a tile whose right edge passes x 0 jumps right by
     * the whole strip width, so with 50-pixel tiles and 7 tiles a tile at -51 moves to 299 and the
     * strip stays contiguous.
     */
    public void updateGround()
    {
        if (!bGameOver)
        {
            for (int i = 0; i < iGroundTilesXCount; i++)
            {
                iGroundTilesX[i] -= iSpeedX;
                if ((iGroundTilesX[i] + imgGround.getWidth()) < 0)
                {
                    iGroundTilesX[i] += iGroundTilesXCount * imgGround.getWidth();
                }
            }
        }
    }

    /**
     * Scrolls tubes left; once a tube's right edge passes x 0 it moves right by five spacings,
     * keeping the spacing even, and gets a new gap from generateTubeY, so difficulty from the
     * current score applies to each recycled tube.
     */
    public void updateTubes()
    {
        if (!bGameOver)
        {
            for (int i = 0; i < MAX_TUBES; i++)
            {
                iTubesX[i] -= iSpeedX;
                if ((iTubesX[i] + (imgTubeDown.getWidth() >> 1)) < 0)
                {
                    iTubesX[i] += iTubeSpaceX * MAX_TUBES;
                    iTubesY[i] = generateTubeY();
                }
            }
        }
    }

    /**
     * Awards a point when the bird's right edge lies just past a tube's left edge while the bird
     * is wholly inside the gap; the window is four scroll steps wide, so the crossing is always
     * seen, and iHitDelay of 20 updates stops the same tube scoring twice.
     */
    public void updateScore()
    {
        if (!bGameOver)
        {
            if (iHitDelay > 0)
            {
                iHitDelay--;
            }
            if (iHitDelay <= 0)
            {
                for (int i = 0; i < MAX_TUBES; i++)
                {
                    // Only tubes from the left edge up to three quarters of the screen are tested,
                    // which covers the bird's fixed x of a quarter width.
                    if (((iTubesX[i] + (imgTubeDown.getWidth() >> 1)) > 0) &&
                            ((iTubesX[i] - (imgTubeDown.getWidth() >> 1)) < (MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2))))
                    {
                        final int pomX = iTubesX[i] - (imgTubeUp.getWidth() >> 1);
                        final int[] pomY = {
                            iTubesY[i] - (iTubeSpaceY >> 1), iTubesY[i] + (iTubeSpaceY >> 1)
                        };
                        // With iSpeedX 4 the window is 16 pixels, so the right edge sits in it for
                        // about four updates; the delay set below outlasts that.
                        if ((rectBird.getRight() > pomX) && (rectBird.getRight() < (pomX + (iSpeedX << 2))))
                        {
                            if ((rectBird.y >= pomY[0]) && (rectBird.getBottom() <= pomY[1]))
                            {
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
                                iScore++;
                                iHitDelay = 20;
                                // At most one point per update; the return skips the remaining
                                // tubes.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests the bird against nearby tubes and starts the crash on the first overlap; the bird is a
     * cross of two rectangles shrunk by a tolerance, and each tube is split into caps and shafts
     * so the shapes match the art more closely than one box.
     */
    public void checkCollisions()
    {
        if (!bGameOver)
        {
            // Tolerance is one 26th of the bird sprite height, so a 52-pixel bird loses 2 pixels
            // from each end of both cross arms.
            final int pomTolerance = sprBird[iSelectedBird].getHeight() / 26;
            for (int i = 0; i < MAX_TUBES; i++)
            {
                if (((iTubesX[i] + (imgTubeDown.getWidth() >> 1)) > 0) &&
                        ((iTubesX[i] - (imgTubeDown.getWidth() >> 1)) < (MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2))))
                {
                    // Caps and shafts can differ in width, so each gets its own left edge from its
                    // own image, both centred on the tube's x.
                    final int[] pomX = {
                         iTubesX[i] - (imgTubeUp.getWidth() >> 1), iTubesX[i] - (imgTube.getWidth() >> 1)
                    };
                    // Index 0 is the gap top, 1 the top of the upper cap, 2 the gap bottom and 3
                    // the bottom of the lower cap.
                    final int[] pomY = {
                        iTubesY[i] - (iTubeSpaceY >> 1), iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp.getHeight(),
                        iTubesY[i] + (iTubeSpaceY >> 1), iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown.getHeight()
                    };
                    rectTubes[0] = new Rectangle(pomX[0], pomY[1], imgTubeUp.getWidth(), imgTubeUp.getHeight());
                    rectTubes[1] = new Rectangle(pomX[0], pomY[2], imgTubeUp.getWidth(), imgTubeUp.getHeight());
                    // The upper shaft starts one bird height above the screen, matching the limit
                    // updateBird puts on the bird, so flying over the top still collides.
                    rectTubes[2] = new Rectangle(pomX[1], -rectBird.height, imgTube.getWidth(), pomY[1] + rectBird.height);
                    rectTubes[3] = new Rectangle(pomX[1], pomY[3], imgTube.getWidth(), MainCanvas.HEIGHT - iGroundHeight - pomY[3]);
                    // Vertical arm is the middle third of the bird's width and the horizontal arm
                    // the middle third of its height, so clipped corners of the sprite do not
                    // count as hits.
                    rectBirdPom[0] = new Rectangle(rectBird.getCenterX() - rectBird.width / 6, rectBird.y + pomTolerance, rectBird.width / 3, rectBird.height - (pomTolerance << 1));
                    rectBirdPom[1] = new Rectangle(rectBird.x + pomTolerance, rectBird.getCenterY() - rectBird.height / 6, rectBird.width - (pomTolerance << 1), rectBird.height / 3);
                    for (int j = 0; j < rectTubes.length; j++)
                    {
                        for (int k = 0; k < rectBirdPom.length; k++)
                        {
                            if (rectBirdPom[k].intersects(rectTubes[j]))
                            {
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH2]);
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);
                                // On a hit the music stops and any upward speed is cut, but the
                                // state stays GAME_MAIN; with bGameOver set, the bird keeps
                                // falling through updateBird until the ground switches to
                                // GAME_OVER.
                                mainCanvas.soundManager.Stop();
                                if (iSpeedY < 0)
                                {
                                    iSpeedY = 0;
                                }
                                iSpeedYBuffer = 0;
                                gameOver();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the end-of-run flag once; repeated calls, as from a tube hit followed by the ground, do
     * not flash again.
     */
    public void gameOver()
    {
        if (!bGameOver)
        {
            bGameOver = true;
            bFlash = true;
        }
    }

    /**
     * Counts the start delay down by lTick and refreshes the shown number; reaching zero starts
     * real play in GAME_MAIN.
     */
    public void updateCountdown(long lTick)
    {
        if (iCountdown > 0)
        {
            this.iCountdown -= lTick;
            if (iCountdown <= 0)
            {
                iCountdown = 0;
                nextScreen(SCREEN_GAME, GAME_MAIN, -1);
            }
            setCountdown();
        }
    }

    /**
     * Bobs the waiting bird with fixed-point steps; on large screens step 15 over divisor 10 moves
     * 1 pixel, leaving 5, then 2 pixels, leaving 0, averaging 1.5 pixels per update between -8 and
     * 8.
     */
    public void updateBirdFluctuation()
    {
        iFluctuationYBuffer += iFluctuationYStep;
        if (iFluctuationYBuffer >= iFluctuationYDivisor)
        {
            if (iFluctuationYDirection > 0)
            {
                iFluctuationY += (iFluctuationYBuffer / iFluctuationYDivisor);
                // Removes only the whole divisors just applied, keeping the fraction for the next
                // update.
                iFluctuationYBuffer -= (iFluctuationYBuffer / iFluctuationYDivisor) * iFluctuationYDivisor;
                if (iFluctuationY >= iMaxFluctuationY)
                {
                    if (iFluctuationY > iMaxFluctuationY)
                    {
                        iFluctuationY = iMaxFluctuationY;
                    }
                    iFluctuationYDirection = -1;
                }
            } else
            {
                iFluctuationY -= (iFluctuationYBuffer / iFluctuationYDivisor);
                iFluctuationYBuffer -= (iFluctuationYBuffer / iFluctuationYDivisor) * iFluctuationYDivisor;
                if (iFluctuationY <= -iMaxFluctuationY)
                {
                    if (iFluctuationY < -iMaxFluctuationY)
                    {
                        iFluctuationY = -iMaxFluctuationY;
                    }
                    iFluctuationYDirection = 1;
                }
            }
        }
    }

    /**
     * Applies gravity and moves the bird; on medium screens step 20 over divisor 20 adds 1 to the
     * falling speed per update, on large screens 2, and on small screens 1 every second update.
     */
    public void updateBird()
    {
        // The bird may rise at most one full height above the top, the same limit the upper tube
        // shaft rectangle uses.
        if (rectBird.y < -rectBird.height)
        {
            rectBird.y = -rectBird.height;
        }
        iSpeedYBuffer += iSpeedYStep;
        if (iSpeedYBuffer >= iSpeedYDivisor)
        {
            this.iSpeedY += (iSpeedYBuffer / iSpeedYDivisor);
            iSpeedYBuffer -= (iSpeedYBuffer / iSpeedYDivisor) * iSpeedYDivisor;
            // Falling speed is capped at the bird's height per update.
            if (iSpeedY > rectBird.height)
            {
                iSpeedY = rectBird.height;
            }
        }
        this.rectBird.y += this.iSpeedY;
        // Touching the ground ends the run whether or not a tube was hit first; the bird is set to
        // rest exactly on the ground before GAME_OVER starts.
        if (rectBird.getBottom() >= (MainCanvas.HEIGHT - iGroundHeight))
        {
            mainCanvas.soundManager.Stop();
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_CRASH]);
            rectBird.y = MainCanvas.HEIGHT - iGroundHeight - rectBird.height;
            gameOver();
            nextScreen(SCREEN_GAME, GAME_OVER, -1);
        }
    }

    /**
     * Advances the bird animation once every three updates and wraps around the sprite's frame
     * sequence length.
     */
    public void updateBirdFrame()
    {
        final int RUNS = 3;
        if (iBirdFrameCounter < RUNS)
        {
            if (++iBirdFrameCounter >= RUNS)
            {
                iBirdFrameCounter = 0;
                iBirdFrame = (iBirdFrame + 1) % sprBird[iSelectedBird].getFrameSequenceLength();
            }
        }
    }

    /**
     * Reveals the result screen step by step, each step after a 500-unit wait: step 0 ends by
     * starting the game-over music; step 2 counts the score up and then reveals a new best; the
     * sequence stops at step 5.
     */
    public void updateResult(long lTick)
    {
        if (bGameOver && (iResultStep < 5))
        {
            if (iResultStep == 2)
            {
                // Once the wait has passed, the counter is not reset, so the shown score grows
                // every update until it reaches the real score.
                if (iScoreShowed != iScore)
                {
                    iResultCounter += lTick;
                    if (iResultCounter >= 500)
                    {
                        // Step size is an eighth of the score but at least 1; a score of 20 counts
                        // up by 2 in 10 updates, a score of 5 by 1 in 5 updates.
                        int step = iScore >> 3;
                        if (step < 1)
                        {
                            step = 1;
                        }
                        iScoreShowed += step;
                        if (iScoreShowed >= iScore)
                        {
                            iScoreShowed = iScore;
                            iResultCounter = 0;
                        }
                    }
                    // Returning here keeps the step at 2 until counting is done.
                    return;
                } else if (iBestScore != Profile.iBestScore)
                {
                    iResultCounter += lTick;
                    if (iResultCounter >= 500)
                    {
                        // A new medal level plays that medal's sound; a new best without a better
                        // medal plays the point sound.
                        if (iMedal != Profile.iMedal)
                        {
                            switch (Profile.iMedal)
                            {
                                case 1:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_BRONZE]);
                                    break;
                                case 2:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_SILVER]);
                                    break;
                                case 3:
                                    SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MEDAL_GOLD]);
                                    break;
                            }
                        } else
                        {
                            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_POINT]);
                        }
                        iResultCounter = 0;
                        iBestScore = Profile.iBestScore;
                        iMedal = Profile.iMedal;
                    }
                    return;
                }
            }
            iResultCounter += lTick;
            if (iResultCounter >= 500)
            {
                if (iResultStep == 0)
                {
                     // Music starts only when step 0 completes, so the crash sound plays first.
                     mainCanvas.soundManager.Play(Sounds.MUSIC_GAME_OVER, 1);
                }
                iResultCounter = 0;
                iResultStep++;
            }
            return;
        }
    }

    /**
     * Draws back to front: background, tubes, ground, bird, then the state's overlays, then the
     * soft buttons, and the white flash last so it covers everything.
     */
    public void paint(Graphics g)
    {
        switch (screen)
        {
            case SCREEN_INTRO:
                paintBgIntro(g);
                switch (subScreen)
                {
                    case INTRO_LOGO_INLOGIC:
                        paintLogoInlogic(g);
                        break;
                    case INTRO_ENABLE_MUSIC:
                        paintEnableMusic(g);
                        break;
                }
                break;
            case SCREEN_MENU:
                paintBg(g);
                paintGround(g);
                switch (subScreen)
                {
                    case MENU_MAIN:
                        paintLogo(g);
                        paintMainMenu(g);
                        break;
                    case MENU_INSTRUCTIONS:
                        paintInstructions(g);
                        break;
                    case MENU_ABOUT:
                        paintAbout(g);
                        break;
                    case MENU_QUIT:
                        paintLogo(g);
                        paintQuit(g);
                        break;
                    case MENU_SELECT_BIRD:
                        paintSelectBird(g);
                        paintPlayButton(g);
                        break;
                }
                break;
            case SCREEN_GAME:
                paintBg(g);
                // Tubes paint before the ground so their lower ends disappear behind it, and the
                // bird paints after so it stays visible on landing.
                if (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER)
                {
                    paintTubes(g);
                }
                paintGround(g);
                if (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER)
                {
                    paintBird(g);
                }
                switch (subScreen)
                {
                    case GAME_READY:
                        paintCountdown(g);
                        paintBestScore(g);
                        break;
                    case GAME_MAIN:
                        paintBestScore(g);
                        paintScore(g);
                        break;
                    case GAME_OVER:
                        // Score HUD shows until step 1, the game-over title from step 1, the
                        // result table from step 2 and the play button from step 3.
                        if (iResultStep <= 0)
                        {
                            paintBestScore(g);
                            paintScore(g);
                        }
                        if (iResultStep > 0)
                        {
                            paintGameOverText(g);
                        }
                        if (iResultStep > 1)
                        {
                            paintResult(g);
                        }
                        if (iResultStep > 2)
                        {
                            paintPlayButton(g);
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        paintLogo(g);
                        paintQuitToMenu(g);
                        break;
                    case GAME_PAUSE:
                        paintLogo(g);
                        paintPauseMenu(g);
                        break;
                    case GAME_INSTRUCTIONS:
                        paintInstructions(g);
                        break;
                }
                break;
        }
        paintControls(g);
        paintFlash(g);
    }

    /**
     * Clearing the flag inside paint makes the flash last exactly one drawn frame regardless of
     * update rate.
     */
    public void paintFlash(Graphics g)
    {
        if (bFlash)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
            bFlash = false;
        }
    }

    /**
     * Chooses which soft buttons appear in each state; on the result screen the right button waits
     * until step 3, like its input handlers.
     */
    public void paintControls(Graphics g)
    {
        switch (screen)
        {
            case SCREEN_INTRO:
                switch (subScreen)
                {
                    case INTRO_ENABLE_MUSIC:
                        paintLeftButton(g);
                        paintRightButton(g);
                        break;
                }
                break;
            case SCREEN_MENU:
                switch (subScreen)
                {
                    case MENU_MAIN:
                    case MENU_INSTRUCTIONS:
                    case MENU_ABOUT:
                    case MENU_SELECT_BIRD:
                        paintRightButton(g);
                        break;
					case MENU_QUIT:
						paintLeftButton(g);
						paintRightButton(g);
					break;
                }
                break;
            case SCREEN_GAME:
                switch (subScreen)
                {
                    case GAME_READY:
                    case GAME_MAIN:
                    case GAME_PAUSE:
                    case GAME_INSTRUCTIONS:
                        paintRightButton(g);
                        break;
                    case GAME_OVER:
                        if (iResultStep > 2)
                        {
                            paintRightButton(g);
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        paintLeftButton(g);
                        paintRightButton(g);
                        break;
                }
                break;
        }
    }

    /**
     * Always draws the OK image in the bottom-left corner; isLeftButtonPressed tests a slightly
     * larger area around it.
     */
    public void paintLeftButton(Graphics g)
    {
        g.drawImage(imgBtnOk, 0, MainCanvas.HEIGHT - imgBtnOk.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The right image depends on state (cancel, quit, back or pause) but isRightButtonPressed
     * always tests an area sized from the OK image.
     */
    public void paintRightButton(Graphics g)
    {
        switch (screen)
        {
            case SCREEN_INTRO:
                g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.LEFT | Graphics.TOP);
                break;
            case SCREEN_MENU:
                if (subScreen == MENU_MAIN)
                {
                    g.drawImage(imgBtnQuit, MainCanvas.WIDTH - imgBtnQuit.getWidth(), MainCanvas.HEIGHT - imgBtnQuit.getHeight(), Graphics.LEFT | Graphics.TOP);
                } else if (subScreen == MENU_QUIT)
                {
                    g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.LEFT | Graphics.TOP);
                } else
                {
                    g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.LEFT | Graphics.TOP);
                }
                break;
            case SCREEN_GAME:
                if (subScreen == GAME_READY || subScreen == GAME_MAIN)
                {
                    g.drawImage(imgBtnPause, MainCanvas.WIDTH - imgBtnPause.getWidth(), MainCanvas.HEIGHT - imgBtnPause.getHeight(), Graphics.LEFT | Graphics.TOP);
                } else if (subScreen == GAME_QUIT_TO_MENU)
                {
                    g.drawImage(imgBtnCancel, MainCanvas.WIDTH - imgBtnCancel.getWidth(), MainCanvas.HEIGHT - imgBtnCancel.getHeight(), Graphics.LEFT | Graphics.TOP);
                } else
                {
                    g.drawImage(imgBtnBack, MainCanvas.WIDTH - imgBtnBack.getWidth(), MainCanvas.HEIGHT - imgBtnBack.getHeight(), Graphics.LEFT | Graphics.TOP);
                }
                break;
        }
    }

    public void paintBgIntro(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
    }

    public void paintLogoInlogic(Graphics g)
    {
        g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), (MainCanvas.HEIGHT >> 1) - (imgLogoInlogic.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    }

    public void paintEnableMusic(Graphics g)
    {
        paintButton2(g, rectTitleCenter);
    }

    /**
     * In the play states the backdrop is raised by the ground height so the scrolling ground sits
     * below it; in menus it rests on the screen bottom and paintGround pushes the ground lower.
     */
    public void paintBg(Graphics g)
    {
        g.setColor(BG_COLOR);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

        final int iShiftY = (screen == SCREEN_GAME && (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER)) ? -iGroundHeight : 0;

        // Two rows of stars: one directly above the backdrop image and one a star and a half
        // higher.
        final int iStarsY = MainCanvas.HEIGHT - imgBg.getHeight() - imgStars.getHeight() + iShiftY;
        final int iStarsShiftY = imgStars.getHeight() + (imgStars.getHeight() >> 1);
        // On wide enough screens stars repeat every 1.25 widths starting one eighth in; with
        // 80-pixel stars they sit at x 10, 110, 210 and so on; otherwise one copy is centred.
        if (iStarsTilesXCount > 1)
        {
            for (int i = 0; i < iStarsTilesXCount; i++)
            {
                g.drawImage(imgStars, (imgStars.getWidth() >> 3) + (imgStars.getWidth() + (imgStars.getWidth() >> 2)) * i, iStarsY, Graphics.LEFT | Graphics.TOP);
                g.drawImage(imgStars, (imgStars.getWidth() >> 3) + (imgStars.getWidth() + (imgStars.getWidth() >> 2)) * i, iStarsY - iStarsShiftY, Graphics.LEFT | Graphics.TOP);
            }
        } else
        {
            g.drawImage(imgStars, (MainCanvas.WIDTH >> 1) - (imgStars.getWidth() >> 1), iStarsY, Graphics.LEFT | Graphics.TOP);
            g.drawImage(imgStars, (MainCanvas.WIDTH >> 1) - (imgStars.getWidth() >> 1), iStarsY - iStarsShiftY, Graphics.LEFT | Graphics.TOP);
        }

        if (screen == SCREEN_GAME && (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER))
        {
            // Covers the star area behind the best-score text with a strip as wide as the label
            // plus six digits and two font lines tall, still in BG_COLOR.
            final int iStringWidth = fontMain1.stringWidth((Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST) + "000000").toCharArray());
            g.fillRect(MainCanvas.WIDTH - iStringWidth, 0, iStringWidth, fontMain1.getHeight() << 1);
        }

        // One more tile than fits the width, so the last partial tile reaches the right edge.
        for (int i = 0; i < iBgTilesXCount; i++)
        {
            g.drawImage(imgBg, imgBg.getWidth() * i, MainCanvas.HEIGHT - imgBg.getHeight() + iShiftY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * In play states the ground sits at its game position; elsewhere it is shifted down by half
     * the backdrop height minus a sixteenth plus twice iLogoY, for example 80 - 10 + 0 = 70 pixels
     * for a 160-pixel backdrop and iLogoY 0.
     */
    public void paintGround(Graphics g)
    {
        g.setColor(GROUND_COLOR);
        if (screen == SCREEN_GAME && (subScreen == GAME_READY || subScreen == GAME_MAIN || subScreen == GAME_OVER))
        {
            g.fillRect(0, (MainCanvas.HEIGHT - iGroundHeight), MainCanvas.WIDTH, iGroundHeight);
            for (int i = 0; i < iGroundTilesXCount; i++)
            {
                g.drawImage(imgGround, iGroundTilesX[i], (MainCanvas.HEIGHT - iGroundHeight), Graphics.LEFT | Graphics.TOP);
            }
        } else
        {
            final int iBgShiftY = (imgBg.getHeight() >> 1) - (imgBg.getHeight() >> 4) + (iLogoY << 1);
            g.fillRect(0, (MainCanvas.HEIGHT - iGroundHeight) + iBgShiftY, MainCanvas.WIDTH, iGroundHeight);
            for (int i = 0; i < iGroundTilesXCount; i++)
            {
                g.drawImage(imgGround, iGroundTilesX[i], (MainCanvas.HEIGHT - iGroundHeight) + iBgShiftY, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Particles draw first so they sit behind the logo; when the logo rests below the top, tiles
     * stack upward from its drawn position so nothing shows a gap above it while it moves.
     */
    public void paintLogo(Graphics g)
    {
        Particles.paint(g);
        if (iLogoY > 0)
        {
            // One tile more than the rest offset needs, so a 40-pixel offset with 16-pixel tiles
            // draws 3 tiles covering 48 pixels.
            final int count = (iLogoY / imgLogoTile.getHeight()) + 1;
            for (int i = 0; i < count; i++)
            {
                g.drawImage(imgLogoTile, (MainCanvas.WIDTH >> 1) - (imgLogoTile.getWidth() >> 1), iLogoYShowed - (i + 1) * imgLogoTile.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        g.drawImage(imgLogo, (MainCanvas.WIDTH >> 1) - (imgLogo.getWidth() >> 1), iLogoYShowed, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Main-menu labels come from sTextMenu; the sound item adds the on or off label from sTextPom
     * according to Profile.bMusic.
     */
    public void paintMainMenu(Graphics g)
    {
        String s;
        for (int i = 0; i < ID_MENU_ITEMS_TOTAL; i++)
        {
            s = sTextMenu[i];
            if (screen == SCREEN_MENU && subScreen == MENU_MAIN && i == ID_MENU_SOUND)
            {
                s += " " + ((Profile.bMusic) ? sTextPom[0] : sTextPom[1]);
            }
            paintMenuButton(g, rectMenuItems[i], s, false);
        }
    }

    /**
     * Same as the main menu but over three items with the pause rectangles; slot 0 is the sound
     * item here.
     */
    public void paintPauseMenu(Graphics g)
    {
        String s;
        for (int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++)
        {
            s = sTextMenu[i];
            if (screen == SCREEN_GAME && subScreen == GAME_PAUSE && i == ID_PAUSE_SOUND)
            {
                s += " " + ((Profile.bMusic) ? sTextPom[0] : sTextPom[1]);
            }
            paintMenuButton(g, rectPauseItems[i], s, false);
        }
    }

    /**
     * Draws a tiled button centred on rect with the label centred on it; when bSelected is true
     * both move sideways by the wobble offset.
     */
    public void paintMenuButton(Graphics g, Rectangle rect, String s, boolean bSelected)
    {
        int pomShiftX = 0;
        if (bSelected)
        {
            pomShiftX = iShiftX;
        }
        paintTable(g, sprButton, rect.getCenterX() + pomShiftX, rect.getCenterY(), rect.width, rect.height);
        fontMain2.drawString(g, s.toCharArray(), rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1) + pomShiftX, rect.getCenterY() - (fontMain2.getHeight() >> 1) - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Title button, dialog frame, then the scrolled text unless setTexts is still preparing it.
     */
    public void paintInstructions(Graphics g)
    {
        paintButton(g, rectTitle, sTextTitle);
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iInstructionsCenterY, iInstructionsWidth, iInstructionsHeight);

		if (!bLoading)
		{
			paintInstructionsText(g);
		}
	}

    /**
     * Applies the pending scroll to the text offset, clamping to 0 and iInstructionsMaxShiftY;
     * while dragging, the whole amount is used in one update, and after release it decays by a
     * 64th of the screen height per update, giving a glide.
     */
    public void updateInstructions()
    {
        if (iTextShiftY < 0)
        {
            if (iInstructionsShiftY > 0)
            {
                // Upward scroll: with HEIGHT 320 the decay is 5, so a pending -12 moves the text
                // 12, then 7, then 2, then stops, 21 pixels in all.
                iInstructionsShiftY += iTextShiftY;
                if (iInstructionsShiftY <= 0)
                {
                    iInstructionsShiftY = 0;
                    iTextShiftY = 0;
                } else
                {
                    if (bDragInstructions)
                    {
                        iTextShiftY = 0;
                    } else
                    {
                        iTextShiftY += MainCanvas.HEIGHT >> 6;
                        if (iTextShiftY > 0)
                        {
                            iTextShiftY = 0;
                        }
                    }
                }
            } else
            {
                // Already at the top, so any upward amount is dropped instead of being stored.
                iTextShiftY = 0;
            }
        }
        if (iTextShiftY > 0)
        {
            // Downward scroll mirrors the upward case against the maximum offset.
            if (iInstructionsShiftY < iInstructionsMaxShiftY)
            {
                iInstructionsShiftY += iTextShiftY;
                if (iInstructionsShiftY >= iInstructionsMaxShiftY)
                {
                    iInstructionsShiftY = iInstructionsMaxShiftY;
                    iTextShiftY = 0;
                } else
                {
                    if (bDragInstructions)
                    {
                        iTextShiftY = 0;
                    } else
                    {
                        iTextShiftY -= MainCanvas.HEIGHT >> 6;
                        if (iTextShiftY < 0)
                        {
                            iTextShiftY = 0;
                        }
                    }
                }
            } else
            {
                iTextShiftY = 0;
            }
        }
    }

    /**
     * Arrow taps scroll one fontMain1 line at a time, clamped at the top; the sound plays only
     * when the text actually moves.
     */
    public void shiftTextUp()
    {
        if (iInstructionsShiftY > 0)
        {
            iInstructionsShiftY -= fontMain1.getHeight();
            if (iInstructionsShiftY < 0)
            {
                iInstructionsShiftY = 0;
            }
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
        }
    }

    /**
     * Scrolls one line down, clamped to the maximum offset, with the same sound rule.
     */
    public void shiftTextDown()
    {
        if (iInstructionsShiftY < iInstructionsMaxShiftY)
        {
            iInstructionsShiftY += fontMain1.getHeight();
            if (iInstructionsShiftY > iInstructionsMaxShiftY)
            {
                iInstructionsShiftY = iInstructionsMaxShiftY;
            }
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
        }
    }

    /**
     * Strict interior test of the instructions dialog, used to start a drag and to end it when the
     * finger leaves.
     */
    public boolean isPressedInstructionsText(int x, int y)
    {
        return (x > (MainCanvas.WIDTH >> 1) - (iInstructionsWidth >> 1)) &&
            (x < (MainCanvas.WIDTH >> 1) + (iInstructionsWidth >> 1)) &&
            (y > iInstructionsCenterY - (iInstructionsHeight >> 1)) &&
            (y < iInstructionsCenterY + (iInstructionsHeight >> 1));
    }

    /**
     * The text window lies three arrow heights inside the dialog's top and bottom; arrows show
     * only when scrolling that way is possible, and the clip keeps partial lines from spilling
     * out.
     */
    public void paintInstructionsText(Graphics g)
    {
        final int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight() * 3);
        final int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight() * 3);

        if (iInstructionsShiftY > 0)
        {
            sprArrow.setFrame(1);
            sprArrow.setPosition(rectArrows[0].x, rectArrows[0].y);
            sprArrow.paint(g);
        }
        if (iInstructionsShiftY < iInstructionsMaxShiftY)
        {
            sprArrow.setFrame(0);
            sprArrow.setPosition(rectArrows[1].x, rectArrows[1].y);
            sprArrow.paint(g);
        }
        g.setClip(0, iTextYUp, MainCanvas.WIDTH, iTextYDown - iTextYUp);
        for (int i = 0; i < iTextLines; i++)
        {
            final int lineY = (fontMain1.getHeight() * i) + iTextYUp - iInstructionsShiftY;
            // Lines are skipped unless they lie wholly inside the dialog; lines between the dialog
            // edge and the text window are still cut by the clip.
            if (lineY > (iInstructionsCenterY - (iInstructionsHeight >> 1)) && ((lineY + fontMain1.getHeight()) < (iInstructionsCenterY + (iInstructionsHeight >> 1))))
            {
                fontMain1.drawString(g, prepText.getText(i).toCharArray(), MainCanvas.WIDTH >> 1,
                    lineY, 80);
            }
        }
        // Resets the clip to the full screen because later painting in the same frame shares this
        // Graphics.
        g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
    }

    /**
     * Centres a block of logo, half-line gap, name and version in the about dialog; the block
     * height is the logo plus two and a half lines.
     */
    public void paintAbout(Graphics g)
    {
        paintButton(g, rectTitle, sTextTitle);
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iAboutCenterY, iAboutWidth, iAboutHeight);
        final int pomHeight = imgLogoInlogic.getHeight() + (fontMain1.getHeight() << 1) + (fontMain1.getHeight() >> 1);
        int pomY = iAboutCenterY - (pomHeight >> 1);
        g.drawImage(imgLogoInlogic, (MainCanvas.WIDTH >> 1) - (imgLogoInlogic.getWidth() >> 1), pomY, Graphics.LEFT | Graphics.TOP);
        pomY += imgLogoInlogic.getHeight() + (fontMain1.getHeight() >> 1);
        fontMain1.drawString(g, sTextPom[0].toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1), pomY, Graphics.LEFT | Graphics.TOP);
        pomY += fontMain1.getHeight();
        fontMain1.drawString(g, sTextPom[1].toCharArray(), (MainCanvas.WIDTH >> 1) - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1), pomY, Graphics.LEFT | Graphics.TOP);
    }

    public void paintQuit(Graphics g)
    {
        paintButton2(g, rectTitleCenter);
    }

    public void paintQuitToMenu(Graphics g)
    {
        paintButton2(g, rectTitleCenter);
    }

    /**
     * For each tube: the upper cap sits above the gap with shaft tiles stacked upward from it; the
     * lower shaft tiles run from below the lower cap down to the ground, then the lower cap is
     * drawn over them.
     */
    public void paintTubes(Graphics g)
    {
        for (int i = 0; i < MAX_TUBES; i++)
        {
            int pomY = iTubesY[i] - (iTubeSpaceY >> 1) - imgTubeUp.getHeight();
            // One tile more than the space needs, so with a cap top at 100 and 32-pixel tiles 4
            // tiles cover up to 128 pixels above it.
            int count = (pomY / imgTube.getHeight()) + 1;
            for (int j = 0; j < count; j++)
            {
                g.drawImage(imgTube, iTubesX[i] - (imgTube.getWidth() >> 1), pomY - (j + 1) * imgTube.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(imgTubeUp, iTubesX[i] - (imgTubeUp.getWidth() >> 1), pomY, Graphics.LEFT | Graphics.TOP);
            // pomY now holds the bottom of the lower cap, which is where its shaft tiles begin.
            pomY = iTubesY[i] + (iTubeSpaceY >> 1) + imgTubeDown.getHeight();
            count = ((MainCanvas.HEIGHT - iGroundHeight - pomY) / imgTube.getHeight()) + 1;
            for (int j = 0; j < count; j++)
            {
                g.drawImage(imgTube, iTubesX[i] - (imgTube.getWidth() >> 1), pomY + j * imgTube.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(imgTubeDown, iTubesX[i] - (imgTubeDown.getWidth() >> 1), pomY - imgTubeDown.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Bobbing offset only applies while waiting; in play the bird is drawn exactly at its hit box
     * position.
     */
    public void paintBird(Graphics g)
    {
        final int iShiftY = (subScreen == GAME_READY) ? this.iFluctuationY : 0;
        sprBird[iSelectedBird].setFrame(iBirdFrame);
        sprBird[iSelectedBird].setPosition(rectBird.x, rectBird.y + iShiftY);
        sprBird[iSelectedBird].paint(g);
    }

    /**
     * Draws the best-score label and number at the top right, one space from the edge, both
     * centred on a line one number-font height down.
     */
    public void paintBestScore(Graphics g)
    {
        if (iBestScore >= 0)
        {
            String s = this.sTextInfo + ": ";
            String s2 = "" + (iBestScore);
            int x = MainCanvas.WIDTH - fontMain1.getSpaceWidth() -
                fontMain1.stringWidth(s.toCharArray()) -
                fontNumbers.stringWidth(s2.toCharArray());
            int centerY = fontNumbers.getHeight();
            fontMain2.drawString(g, s.toCharArray(), x, centerY - (fontMain2.getHeight() >> 1) - 1, Graphics.LEFT | Graphics.TOP);
            x += fontMain1.stringWidth(s.toCharArray());
            fontNumbers.drawString(g, s2.toCharArray(), x, centerY - (fontNumbers.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the current score in the big number font, centred, with its top at an eighth of the
     * screen height.
     */
    public void paintScore(Graphics g)
    {
        if (iScore >= 0)
        {
            String s = "" + iScore;
            int x = (MainCanvas.WIDTH >> 1) - (fontNumbersBig.stringWidth(s.toCharArray()) >> 1);
            int y = MainCanvas.HEIGHT >> 3;
            fontNumbersBig.drawString(g, s.toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void paintCountdown(Graphics g)
    {
        fontNumbers.drawString(g, sCountdown.toCharArray(), (MainCanvas.WIDTH >> 1) - (fontNumbers.stringWidth(sCountdown.toCharArray()) >> 1), (MainCanvas.HEIGHT >> 1) - fontNumbers.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the bird grid: each bird at the left of its cell, with a selector to the right showing
     * frame 1 for the chosen bird and frame 0 for the others.
     */
    public void paintSelectBird(Graphics g)
    {
        paintTable(g, sprDialog, MainCanvas.WIDTH >> 1, iSelectBirdDialogY, iSelectBirdDialogWidth, iSelectBirdDialogHeight);
        for (int i = 0; i < MAX_BIRDS; i++)
        {
            sprBird[i].setFrame(0);
            sprBird[i].setPosition(rectSelectBird[i].x, rectSelectBird[i].getCenterY() - (rectBird.height >> 1));
            sprBird[i].paint(g);
            if (i == iSelectedBird)
            {
                sprBirdSelector.setFrame(1);
            } else
            {
                sprBirdSelector.setFrame(0);
            }
            sprBirdSelector.setPosition(rectSelectBird[i].getRight() - sprBirdSelector.getWidth(), rectSelectBird[i].getCenterY() - (sprBirdSelector.getHeight() >> 1));
            sprBirdSelector.paint(g);
        }

    }

    public void paintPlayButton(Graphics g)
    {
        paintButton(g, rectPlayButton, sTextButton);
    }

    /**
     * Tiled button with one centred line of fontMain2 text.
     */
    public void paintButton(Graphics g, Rectangle rect, String s)
    {
        paintTable(g, sprButton, rect.getCenterX(), rect.getCenterY(), rect.width, rect.height);
        fontMain2.drawString(g, s.toCharArray(), rect.getCenterX() - (fontMain2.stringWidth(s.toCharArray()) >> 1), rect.getCenterY() - (fontMain2.getHeight() >> 1) - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws a multi-line question box: on the intro screen centred on the screen, elsewhere
     * centred between the logo bottom and the soft-button row; rect supplies only the x centre and
     * size, and the lines come from prepText.
     */
    public void paintButton2(Graphics g, Rectangle rect)
    {
        int iCenterY;
		int textHeight;
		int pomY;
        if (screen == SCREEN_INTRO)
        {
            iCenterY = MainCanvas.HEIGHT >> 1;
        } else
        {
            iCenterY = iLogoY + imgLogo.getHeight() +
                ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - (iLogoY + imgLogo.getHeight())) >> 1);
        }
        paintTable(g, sprButton, rect.getCenterX(), iCenterY, rect.width, rect.height);
        textHeight = fontMain2.getHeight() * iTextLines;
        pomY = iCenterY - (textHeight >> 1) - 1;
        for (int i = 0; i < iTextLines; i++)
        {
            fontMain2.drawString(g, prepText.getText(i).toCharArray(), rect.getCenterX(), pomY, 80);
            pomY += fontMain2.getHeight();
        }
    }

    /**
     * Draws a nine-part frame from a sprite whose frames 0 to 8 form a 3 by 3 grid: corners 0, 2,
     * 6 and 8, edges 1, 3, 5 and 7, middle 4; height is raised to at least two tiles.
     */
    public void paintTable(Graphics g, Sprite spr, int centerX, int centerY, int width, int height)
    {
        if (height < (spr.getHeight() << 1))
        {
            height = (spr.getHeight() << 1);
        }
        final int left = centerX - (width >> 1);
        final int top = centerY - (height >> 1);
        // Middle tile counts round up with the plus one, so with width 100 and 16-pixel tiles 5
        // middle columns land at 16 to 80 and the right column at 84 covers the overlap, because
        // the right and bottom parts are drawn after the middle ones.
        final int countX = ((width - (spr.getWidth() << 1)) / spr.getWidth()) + 1;
        final int countY = ((height - (spr.getHeight() << 1)) / spr.getHeight()) + 1;
        int iX = left;
        int iY = top;
        spr.setFrame(0);
        spr.setPosition(iX, iY);
        spr.paint(g);
        for (int i = 0; i < countY; i++)
        {
            iY += spr.getHeight();
            spr.setFrame(3);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }
        iY = top + height - spr.getHeight();
        spr.setFrame(6);
        spr.setPosition(iX, iY);
        spr.paint(g);

        for (int i = 0; i < countX; i++)
        {
            iX += spr.getWidth();
            iY = top;
            spr.setFrame(1);
            spr.setPosition(iX, iY);
            spr.paint(g);
            for (int j = 0; j < countY; j++)
            {
                iY += spr.getHeight();
                spr.setFrame(4);
                spr.setPosition(iX, iY);
                spr.paint(g);
            }
            iY = top + height - spr.getHeight();
            spr.setFrame(7);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }

        iX = left + width - spr.getWidth();
        iY = top;
        spr.setFrame(2);
        spr.setPosition(iX, iY);
        spr.paint(g);
        for (int i = 0; i < countY; i++)
        {
            iY += spr.getHeight();
            spr.setFrame(5);
            spr.setPosition(iX, iY);
            spr.paint(g);
        }
        iY = top + height - spr.getHeight();
        spr.setFrame(8);
        spr.setPosition(iX, iY);
        spr.paint(g);
    }

    /**
     * Draws the result table with two columns at a quarter of its width from the centre: medal
     * label over medal image on the left, score and best with their labels on the right, using the
     * local iMedal and iBestScore so new values appear only when updateResult copies them.
     */
    public void paintResult(Graphics g)
    {
        int pomX1, pomX2;
        int pomHeight1, pomHeight2;
        paintTable(g, sprDialog, (MainCanvas.WIDTH >> 1), iResultTableCenterY, iResultTableWidth, iResultTableHeight);
        pomX1 = (MainCanvas.WIDTH >> 1) - (iResultTableWidth >> 2) + (sprDialog.getWidth() >> 2);
        pomX2 = (MainCanvas.WIDTH >> 1) + (iResultTableWidth >> 2) - (sprDialog.getWidth() >> 2);
        pomHeight1 = fontMain1.getHeight() + imgMedal[iMedal].getHeight() + (fontMain1.getHeight() >> 2);
        pomHeight2 = (fontMain1.getHeight() << 1) + fontMain1.getHeight() + (fontNumbers.getHeight() << 1);
        // For Spanish and Portuguese the columns move half a space left and the block heights
        // change slightly to fit those labels.
        if (Resources.langCode.compareTo("es") == 0)
        {
            pomX1 -= fontMain1.getSpaceWidth() >> 1;
            pomX2 -= fontMain1.getSpaceWidth() >> 1;
            pomHeight1 -= fontMain1.getHeight() >> 3;
            pomHeight2 += fontMain1.getHeight() >> 2;
        } else if (Resources.langCode.compareTo("pt") == 0)
        {
            pomX1 -= fontMain1.getSpaceWidth() >> 1;
            pomHeight1 -= fontMain1.getHeight() >> 3;
            pomHeight2 += fontMain1.getHeight() >> 2;
        }
        fontMain1.drawString(g, sTextPom[0].toCharArray(),
            pomX1 - (fontMain1.stringWidth(sTextPom[0].toCharArray()) >> 1),
            iResultTableCenterY - (pomHeight1 >> 1), Graphics.LEFT | Graphics.TOP);
        g.drawImage(imgMedal[iMedal], pomX1 - (imgMedal[iMedal].getWidth() >> 1),
            iResultTableCenterY + (pomHeight1 >> 1) - imgMedal[iMedal].getHeight(),
            Graphics.LEFT | Graphics.TOP);
        int pomY = iResultTableCenterY - (pomHeight2 >> 1);
        fontMain1.drawString(g, sTextPom[1].toCharArray(),
            pomX2 - (fontMain1.stringWidth(sTextPom[1].toCharArray()) >> 1),
            pomY, Graphics.LEFT | Graphics.TOP);
        pomY += fontMain1.getHeight() + (fontMain1.getHeight() >> 2);
        fontNumbers.drawString(g, ("" + iScoreShowed).toCharArray(),
            pomX2 - (fontNumbers.stringWidth(("" + iScoreShowed).toCharArray()) >> 1),
            pomY, Graphics.LEFT | Graphics.TOP);
        pomY += fontNumbers.getHeight() + (fontMain1.getHeight() >> 1);
        fontMain1.drawString(g, sTextPom[2].toCharArray(),
            pomX2 - (fontMain1.stringWidth(sTextPom[2].toCharArray()) >> 1),
            pomY, Graphics.LEFT | Graphics.TOP);
        pomY += fontMain1.getHeight() + (fontMain1.getHeight() >> 2);
        fontNumbers.drawString(g, ("" + iBestScore).toCharArray(),
            pomX2 - (fontNumbers.stringWidth(("" + iBestScore).toCharArray()) >> 1),
            pomY, Graphics.LEFT | Graphics.TOP);
    }

    public void paintGameOverText(Graphics g)
    {
        if (bGameOver)
        {
            paintButton(g, rectTitle, sTextTitle);
        }
    }

    /**
     * Dialog frame with one line of fontMain1 text centred in it.
     */
    public void paintText(Graphics g, int centerX, int centerY, int width, int height, String s)
    {
        paintTable(g, sprDialog, centerX, centerY, width, height);
        fontMain1.drawString(g, s.toCharArray(), centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1), centerY - (fontMain1.getHeight() >> 1) - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the line twice: first in fontMain2 one pixel left and up, then in fontMain1 at the
     * normal spot, so the first shows as an offset copy behind the second.
     */
    public void paintText2(Graphics g, int centerX, int centerY, int width, int height, String s)
    {
        paintTable(g, sprDialog, centerX, centerY, width, height);
        fontMain2.drawString(g, s.toCharArray(), centerX - (fontMain2.stringWidth(s.toCharArray()) >> 1) - 1, centerY - (fontMain2.getHeight() >> 1) - 1 - 1, Graphics.LEFT | Graphics.TOP);
        fontMain1.drawString(g, s.toCharArray(), centerX - (fontMain1.stringWidth(s.toCharArray()) >> 1), centerY - (fontMain1.getHeight() >> 1) - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Only the right soft key acts, doing what the right on-screen button does in each state; in
     * the intro logo state any key cuts the remaining delay to 100.
     */
    public void keyPressed(int keyCode)
    {
        switch (screen)
        {
            case SCREEN_INTRO:
                switch (subScreen)
                {
                    case INTRO_LOGO_INLOGIC:
						if (delay > 100) {
							delay = 100;
						}
                    break;
                }
                break;
            case SCREEN_MENU:
                switch (subScreen)
                {
                    case MENU_MAIN:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            nextScreen(SCREEN_MENU, MENU_QUIT, 1);
                        }
                        break;
                    case MENU_INSTRUCTIONS:
                    case MENU_ABOUT:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_QUIT:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_SELECT_BIRD:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            iSelectedMenuItem = ID_MENU_PLAY;
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                }
                break;
            case SCREEN_GAME:
                switch (subScreen)
                {
                    case GAME_READY:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            pause(true);
                        }
                        break;
                    case GAME_MAIN:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            pause(true);
                        }
                        break;
                    case GAME_OVER:
                        // The result screen ignores the key until step 3, when the button is
                        // drawn.
                        if (iResultStep > 2)
                        {
                            if (Keys.isFKRightCode(keyCode))
                            {
                                // Leaving the result screen stops pending effects and switches
                                // from game-over music back to the looping menu music.
                                SoundManager.stopSfx();
                                nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
                                mainCanvas.soundManager.Stop();
                                mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
                            }
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }
                        break;
                    case GAME_PAUSE:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            unpause();
                        }
                        break;
                    case GAME_INSTRUCTIONS:
                        if (Keys.isFKRightCode(keyCode))
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Stores the choice in Profile and switches the sound manager on; the caller decides whether
     * to save and which music to start.
     */
    public void soundOn()
    {
        Profile.bMusic = true;
        mainCanvas.soundManager.SetSoundOn(true);
    }

    public void soundOff()
    {

        Profile.bMusic = false;
        mainCanvas.soundManager.SetSoundOn(false);
    }

    /**
     * Toggles music and saves it; the click plays before turning off so it is still heard, and
     * after turning on a click plays and the menu music restarts.
     */
    public void changeSound()
    {
        if (Profile.bMusic)
        {
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
        }
        Profile.bMusic = !Profile.bMusic;
        Profile.save();
        if (Profile.bMusic)
        {
            soundOn();
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
            mainCanvas.soundManager.Stop();
            mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
        } else
        {
            soundOff();
        }
    }

    /**
     * Opens the pause menu with the sound item as selection; ignored once the run has ended,
     * including while a bird that hit a tube is still falling.
     */
    public void pause(boolean bMusic)
    {
        if (!bGameOver)
        {
            iSelectedMenuItem = ID_PAUSE_SOUND;
            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
            if (bMusic)
            {
                mainCanvas.soundManager.Stop();
                mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
        }
    }

    /**
     * Resumes straight into GAME_MAIN with game music, whether paused from GAME_READY or
     * GAME_MAIN, so no countdown runs again.
     */
    public void unpause()
    {
        nextScreen(SCREEN_GAME, GAME_MAIN, 1);
        mainCanvas.soundManager.Stop();
        if (subScreen != GAME_OVER)
        {
            mainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
        }
    }

    /**
     * Sets the upward speed to the jump value and clears the gravity fraction so each jump behaves
     * the same; the sound plays even when the bird is fully above the screen, where the jump
     * itself is refused.
     */
    public void jump()
    {
        if (!bGameOver)
        {
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
            if (rectBird.getBottom() > 0)
            {
                iSpeedY = -iBirdJumpY;
                iSpeedYBuffer = 0;
            }
        }
    }

    /**
     * Releasing key code -7 is handled as a press of Keys.FK_RIGHT through keyPressed.
     */
    public void keyReleased(int keyCode)
    {
        // Ignored during loading, like update, so a release cannot change state while layout is
        // being built.
        if (!bLoading)
        {
            if (keyCode == -7)
            {
                keyPressed(Keys.FK_RIGHT);
            }
        }
    }

    /**
     * Hit-tests the tap against the current state's buttons and acts on the first match; the label
     * lets a bird tap leave both switches at once.
     */
    public void pointerPressed(int x, int y)
    {
        screenSwitch:
        switch (screen)
        {
            case SCREEN_INTRO:
                switch (subScreen)
                {
                    case INTRO_LOGO_INLOGIC:
                        if (delay > 100)
                        {
                            delay = 100;
                        }
                        break;
                    // The first-run question: left turns sound on, right turns it off, and either
                    // way init builds the layout and opens the main menu.
                    case INTRO_ENABLE_MUSIC:
						if (isLeftButtonPressed(x, y)) {
							soundOn();
							init();
						} else if (isRightButtonPressed(x, y))
						{
							soundOff();
							init();
						}
                        break;
                }
                break;
            case SCREEN_MENU:
                switch (subScreen)
                {
                    case MENU_MAIN:
                        if (isRightButtonPressed(x, y))
                        {
							nextScreen(SCREEN_MENU, MENU_QUIT, 1);
                        } else
                        {
                            // Only the first item containing the point is handled; the break after
                            // it stops the search.
                            for (int i = 0; i < ID_MENU_ITEMS_TOTAL; i++)
                            {
                                if (rectMenuItems[i].contains(x, y))
                                {
                                    iSelectedMenuItem = i;
                                    switch (iSelectedMenuItem)
                                    {
                                        case ID_MENU_PLAY:
                                            nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 0);
                                            break;
                                        case ID_MENU_INSTRUCTIONS:
                                            nextScreen(SCREEN_MENU, MENU_INSTRUCTIONS, 0);
                                            break;
                                        case ID_MENU_SOUND:
                                            changeSound();
                                            break;
                                        case ID_MENU_ABOUT:
                                            nextScreen(SCREEN_MENU, MENU_ABOUT, 0);
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    case MENU_INSTRUCTIONS:
                        if (isRightButtonPressed(x, y))
                        {
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        } else
                        {
                            // Arrow taps scroll by one line; a tap elsewhere on the text starts a
                            // drag for pointerDragged.
                            if (rectArrows[0].contains(x, y))
                            {
                                shiftTextUp();
                            } else if (rectArrows[1].contains(x, y))
                            {
                                shiftTextDown();
                            } else if (isPressedInstructionsText(x, y))
                            {
                                bDragInstructions = true;
                            }
                        }
                        break;
                    case MENU_ABOUT:
                        if (isRightButtonPressed(x, y))
                        {
                            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]);
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_SELECT_BIRD:
                        // Choosing a bird only changes the selection; play reads iSelectedBird
                        // when the play button is tapped.
                        for (int i = 0; i < MAX_BIRDS; i++)
                        {
                            if (rectSelectBird[i].contains(x, y))
                            {
                                SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_JUMP]);
                                iSelectedBird = i;
                                // a bird tap consumes the press
                                break screenSwitch;
                            }
                        }
                        if (rectPlayButton.contains(x, y))
                        {
                            play();
                        } else if (isRightButtonPressed(x, y))
                        {
                            iSelectedMenuItem = ID_MENU_PLAY;
                            nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                    case MENU_QUIT:
						if (isLeftButtonPressed(x, y)) {
							quit();
						} else if (isRightButtonPressed(x, y))
						{
							nextScreen(SCREEN_MENU, MENU_MAIN, 1);
                        }
                        break;
                }
                break;
            case SCREEN_GAME:
                switch (subScreen)
                {
                    case GAME_READY:
                        if (isRightButtonPressed(x, y))
                        {
                            pause(true);
                        }
                        break;
                    case GAME_MAIN:
                        // Any tap outside the pause button area is a jump.
                        if (isRightButtonPressed(x, y))
                        {
                            pause(true);
                        } else
                        {
                            jump();
                        }
                        break;
                    case GAME_OVER:
                        // The result screen takes taps only from step 3, when the play and back
                        // buttons are shown.
                        if (iResultStep > 2)
                        {
                            if (rectPlayButton.contains(x, y))
                            {
                                play();
                            } else if (isRightButtonPressed(x, y))
                            {
                                SoundManager.stopSfx();
                                nextScreen(SCREEN_MENU, MENU_SELECT_BIRD, 1);
                                mainCanvas.soundManager.Stop();
                                mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
                            }
                        }
                        break;
                    case GAME_INSTRUCTIONS:
                        if (isRightButtonPressed(x, y))
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        } else
                        {
                            if (rectArrows[0].contains(x, y))
                            {
                                shiftTextUp();
                            } else if (rectArrows[1].contains(x, y))
                            {
                                shiftTextDown();
                            } else if (isPressedInstructionsText(x, y))
                            {
                                bDragInstructions = true;
                            }
                        }
                        break;
                    case GAME_QUIT_TO_MENU:
                        // Confirming with the left button goes to the main menu, whose entry
                        // restarts the logo drop; cancelling returns to pause without it.
                        if (isLeftButtonPressed(x, y))
                        {
                            iSelectedMenuItem = ID_MENU_PLAY;
                            nextScreen(SCREEN_MENU, MENU_MAIN, 0);
                        } else if (isRightButtonPressed(x, y))
                        {
                            nextScreen(SCREEN_GAME, GAME_PAUSE, 1);
                        }
                        break;
                    case GAME_PAUSE:
                        if (isRightButtonPressed(x, y))
                        {
                            unpause();
                        } else
                        {
                            for (int i = 0; i < ID_PAUSE_ITEMS_TOTAL; i++)
                            {
                                if (rectPauseItems[i].contains(x, y))
                                {
                                    iSelectedMenuItem = i;
                                    switch (iSelectedMenuItem)
                                    {
                                        case ID_PAUSE_SOUND:
                                            changeSound();
                                            break;
                                        case ID_PAUSE_INSTRUCTIONS:
                                            nextScreen(SCREEN_GAME, GAME_INSTRUCTIONS, 0);
                                            break;
                                        case ID_PAUSE_QUIT_TO_MENU:
                                            nextScreen(SCREEN_GAME, GAME_QUIT_TO_MENU, 0);
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

	/**
	 * Plays the OK click, then calls X.quitApp.
	 */
	public void quit() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
		X.quitApp();
	}

	/**
	 * Touch area is the OK image's size plus a quarter in each direction from the bottom-left
	 * corner; with a 40 by 40 image, x up to 50 and y from HEIGHT - 50 count.
	 */
	public boolean isLeftButtonPressed(int x, int y) {
		return (x <= imgBtnOk.getWidth() + (imgBtnOk.getWidth() >> 2)) &&
					(y >= MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));
	}

	/**
	 * Mirror of the left test in the bottom-right corner, also sized from the OK image whatever
	 * image is drawn there.
	 */
	public boolean isRightButtonPressed(int x, int y) {
		return (x >= MainCanvas.WIDTH - imgBtnOk.getWidth() - (imgBtnOk.getWidth() >> 2)) &&
					(y >= MainCanvas.HEIGHT - imgBtnOk.getHeight() - (imgBtnOk.getHeight() >> 2));
	}

	/**
	 * While dragging instructions, the finger's movement since the last pointer position becomes
	 * pending scroll; moving from y 200 to 180 adds 20, scrolling the text further down, and the
	 * stored position is updated so the next event adds only new movement.
	 */
	public void pointerDragged(int x, int y)
    {
        if ((screen == SCREEN_MENU) && (subScreen == MENU_INSTRUCTIONS) || (screen == SCREEN_GAME) && (subScreen == GAME_INSTRUCTIONS))
        {
            if (bDragInstructions)
            {
                // Leaving the text area ends the drag, but the movement of this event still counts
                // and then glides out in updateInstructions.
                if (!isPressedInstructionsText(x, y))
                {
                    bDragInstructions = false;
                }
                iTextShiftY += mainCanvas.lastPointerPressedY - y;
                mainCanvas.lastPointerPressedY = y;
            }
        }
    }

    /**
     * Ends a drag; whatever scroll remains then decays in updateInstructions instead of being
     * applied at once.
     */
    public void pointerReleased(int x, int y)
    {
        if ((screen == SCREEN_MENU) && (subScreen == MENU_INSTRUCTIONS) || (screen == SCREEN_GAME) && (subScreen == GAME_INSTRUCTIONS))
        {
            if (bDragInstructions)
            {
                bDragInstructions = false;
            }
        }
    }

    /**
     * Stops music when the screen is hidden; sound effects are left to their own calls.
     */
    public void afterHide()
    {
        mainCanvas.soundManager.Stop();
    }

    /**
     * Loads the saved profile and restarts at the first intro state, so the next update loads
     * every asset again.
     */
    public void beforeShow()
    {
        Profile.load();
        this.screen = SCREEN_INTRO;
        this.subScreen = INTRO_INIT_GRAPHICS;
    }

    /**
     * On an interruption all sound stops and the logo drop restarts so it replays on return; a
     * live run is paused silently (-1) and without starting menu music.
     */
    public void beforeInteruption()
    {
        mainCanvas.soundManager.Stop();
        SoundManager.stopSfx();
        if (screen != SCREEN_INTRO)
        {
            initLogo();
            if ((screen == SCREEN_GAME) &&
                (subScreen == GAME_READY || subScreen == GAME_MAIN) && !bGameOver)
            {
                iSelectedMenuItem = ID_PAUSE_SOUND;
                nextScreen(SCREEN_GAME, GAME_PAUSE, -1);
            }
            mainCanvas.soundManager.Stop();
            SoundManager.stopSfx();
        }
    }

    /**
     * Restarts music by state after an interruption: game music where the run was still in flight,
     * menu music in other non-intro states, nothing on the intro or result screens.
     */
    public void afterInteruption()
    {
        mainCanvas.soundManager.Stop();
        if ((screen != SCREEN_INTRO) && !((screen == SCREEN_GAME) && (subScreen == GAME_OVER)))
        {
            if ((screen == SCREEN_GAME) &&
                (subScreen == GAME_READY || subScreen == GAME_MAIN))
            {
                if (subScreen != GAME_OVER)
                {
                    mainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
                }
            } else
            {
                mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
        }
    }

	/**
	 * Reads the "locale" app property and keeps its first two letters when it starts with a
	 * supported language code; "pt-BR" gives "pt", while "nl" falls back to "en".
	 */
	private String getLangCode() {
		String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
		if (!strDefaultLanguage.startsWith("en") && !strDefaultLanguage.startsWith("de") && !strDefaultLanguage.startsWith("fr") && !strDefaultLanguage.startsWith("it") && !strDefaultLanguage.startsWith("es") && !strDefaultLanguage.startsWith("pt"))
		{
			strDefaultLanguage = "en";
		}
		else
		{
			strDefaultLanguage = strDefaultLanguage.substring(0, 2);
		}
		return strDefaultLanguage;
	}

    /**
     * Loads all assets once at start. The language directories must be set before text and fonts
     * load. IMG_ROTATE is not requested here, and the sprite IDs start at 1.
     */
    public void initGraphics()
    {
		bLoading = true;
		Resources.initLangDirs(getLangCode());
		Resources.loadText(Resources.TEXT_MAIN);
        Resources.loadGFonts(new int[]{Resources.GFONT_MAIN_1, Resources.GFONT_MAIN_2, Resources.GFONT_NUMBERS, Resources.GFONT_NUMBERS_BIG});
        fontMain1 = Resources.resGFonts[Resources.GFONT_MAIN_1];
        fontMain2 = Resources.resGFonts[Resources.GFONT_MAIN_2];
        fontNumbers = Resources.resGFonts[Resources.GFONT_NUMBERS];
        fontNumbersBig = Resources.resGFonts[Resources.GFONT_NUMBERS_BIG];
		// The images in the list below load while the config is ARGB_8888; it is set to ARGB_4444
		// before the sprites load.
		Image.setImageConfig(Bitmap.Config.ARGB_8888);
		Resources.loadImages(new int[] {Resources.IMG_LOGO_INLOGIC, Resources.IMG_LOGO, Resources.IMG_LOGO_TILE,
			Resources.IMG_BTN_PAUSE, Resources.IMG_BTN_OK, Resources.IMG_BTN_CANCEL, Resources.IMG_BTN_BACK, Resources.IMG_BTN_QUIT,
			Resources.IMG_BG, Resources.IMG_BG_STARS, Resources.IMG_TUBE, Resources.IMG_TUBE_UP, Resources.IMG_TUBE_DOWN,
			Resources.IMG_MEDAL_NONE, Resources.IMG_MEDAL_BRONZE, Resources.IMG_MEDAL_SILVER, Resources.IMG_MEDAL_GOLD, Resources.IMG_GROUND});
		Image.setImageConfig(Bitmap.Config.ARGB_4444);
        imgLogoInlogic = Resources.resImgs[Resources.IMG_LOGO_INLOGIC];
        imgLogo = Resources.resImgs[Resources.IMG_LOGO];
        imgLogoTile = Resources.resImgs[Resources.IMG_LOGO_TILE];
        imgBtnPause = Resources.resImgs[Resources.IMG_BTN_PAUSE];
        imgBtnOk = Resources.resImgs[Resources.IMG_BTN_OK];
        imgBtnCancel = Resources.resImgs[Resources.IMG_BTN_CANCEL];
        imgBtnBack = Resources.resImgs[Resources.IMG_BTN_BACK];
        imgBtnQuit = Resources.resImgs[Resources.IMG_BTN_QUIT];
        imgBg = Resources.resImgs[Resources.IMG_BG];
        imgStars = Resources.resImgs[Resources.IMG_BG_STARS];
        imgTube = Resources.resImgs[Resources.IMG_TUBE];
        imgTubeUp = Resources.resImgs[Resources.IMG_TUBE_UP];
        imgTubeDown = Resources.resImgs[Resources.IMG_TUBE_DOWN];
        // Slot order matches medal levels 0 to 3 from getMedal.
        imgMedal[0] = Resources.resImgs[Resources.IMG_MEDAL_NONE];
        imgMedal[1] = Resources.resImgs[Resources.IMG_MEDAL_BRONZE];
        imgMedal[2] = Resources.resImgs[Resources.IMG_MEDAL_SILVER];
        imgMedal[3] = Resources.resImgs[Resources.IMG_MEDAL_GOLD];
        imgGround = Resources.resImgs[Resources.IMG_GROUND];
        Resources.loadSprites(
                new int[]
                {
                    Resources.SPR_DIALOG, Resources.SPR_BIRD_1, Resources.SPR_BIRD_2, Resources.SPR_BIRD_3, Resources.SPR_BIRD_4,
                    Resources.SPR_BIRD_5, Resources.SPR_BIRD_6, Resources.SPR_BUTTON, Resources.SPR_BIRD_SELECTOR, Resources.SPR_ARROW
                });
        sprDialog = Resources.resSprs[Resources.SPR_DIALOG];
        sprBird[0] = Resources.resSprs[Resources.SPR_BIRD_1];
        sprBird[1] = Resources.resSprs[Resources.SPR_BIRD_2];
        sprBird[2] = Resources.resSprs[Resources.SPR_BIRD_3];
        sprBird[3] = Resources.resSprs[Resources.SPR_BIRD_4];
        sprBird[4] = Resources.resSprs[Resources.SPR_BIRD_5];
        sprBird[5] = Resources.resSprs[Resources.SPR_BIRD_6];
        sprButton = Resources.resSprs[Resources.SPR_BUTTON];
        sprBirdSelector = Resources.resSprs[Resources.SPR_BIRD_SELECTOR];
        sprArrow = Resources.resSprs[Resources.SPR_ARROW];

        // Clears any particles before the first logo drop, then moves on to INTRO_INIT for the
        // next update.
        Particles.resetParticles();
        nextScreen(SCREEN_INTRO, INTRO_INIT, -1);
		bLoading = false;
    }

    /**
     * Builds the centred rectangle the intro question needs before init replaces it, and sets the
     * wobble step from the smaller screen side; 240 wide in portrait gives 3.
     */
    public void initIntro()
    {
		bLoading = true;
        int pomMenuButtonHeight = (fontMain2.getHeight() + (fontMain2.getHeight() >> 1));
        int pomMenuButtonWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
        this.rectTitleCenter = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), (MainCanvas.HEIGHT >> 1) - (pomMenuButtonHeight >> 1), pomMenuButtonWidth, pomMenuButtonHeight);
        iShiftDirection = 1;
        iShiftX = 0;
        iShiftStep = MainCanvas.WIDTH / 80;
        if (MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            iShiftStep = MainCanvas.HEIGHT / 120;
        }
		nextScreen(SCREEN_INTRO, INTRO_LOGO_INLOGIC, -1);
		bLoading = false;
    }

    /**
     * Builds all game and menu layout from the screen size and asset sizes, then opens the main
     * menu with music per Profile; it runs once, after the music question or from nextScreen when
     * that question is skipped.
     */
    public void init()
    {
		bLoading = true;
        System.gc();
        // Clearing the first-run flag and saving makes later launches skip the music question.
        if (Profile.bFirstTime)
        {
            Profile.bFirstTime = false;
            Profile.save();
        }
        this.iScore = 0;
        this.iScoreShowed = 0;
        iSelectedBird = 0;
        this.rectBird = new Rectangle(MainCanvas.WIDTH >> 2, (MainCanvas.HEIGHT >> 1) - sprBird[0].getHeight(), sprBird[0].getWidth(), sprBird[0].getHeight());
        this.iBirdFrame = 0;

        // Jump speed is 3/8 of the bird height plus 0 to 2 by screen size; a 40-pixel bird on a
        // 240 by 320 screen gets 20 - 5 + 1 = 16.
        iBirdJumpY = (rectBird.height >> 1) - (rectBird.height >> 3);
        if (MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            iBirdJumpY += 2;
        } else if (MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            iBirdJumpY += 1;
        }

        // Scroll speed 2, 4 or 8 pixels per update by screen size, so tube spacing in time stays
        // about the same.
        if (MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 640)
        {
            iSpeedX = 8;
        } else if (MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320)
        {
            iSpeedX = 4;
        } else
        {
            iSpeedX = 2;
        }

        iSpeedY = 0;
        iSpeedYBuffer = 0;
        iSpeedYDivisor = 20;
        if (MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iSpeedYStep = 40;
        } else if (MainCanvas.HEIGHT >= 320)
        {
            iSpeedYStep = 20;
        } else
        {
            iSpeedYStep = 10;
        }

        int iOverHeight;
        if (MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            // Half of the height beyond the reference height of 640, 320 or 160; subtraction binds
            // before the shift, so HEIGHT 400 gives (400 - 320) / 2 = 40.
            iOverHeight = MainCanvas.HEIGHT - 640 >> 1;
        } else if (MainCanvas.HEIGHT >= 320)
        {
            iOverHeight = MainCanvas.HEIGHT - 320 >> 1;
        } else
        {
            iOverHeight = MainCanvas.HEIGHT - 160 >> 1;
        }

        // Half of that extra goes to the ground and the logo rests the same amount down; with 40
        // and a 40-pixel ground image the ground is 60 tall and the logo rests at 20.
        iGroundHeight = imgGround.getHeight() + (iOverHeight >> 1);
        iLogoY = (iOverHeight >> 1);
        initLogo();
        // The first tube starts one and a half screen widths away, or heights in landscape, giving
        // a lead-in before the first obstacle.
        iTubeInitX = MainCanvas.WIDTH + (MainCanvas.WIDTH >> 1);
        if (MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            iTubeInitX = MainCanvas.HEIGHT + (MainCanvas.HEIGHT >> 1);
        }
        final int pomInitY = (iOverHeight >> 1);
        // Gap centre base is the middle of the space between pomInitY and the ground top; with
        // HEIGHT 400, ground 60 and pomInitY 20 it is (400 - 60 - 20) / 2 + 20 = 180.
        iTubeInitY = (MainCanvas.HEIGHT - iGroundHeight - pomInitY >> 1) + pomInitY;
        // Tube centres are three shaft widths apart and the gap is 3.5 bird heights, plus a
        // quarter height on screens under 240 by 320.
        iTubeSpaceX = imgTube.getWidth() * 3;
        iTubeSpaceY = rectBird.height * 3 + (rectBird.height >> 1);
        if (MainCanvas.WIDTH < 240 || MainCanvas.HEIGHT < 320)
        {
            iTubeSpaceY += rectBird.height >> 2;
        }
        iMaxTubeShiftY = iTubeInitY - pomInitY - (imgTube.getHeight() >> 1) - imgTubeUp.getHeight() - (iTubeSpaceY >> 1);
        // Backdrop uses one tile more than fits; ground uses three more so a recycled tile always
        // has room off the right edge.
        iBgTilesXCount = (MainCanvas.WIDTH / imgBg.getWidth()) + 1;
        iGroundTilesXCount = (MainCanvas.WIDTH / imgGround.getWidth()) + 3;
        iGroundTilesX = new int[iGroundTilesXCount];
        for (int i = 0; i < iGroundTilesXCount; i++)
        {
            iGroundTilesX[i] = imgGround.getWidth() * i;
        }
        iStarsTilesXCount = 1;
        // Stars tile only when the screen is wider than one and a half star images; otherwise
        // paintBg centres one copy.
        if (MainCanvas.WIDTH > (imgStars.getWidth() + (imgStars.getWidth() >> 1)))
        {
            iStarsTilesXCount = (MainCanvas.WIDTH / imgStars.getWidth()) + 1;
        }

        iFluctuationY = 0;
        iFluctuationYDirection = 1;
        iFluctuationYBuffer = 0;
        // Bob settings by screen size: 1.5, 1 or 0.5 pixels per update on average, with peaks of
        // 8, 4 or 2 pixels.
        iFluctuationYDivisor = 10;
        if (MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iFluctuationYStep = 15;
            iMaxFluctuationY = 8;
        } else if (MainCanvas.HEIGHT >= 320)
        {
            iFluctuationYStep = 10;
            iMaxFluctuationY = 4;
        } else
        {
            iFluctuationYStep = 5;
            iMaxFluctuationY = 2;
        }

        // Menu buttons are one and a half font heights tall and three quarters of the smaller
        // screen side wide.
        int pomMenuButtonHeight = (fontMain2.getHeight() + (fontMain2.getHeight() >> 1));
        int pomMenuButtonWidth = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
        if (MainCanvas.WIDTH > MainCanvas.HEIGHT)
        {
            pomMenuButtonWidth = MainCanvas.HEIGHT - (MainCanvas.HEIGHT >> 2);
        }
        iSelectedMenuItem = ID_MENU_PLAY;
        // Leftover height below the logo is split into 2n + 1 gaps for n items, at least 1; HEIGHT
        // 480, logo 120, button image 40 and four 30-pixel items give 200 / 9 = 22.
        iMenuSpaceY = (MainCanvas.HEIGHT - imgLogo.getHeight() - imgBtnOk.getHeight() - pomMenuButtonHeight * ID_MENU_ITEMS_TOTAL) / (ID_MENU_ITEMS_TOTAL * 2 + 1);
        if (iMenuSpaceY < 1)
        {
            iMenuSpaceY = 1;
        }
        // Centres the four items and their three gaps between the logo's resting bottom and the
        // soft-button row.
        final int pomShiftY = iLogoY + imgLogo.getHeight() +
            ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - (iLogoY + imgLogo.getHeight()) -
                pomMenuButtonHeight * ID_MENU_ITEMS_TOTAL - iMenuSpaceY * (ID_MENU_ITEMS_TOTAL - 1)) >> 1);
        rectMenuItems = new Rectangle[ID_MENU_ITEMS_TOTAL];
        for (int i = 0; i < rectMenuItems.length; i++)
        {
            rectMenuItems[i] = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1),
                ((iMenuSpaceY + pomMenuButtonHeight) * i) + pomShiftY, pomMenuButtonWidth, pomMenuButtonHeight);
        }
        // Pause items take the first three menu positions moved down by half a button plus one
        // gap, which centres three items where four were; when gaps are 1 pixel each item gets i
        // extra pixels.
        final int pomShiftY2 = (pomMenuButtonHeight >> 1) + iMenuSpaceY;
        rectPauseItems = new Rectangle[ID_PAUSE_ITEMS_TOTAL];
        for (int i = 0; i < rectPauseItems.length; i++)
        {
            rectPauseItems[i] = new Rectangle(rectMenuItems[i].x,
                (rectMenuItems[i].y + pomShiftY2) + i * ((iMenuSpaceY <= 1) ? 1 : 0), pomMenuButtonWidth, pomMenuButtonHeight);
        }
        // Portuguese and French widen the pause buttons by an eighth of the button width and
        // recentre them, for longer labels.
        if (Resources.langCode.compareTo("pt") == 0 || Resources.langCode.compareTo("fr") == 0)
        {
            for (int i = 0; i < rectPauseItems.length; i++)
            {
                rectPauseItems[i].width += (pomMenuButtonWidth >> 3);
                rectPauseItems[i].x = (MainCanvas.WIDTH >> 1) - (rectPauseItems[i].width >> 1);
            }
        }
        // Title button sits half a button height from the top; Spanish widens it by a quarter,
        // capped at 15/16 of the screen width, and recentres it.
        final int titleTop = (pomMenuButtonHeight >> 1);
        this.rectTitle = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1), titleTop, pomMenuButtonWidth, pomMenuButtonHeight);
        if (Resources.langCode.compareTo("es") == 0)
        {
            this.rectTitle.width += (pomMenuButtonWidth >> 2);
            if (this.rectTitle.width > (MainCanvas.WIDTH - (MainCanvas.WIDTH >> 4)))
            {
                this.rectTitle.width = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 4);
            }
            this.rectTitle.x = (MainCanvas.WIDTH >> 1) - (this.rectTitle.width >> 1);
        }
        // Replaces the intro version: top at the middle of the Play item; setTitleCenter later
        // sets its height to fit the wrapped question.
        this.rectTitleCenter = new Rectangle(
            (MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1),
            this.rectMenuItems[ID_MENU_PLAY].y + (this.rectMenuItems[ID_MENU_PLAY].height >> 1),
            pomMenuButtonWidth, pomMenuButtonHeight);

        // A grid cell fits the bird, the selector and half a selector's gap; the dialog is 3.5
        // cells wide (at least a button wide) and 7.5 cells tall.
        iSelectBirdItemWidth = rectBird.width + sprBirdSelector.getWidth() + (sprBirdSelector.getWidth() >> 1);
        iSelectBirdItemHeight = (rectBird.height > sprBirdSelector.getHeight()) ? rectBird.height : sprBirdSelector.getHeight();
        iSelectBirdDialogWidth = iSelectBirdItemWidth * 3 + (iSelectBirdItemWidth >> 1);
        if (iSelectBirdDialogWidth < pomMenuButtonWidth)
        {
            iSelectBirdDialogWidth = pomMenuButtonWidth;
        }
        iSelectBirdDialogHeight = iSelectBirdItemHeight * 7 + (iSelectBirdItemHeight >> 1);
        // Free height around the dialog and the play button is split in three; the dialog centre
        // sits 1.25 of these spaces plus half its height from the top.
        int pomNewSpaceY = (MainCanvas.HEIGHT - imgBtnOk.getHeight() - pomMenuButtonHeight - iSelectBirdDialogHeight) / 3;
        iSelectBirdDialogY = (pomNewSpaceY >> 2) + pomNewSpaceY + (iSelectBirdDialogHeight >> 1);
        // Two columns share the dialog width with three gaps; three rows share its height with
        // four gaps.
        int pomBirdSpaceX = (iSelectBirdDialogWidth - (iSelectBirdItemWidth << 1)) / 3;
        final int pomBirdSpaceY = (iSelectBirdDialogHeight - (iSelectBirdItemHeight * 3)) / 4;
        int pomX = (MainCanvas.WIDTH >> 1) - iSelectBirdItemWidth - (pomBirdSpaceX >> 1);
        int pomY = (iSelectBirdDialogY - (iSelectBirdItemHeight) - (iSelectBirdItemHeight >> 1) - pomBirdSpaceY);
        // Cells fill row by row: even indices are the left column and odd the right, so bird 0 is
        // top left and bird 5 bottom right.
        for (int i = 0; i < 3; i++)
        {
            rectSelectBird[i << 1] = new Rectangle(pomX, pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
            rectSelectBird[(i << 1) + 1] = new Rectangle(pomX + iSelectBirdItemWidth + pomBirdSpaceX, pomY, iSelectBirdItemWidth, iSelectBirdItemHeight);
            pomY += iSelectBirdItemHeight + pomBirdSpaceY;
        }
        // Play button top is two spaces plus the dialog height, placing it under the dialog.
        rectPlayButton = new Rectangle((MainCanvas.WIDTH >> 1) - (pomMenuButtonWidth >> 1),
            (pomNewSpaceY << 1) + iSelectBirdDialogHeight, pomMenuButtonWidth, pomMenuButtonHeight);
        // Result table is two number lines plus five text lines tall, as wide as the bird dialog,
        // centred between the title and the play button.
        this.iResultTableHeight = (fontNumbers.getHeight() << 1) + fontMain1.getHeight() * 5;
        this.iResultTableWidth = iSelectBirdDialogWidth;
        this.iResultTableCenterY = this.rectTitle.getBottom() + ((rectPlayButton.y - this.rectTitle.getBottom()) >> 1);
        // Local copies start equal to Profile so the result screen reveals only changes made
        // during the next run.
        this.iMedal = Profile.iMedal;
        this.iBestScore = Profile.iBestScore;
        // About and instructions dialogs are centred between the title bottom and the soft-button
        // row.
        this.iAboutCenterY = this.rectTitle.getBottom() + ((MainCanvas.HEIGHT - imgBtnOk.getHeight() - this.rectTitle.getBottom()) >> 1);
        this.iAboutWidth = iSelectBirdDialogWidth;
        this.iAboutHeight = imgLogoInlogic.getHeight() + (fontMain1.getHeight() << 2) + fontMain1.getHeight();
        this.iInstructionsCenterY = iAboutCenterY;
        this.iInstructionsWidth = iAboutWidth;
        this.iInstructionsHeight = MainCanvas.HEIGHT - imgBtnOk.getHeight() - this.rectTitle.getBottom() - (fontMain1.getHeight() << 1);
		// Same text window as paintInstructionsText; the up arrow sits 1.5 arrow heights above it
		// and the down arrow half an arrow height below it.
		final int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight() * 3);
		final int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight() * 3);

        rectArrows = new Rectangle[2];
        rectArrows[0] = new Rectangle((MainCanvas.WIDTH >> 1) - (sprArrow.getWidth() >> 1), iTextYUp - sprArrow.getHeight() - (sprArrow.getHeight() >> 1),
            sprArrow.getWidth(), sprArrow.getHeight());
        rectArrows[1] = new Rectangle((MainCanvas.WIDTH >> 1) - (sprArrow.getWidth() >> 1), (sprArrow.getHeight() >> 1) + iTextYDown,
            sprArrow.getWidth(), sprArrow.getHeight());


        nextScreen(SCREEN_MENU, MENU_MAIN, -1);
        this.mainCanvas.bOk = true;
        // With music on, the menu music restarts from the beginning; with it off, only the sound
        // manager is switched off.
        if (Profile.bMusic)
        {
            soundOn();
            mainCanvas.soundManager.Stop();
            mainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
        } else
        {
            soundOff();
        }
		bLoading = false;
    }

    /**
     * Loads the strings and any wrapped text the state just set by nextScreen will paint;
     * iTextLines goes back to 1 first so a previous dialog's line count never carries over.
     */
    public void setTexts()
    {
        iTextLines = 1;
        switch (screen)
        {
            case SCREEN_INTRO:
                switch (subScreen)
                {
                    case INTRO_ENABLE_MUSIC:
                        sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ENABLE_MUSIC_QUESTION);
                        setTitleCenter(sTextTitle);
                        break;
                }
                break;
            case SCREEN_MENU:
                switch (subScreen)
                {
                    case MENU_MAIN:
                        this.sTextMenu[ID_MENU_PLAY] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
                        this.sTextMenu[ID_MENU_INSTRUCTIONS] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
                        this.sTextMenu[ID_MENU_SOUND] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
                        this.sTextMenu[ID_MENU_ABOUT] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
                        this.sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
                        this.sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
                        break;
                    case MENU_INSTRUCTIONS:
                        sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						// Setting bLoading here keeps update and text painting away from prepText
						// while it is replaced.
						bLoading = true;
						// The text is the instructions plus a blank line plus the touch controls,
						// wrapped as one block.
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS_TEXT) + "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTROLS_TEXT_TOUCH);
                        // Text wraps at 7/8 of the dialog width, leaving a margin inside the
                        // frame.
                        int textMaxWidth = iInstructionsWidth - (iInstructionsWidth >> 3);
                        prepText = new PreparedText(fontMain1);
                        prepText.prepareText(sTextPom[0], textMaxWidth);
                        iTextLines = prepText.getTextHeight() / fontMain1.getHeight();
						int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight() * 3);
						int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight() * 3);
						int iTextHeight = iTextYDown - iTextYUp;
                        iTextShiftY = 0;
                        iInstructionsShiftY = 0;
                        // Maximum scroll is the text height beyond the window; if the text fits it
                        // is zero or negative, so no down arrow shows and downward scroll is
                        // dropped.
                        iInstructionsMaxShiftY = prepText.getTextHeight() - iTextHeight;
                        bDragInstructions = false;
						bLoading = false;
                        break;
                    case MENU_ABOUT:
                        sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
						// About shows the app name in capitals and the version label followed by
						// the app version.
						sTextPom[0] = X.singleton.getAppProperty("MIDlet-Name").toUpperCase();
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_VERSION) + " " + X.singleton.getAppProperty("MIDlet-Version").toUpperCase();
						break;
					case MENU_QUIT:
						// Quit confirmation text is wrapped into rectTitleCenter, which also sets
						// iTextLines for paintButton2.
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT);
						setTitleCenter(sTextTitle);
						break;
					case MENU_SELECT_BIRD:
						sTextButton = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
						break;
				}
				break;
			case SCREEN_GAME:
				switch (subScreen)
				{
					case GAME_READY:
						// GAME_READY also loads the title and labels the result screen uses;
						// GAME_OVER loads them again, as pause and its instructions reuse them.
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_GAME_OVER);
						// The same labels are loaded for the result screen, which paintResult
						// reads once the run ends.
						sTextButton = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MEDAL);
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SCORE);
						sTextPom[2] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
						sTextInfo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
						break;
					case GAME_MAIN:
						break;
					case GAME_OVER:
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_GAME_OVER);
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MEDAL);
						sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SCORE);
						sTextPom[2] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_BEST);
						// A better score becomes the saved best and sets the medal from it;
						// getMedal reads Profile.iBestScore, so the score must be stored first.
						if (iScore > Profile.iBestScore)
						{
							Profile.iBestScore = iScore;
							Profile.iMedal = getMedal();
							Profile.save();
						}
						break;
					case GAME_PAUSE:
						// Pause labels overwrite the first three menu slots, which paintPauseMenu
						// reads.
						this.sTextMenu[ID_PAUSE_SOUND] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
						this.sTextMenu[ID_PAUSE_INSTRUCTIONS] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						this.sTextMenu[ID_PAUSE_QUIT_TO_MENU] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU);
						this.sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
						this.sTextPom[1] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
						break;
					case GAME_INSTRUCTIONS:
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
						bLoading = true;
						sTextPom[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS_TEXT) + "\n\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTROLS_TEXT_TOUCH);
						int textMaxWidth = iInstructionsWidth - (iInstructionsWidth >> 3);
						prepText = new PreparedText(fontMain1);
						prepText.prepareText(sTextPom[0], textMaxWidth);
						iTextLines = prepText.getTextHeight() / fontMain1.getHeight();
						int iTextYUp = iInstructionsCenterY - (iInstructionsHeight >> 1) + (sprArrow.getHeight() * 3);
						int iTextYDown = iInstructionsCenterY + (iInstructionsHeight >> 1) - (sprArrow.getHeight() * 3);
						int iTextHeight = iTextYDown - iTextYUp;
						iTextShiftY = 0;
						iInstructionsShiftY = 0;
						iInstructionsMaxShiftY = prepText.getTextHeight() - iTextHeight;
						bDragInstructions = false;
						bLoading = false;
						break;
					case GAME_QUIT_TO_MENU:
						// Quit-to-menu question text is wrapped into rectTitleCenter like the
						// other centred questions.
						sTextTitle = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU_QUESTION);
						setTitleCenter(sTextTitle);
						break;
				}
				break;
		}

    }

    /**
     * Picks a gap position for a tube, with range growing with the score plus 5: half of
     * iMaxTubeShiftY below 10, three quarters below 20, full from there; a score of 4 gives 9 and
     * half range, a score of 5 gives 10 and three quarters.
     */
    public int generateTubeY()
    {
        int pomScore = iScore + 5;
        int pomShift;
        if (pomScore < MEDAL_LIMIT[0])
        {
            pomShift = iMaxTubeShiftY >> 1;
        } else if (pomScore < MEDAL_LIMIT[1])
        {
            pomShift = iMaxTubeShiftY - (iMaxTubeShiftY >> 2);
        } else
        {
            pomShift = iMaxTubeShiftY;
        }
        return iTubeInitY + RandomNum.getRandomInt(pomShift);
    }

    /**
     * Starts a new run with the chosen bird: speeds, score and result state reset, tubes laid out
     * from iTubeInitX at even spacing with fresh gaps, then the countdown and game music begin.
     */
    public void play()
    {
        SoundManager.stopSfx();
        iSpeedY = 0;
        iSpeedYBuffer = 0;
        iScore = 0;
        iScoreShowed = 0;
        rectBird = new Rectangle(MainCanvas.WIDTH >> 2,
            (MainCanvas.HEIGHT >> 1) - sprBird[iSelectedBird].getHeight(),
            sprBird[iSelectedBird].getWidth(), sprBird[iSelectedBird].getHeight());
        // Birds 2 and 3 get a hit box shorter by a twelfth of their height, so a 48-pixel sprite
        // collides as 44.
        if (iSelectedBird == 2 || iSelectedBird == 3)
        {
            rectBird.height -= rectBird.height / 12;
        }
        iBirdFrame = 0;
        for (int i = 0; i < MAX_TUBES; i++)
        {
            iTubesX[i] = iTubeInitX + iTubeSpaceX * i;
            iTubesY[i] = generateTubeY();
        }
        bGameOver = false;
        iResultStep = 0;
        iResultCounter = 0;
        nextScreen(SCREEN_GAME, GAME_READY, 0);
        mainCanvas.soundManager.Stop();
        if (subScreen != GAME_OVER)
        {
            mainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
        }
    }

    /**
     * Places the logo just above the screen with a start speed of 5, 10 or 20 by screen size, and
     * clears old particles so a new drop starts clean.
     */
    public void initLogo()
    {
        Particles.resetParticles();
        this.iLogoYShowed = -imgLogo.getHeight();
        iLogoStep = 0;
        iLogoDirection = 1;
        if (MainCanvas.HEIGHT >= 640 && MainCanvas.WIDTH >= 480)
        {
            iLogoSpeed = 20;
        } else if (MainCanvas.HEIGHT >= 320)
        {
            iLogoSpeed = 10;
        } else
        {
            iLogoSpeed = 5;
        }
    }

    /**
     * Central state switch: iSound 0 plays the OK click, 1 the cancel click and other values
     * nothing; it then applies entry actions for the new state and loads its texts.
     */
    public void nextScreen(int nextScreen, int nextSubScreen, int iSound)
    {
        if (iSound == 0)
        {
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_OK]);
        } else if (iSound == 1)
        {
            SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CANCEL]);
        }
        // After the first run the music question is skipped: init builds the layout and the switch
        // continues to the main menu.
        if (nextScreen == SCREEN_INTRO && nextSubScreen == INTRO_ENABLE_MUSIC && !Profile.bFirstTime)
        {
            init();
            nextScreen = SCREEN_MENU;
            nextSubScreen = MENU_MAIN;
        }
		// Entering the main menu or the pause menu replays the logo drop, except when returning
		// from that screen's own confirmation, where the logo is already resting.
		boolean bInitLogo = false;
		if ((nextScreen == SCREEN_MENU && nextSubScreen == MENU_MAIN)) {
			if (screen != SCREEN_MENU || subScreen != MENU_QUIT){
				bInitLogo = true;
			}
		} else if ((nextScreen == SCREEN_GAME && nextSubScreen == GAME_PAUSE)) {
			if (screen != SCREEN_GAME || subScreen != GAME_QUIT_TO_MENU) {
				bInitLogo = true;
			}
		}
        if (bInitLogo)
        {
            initLogo();
        }
        screen = nextScreen;
        subScreen = nextSubScreen;
		switch (screen) {

			case SCREEN_INTRO:
				switch (subScreen) {

					case INTRO_LOGO_INLOGIC:
						delay = DELAY_TIME;
						break;
				}
				break;

			case SCREEN_GAME:
				switch (subScreen)
				{
					case GAME_READY:
						// Countdown restarts in full and the first number is prepared before the
						// first paint.
						iCountdown = COUNTDOWN;
						setCountdown();
						break;
					case GAME_OVER:
						// Result reveal starts from step 0 with the counters cleared, and a better
						// score is saved together with its medal before setTexts runs.
						mainCanvas.soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
						iScoreShowed = 0;
						iResultStep = 0;
						iResultCounter = 0;
						bGameOver = true;
						if (iScore > Profile.iBestScore)
						{
							Profile.iBestScore = iScore;
							Profile.iMedal = getMedal();
							Profile.save();
						}
						break;
				}
				break;
		}
        // Runs last because it reads the new screen and subScreen values.
        setTexts();
    }

    /**
     * Returns the highest level whose limit the saved best reaches, from 0 to 3; a best of 25
     * passes 20 and returns 2, a best of 9 returns 0.
     */
    public int getMedal()
    {
        for (int i = MEDAL_LIMIT.length - 1; i >= 0; i--)
        {
            if (Profile.iBestScore >= MEDAL_LIMIT[i])
            {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Wraps s at 7/8 of the box width and grows the box by one fontMain2 line plus a pixel per
     * extra line; three lines with a 20-pixel font give 30 + 41 = 71 pixels.
     */
    public void setTitleCenter(String s)
    {
        rectTitleCenter.height = fontMain2.getHeight() + (fontMain2.getHeight() >> 1);
        int textMaxWidth = rectTitleCenter.width - (rectTitleCenter.width >> 3);
        prepText = new PreparedText(fontMain2);
        prepText.prepareText(s, textMaxWidth);
        iTextLines = prepText.getTextHeight() / fontMain2.getHeight();
        if (iTextLines > 1)
        {
            rectTitleCenter.height += ((iTextLines - 1) * fontMain2.getHeight() + 1);
        }
    }

    /**
     * Builds the countdown text from whole steps of 750 plus one, so 1400 gives "2" and 0 gives
     * "1".
     */
    public void setCountdown()
    {
        this.sCountdown = "" + ((iCountdown / COUNTDOWN_STEP) + 1);
    }

}
