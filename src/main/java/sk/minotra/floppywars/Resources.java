/*
 * Keeps every image, frame-sliced sprite, bitmap font and text bundle of the game in static arrays
 * indexed by the ID constants, and loads each one lazily from a directory chosen by screen size or
 * language. initGraphicsDirs must run before any graphics load, because the load methods prefix
 * their paths with the directory it picks; initLangDirs must likewise run before loadText. Except
 * for loadText, the load methods skip an ID whose slot is already filled, and the free methods
 * only drop the reference, so a later load reads the file again. A failed load leaves null in its
 * slot.
 */
package sk.minotra.floppywars;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.floppywars.graphics.GFont;
import sk.minotra.floppywars.text.ResourceBundle;

// resources (images, sprites, etc.)
public class Resources {
    // resources counters
    public static final int TOTAL_IMGS = 19;
    /**
     * Sprite IDs run from 1 to 10, so the array needs 11 slots, and loadSprite never fills slot 0.
     */
    public static final int TOTAL_SPRS = 11;
    public static final int TOTAL_GFONTS = 4;
    public static final int TOTAL_TEXTS = 1;

    // +++ IDs +++
    // images
    public static final int IMG_ROTATE      =  0;
    /**
     * Image IDs index resImgs and must stay below TOTAL_IMGS; each one also needs a case in
     * loadImage, or loading it does nothing.
     */
    public static final int IMG_LOGO_INLOGIC=  1;
    public static final int IMG_LOGO        =  2;
    public static final int IMG_LOGO_TILE   =  3;
    public static final int IMG_BTN_PAUSE   =  4;
    public static final int IMG_BTN_OK      =  5;
    public static final int IMG_BTN_CANCEL  =  6;
    public static final int IMG_BTN_BACK    =  7;
    public static final int IMG_BTN_QUIT    =  8;
    public static final int IMG_BG          =  9;
    public static final int IMG_BG_STARS    = 10;
    public static final int IMG_TUBE        = 11;
    public static final int IMG_TUBE_UP     = 12;
    public static final int IMG_TUBE_DOWN   = 13;
    public static final int IMG_MEDAL_NONE  = 14;
    public static final int IMG_MEDAL_BRONZE= 15;
    public static final int IMG_MEDAL_SILVER= 16;
    public static final int IMG_MEDAL_GOLD  = 17;
    public static final int IMG_GROUND      = 18;
    // sprites
    public static final int SPR_DIALOG      =  1;
    public static final int SPR_BIRD_1      =  2;
    public static final int SPR_BIRD_2      =  3;
    public static final int SPR_BIRD_3      =  4;
    public static final int SPR_BIRD_4      =  5;
    public static final int SPR_BIRD_5      =  6;
    public static final int SPR_BIRD_6      =  7;
    public static final int SPR_BUTTON      =  8;
    public static final int SPR_BIRD_SELECTOR= 9;
    public static final int SPR_ARROW       = 10;

    // global fonts
    public static final int GFONT_MAIN_1     = 0;
    /**
     * Font IDs index resGFonts; in loadGFont the first two are built with the full letter layout
     * and the last two with the digit layout.
     */
    public static final int GFONT_MAIN_2     = 1;
    public static final int GFONT_NUMBERS    = 2;
    public static final int GFONT_NUMBERS_BIG= 3;

    // texts
    public static final int TEXT_MAIN                 = 0;
    /**
     * This class uses only TEXT_MAIN, as an index into resTexts, which has a single slot; it uses
     * none of the other constants, and the value 1 is not assigned.
     */
    public static final int TEXT_MAIN_ENABLE_MUSIC_QUESTION  = 2;
    public static final int TEXT_MAIN_YES            = 3;
    public static final int TEXT_MAIN_NO             = 4;
    public static final int TEXT_MAIN_MENU           = 5;
    public static final int TEXT_MAIN_BACK           = 6;
    public static final int TEXT_MAIN_PLAY           = 7;
    public static final int TEXT_MAIN_INSTRUCTIONS   = 8;
    public static final int TEXT_MAIN_SOUND          = 9;
    public static final int TEXT_MAIN_ABOUT          = 10;
    public static final int TEXT_MAIN_MORE_GAMES     = 11;
    public static final int TEXT_MAIN_QUIT           = 12;
    public static final int TEXT_MAIN_QUIT_TO_MENU   = 13;
    public static final int TEXT_MAIN_QUIT_TO_MENU_QUESTION = 14;
    public static final int TEXT_MAIN_ON             = 15;
    public static final int TEXT_MAIN_OFF            = 16;
    public static final int TEXT_MAIN_VERSION        = 17;
    public static final int TEXT_MAIN_EXIT_APP_QUESTION   = 18;
    public static final int TEXT_MAIN_CONTINUE_Q     = 19;
    public static final int TEXT_MAIN_PAUSE          = 20;
    public static final int TEXT_MAIN_GAME_OVER      = 21;
    public static final int TEXT_MAIN_MEDAL          = 22;
    public static final int TEXT_MAIN_SCORE          = 23;
    public static final int TEXT_MAIN_BEST           = 24;
    public static final int TEXT_MAIN_INSTRUCTIONS_TEXT = 25;
    public static final int TEXT_MAIN_CONTROLS_TEXT_TOUCH = 26;
    public static final int TEXT_MAIN_CONTROLS_TEXT_KEYBOARD = 27;
    // +++ IDs +++


    // +++ graphics +++
    // graphics relative path
    private static String graphicsBaseDir = "/";
    /**
     * Both directories start as the root "/", so paths built before initGraphicsDirs runs point at
     * the top of the resources.
     */
    private static String graphicsDisplayDir = "/";

    /**
     * The base directory depends only on the passed size: the 480x800 set needs a screen at least
     * 480 wide and 640 tall, so 480x600 still gets 240x320 because its height is under 640. The
     * display directory comes from the activity's reported screen size rather than from the
     * arguments, e.g. 720x1280 gives "/720x1280/".
     */
    public static void initGraphicsDirs(int screenWidth, int screenHeight) {
        // all graphics path based on current resolution
        // -- base dir
        if(screenWidth < 480 || screenHeight < 640) {
            graphicsBaseDir = "/240x320/";
        } else {
            graphicsBaseDir = "/480x800/";
        }

        // -- display dir
        graphicsDisplayDir = "/" + InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenWidth() + "x" + InlogicMidletActivity.DEFAULT_ACTIVITY.getScreenHeight() + "/";
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable, because every
     * Throwable from Image.createImage is swallowed; the path, and a "null" marker on failure, are
     * printed to standard output for tracing.
     */
    public static Image createImage(String path) {
        Image i = null;
        try {
            System.out.println(path);
            i = Image.createImage(path);
        } catch(Throwable e) {}

        if(i == null) {
            System.out.println("null");
        }

        return i;
    }

    // resources
    public static boolean sysFont = false;
    /**
     * The load methods fill these slots and the free methods clear them; a null entry means the
     * resource is not loaded or failed to load.
     */
    public static Image   resImgs[]   = new Image[TOTAL_IMGS];
    public static Sprite  resSprs[]   = new Sprite[TOTAL_SPRS];
    public static GFont   resGFonts[] = new  GFont[TOTAL_GFONTS];

    /**
     * Frame size is the image size divided by the slice counts using integer division, e.g. a
     * 96x96 image cut 3x3 gives 32x32 frames. Sprite requires the image to be an exact multiple of
     * the frame size, so a 100-pixel-wide image cut into 3 (33-pixel frames) throws, and this
     * method returns null; a null image or zero slices are caught the same way.
     */
    public static Sprite createSprite(Image i, int xSlices, int ySlices) {
        Sprite s = null;
        try {
            int width = i.getWidth()/xSlices;
            int height = i.getHeight()/ySlices;
            s = new Sprite(i, width, height);
        } catch(Exception e) {}

        return s;
    }

    // -- image --
    // load/release image
    public static void loadImage(int id) {
        // Stays null for an ID without a case, which makes the call do nothing; the null test
        // below is checked before the array access, so such an ID is never used as an index.
        String path = null;

        switch(id) {
            case IMG_ROTATE:
                path = graphicsBaseDir + "rot.png";
                break;

            case IMG_LOGO:
                path = graphicsBaseDir + "nazov_01.png";
                break;

            case IMG_LOGO_INLOGIC:
                path = graphicsBaseDir + "logo_inlogic.png";
                break;

            case IMG_LOGO_TILE:
                path = graphicsBaseDir + "nazov_tile_01.png";
                break;

            case IMG_BTN_PAUSE:
                path = graphicsBaseDir + "pauza.png";
                break;

            case IMG_BTN_OK:
                path = graphicsBaseDir + "fajka.png";
                break;

            case IMG_BTN_CANCEL:
                path = graphicsBaseDir + "zrusit.png";
                break;

            case IMG_BTN_BACK:
                path = graphicsBaseDir + "spet.png";
                break;

            case IMG_BTN_QUIT:
                path = graphicsBaseDir + "vypnut.png";
                break;

            case IMG_BG:
                path = graphicsBaseDir + "pozadie_04.png";
                break;

            case IMG_BG_STARS:
                path = graphicsBaseDir + "hviezdy_01.png";
                break;

            case IMG_TUBE:
                path = graphicsBaseDir + "stlp_04.png";
                break;

            case IMG_TUBE_UP:
                path = graphicsBaseDir + "stlp_06.png";
                break;

            case IMG_TUBE_DOWN:
                path = graphicsBaseDir + "stlp_05.png";
                break;

            case IMG_MEDAL_NONE:
                path = graphicsBaseDir + "medaila_01.png";
                break;

            case IMG_MEDAL_BRONZE:
                path = graphicsBaseDir + "medaila_02.png";
                break;

            case IMG_MEDAL_SILVER:
                path = graphicsBaseDir + "medaila_03.png";
                break;

            case IMG_MEDAL_GOLD:
                path = graphicsBaseDir + "medaila_04.png";
                break;

            case IMG_GROUND:
                path = graphicsBaseDir + "zem_02.png";
                break;
        }

        // An image that is already loaded is kept, so repeated calls do not reload it; a failed
        // load stores null, so the next call tries the file again.
        if(path != null && resImgs[id] == null) {
            resImgs[id] = createImage(path);
        }
    }

    /**
     * Only clears the slot; the image itself is reclaimed by the garbage collector once nothing
     * else references it.
     */
    public static void freeImage(int id) {
        resImgs[id] = null;
    }

    // load/release images
    public static void loadImages(int[] arr) {
        // Loads the IDs in array order and passes over those without a case or already loaded, so
        // passing the same list twice reloads only the ones that failed.
        for(int i = 0; i < arr.length; i++) {
            loadImage(arr[i]);
        }
    }

    /**
     * Clears the same slots freeImage would, one per array entry; an ID outside 0 to TOTAL_IMGS-1
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void freeImages(int[] arr) {
        for(int i = 0; i < arr.length; i++) {
            resImgs[arr[i]] = null;
        }
    }
    // load/release image

    // -- sprites --
    // load/release sprite
    public static void loadSprite(int id) {
        // Slice counts default to 1x1, one frame covering the whole image, for any case that does
        // not set them.
        String path = null;
        int xSlices = 1;
        int ySlices = 1;

        switch(id) {
            case SPR_DIALOG:
                path = graphicsBaseDir + "dialogove_okno.png";
                // A 3x3 grid of frames, e.g. a 90x90 image gives nine 30x30 pieces.
                xSlices = ySlices = 3;
                break;

            case SPR_BIRD_1:
                path = graphicsBaseDir + "vtacik_02.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BIRD_2:
                path = graphicsBaseDir + "vtacik_03.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BIRD_3:
                path = graphicsBaseDir + "vtacik_04.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BIRD_4:
                path = graphicsBaseDir + "vtacik_05.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BIRD_5:
                path = graphicsBaseDir + "vtacik_06.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BIRD_6:
                path = graphicsBaseDir + "vtacik_07.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_BUTTON:
                path = graphicsBaseDir + "tlacidlo.png";
                xSlices = ySlices = 3;
                break;

            case SPR_BIRD_SELECTOR:
                path = graphicsBaseDir + "stvorcek_fajka_01.png";
                xSlices = 2; ySlices = 1;
                break;

            case SPR_ARROW:
                path = graphicsBaseDir + "sipky_01.png";
                xSlices = 2; ySlices = 1;
                break;
        }

        if(path != null && resSprs[id] == null) {
            // The sprite gets its own freshly loaded image, separate from resImgs; if the file is
            // missing, createSprite receives null, the slot stays null, and a later call retries.
            resSprs[id] = createSprite(createImage(path), xSlices, ySlices);
        }
    }

    /**
     * Like the image versions, the sprite free methods only null the reference.
     */
    public static void freeSprite(int id) {
        resSprs[id] = null;
    }

    // load/release sprites
    public static void loadSprites(int[] arr) {
        for(int i = 0; i < arr.length; i++) {
            loadSprite(arr[i]);
        }
    }

    public static void freeSprites(int[] arr) {
        for(int i = 0; i < arr.length; i++) {
            resSprs[arr[i]] = null;
        }
    }

    // -- fonts --

    // -- utility --
    // utility method for global font and all other fonts which uses same order of
    // characters
    private static GFont createGFontMain(Image i) {
        // Glyph order in the font image; each character's width is the charW entry at the same
        // position, so adding or reordering a character needs the same change in every width table
        // below.
        char[] charSet = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '“', '!', '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', '(', ')', '/', 'Ğ', 'Ş', 'İ'};

        short[] charW = null;
        short charSpace = 0;
        // The image height selects the scale: 11 uses the base widths with 1-pixel spacing, 22
        // doubles both and 44 quadruples both, so the first glyph is 5, 10 or 20 pixels wide. Any
        // other height leaves charW null, and the charW[0] read at the end throws
        // NullPointerException.
        switch(i.getHeight()) {
            case 11:
                charSpace = 1;
                charW = new short[]{5, 7, 5, 5, 5, 6, 4, 4, 5, 4, 1 , 3, 4, 3, 7, 5, 5, 4, 5, 5, 4, 5, 5, 5, 7, 5, 5, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 4, 5, 4, 5, 2, 3, 3, 3, 3, 5, 6, 5, 6, 5, 5, 6, 5, 6, 5, 6, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 7, 2, 4, 3, 3, 3, 2, 1, 1, 1, 1, 3, 1, 4, 1, 2, 5, 4, 2, 4, 4, 4, 3, 4, 3, 4, 4, 1, 5, 2, 2, 2, 5, 4, 3, 3};
                break;

            case 22:
                charSpace = 2;
                charW = new short[]{5, 7, 5, 5, 5, 6, 4, 4, 5, 4, 1 , 3, 4, 3, 7, 5, 5, 4, 5, 5, 4, 5, 5, 5, 7, 5, 5, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 4, 5, 4, 5, 2, 3, 3, 3, 3, 5, 6, 5, 6, 5, 5, 6, 5, 6, 5, 6, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 7, 2, 4, 3, 3, 3, 2, 1, 1, 1, 1, 3, 1, 4, 1, 2, 5, 4, 2, 4, 4, 4, 3, 4, 3, 4, 4, 1, 5, 2, 2, 2, 5, 4, 3, 3};
                for(int j = 0; j < charW.length; j++) charW[j] = (short)(charW[j]*2);
                break;

            case 44:
                charSpace = 4;
                charW = new short[]{5, 7, 5, 5, 5, 6, 4, 4, 5, 4, 1 , 3, 4, 3, 7, 5, 5, 4, 5, 5, 4, 5, 5, 5, 7, 5, 5, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 4, 5, 4, 5, 2, 3, 3, 3, 3, 5, 6, 5, 6, 5, 5, 6, 5, 6, 5, 6, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 7, 2, 4, 3, 3, 3, 2, 1, 1, 1, 1, 3, 1, 4, 1, 2, 5, 4, 2, 4, 4, 4, 3, 4, 3, 4, 4, 1, 5, 2, 2, 2, 5, 4, 3, 3};
                for(int j = 0; j < charW.length; j++) charW[j] = (short)(charW[j]*4);
                break;
        }

        // The last argument is the width of the first glyph in the chosen table.
        return new GFont(i, charSet, charW, charSpace, charW[0]);
    }

    /**
     * Builds a digit-only font whose glyphs are ordered 1 to 9 and then 0 within the image.
     */
    private static GFont createGFontNumbers(Image i) {
        char[] charSet = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

        short[] charW = null;
        short charSpace = 0;
        // Heights 8, 16, 32 and 64 are scales of one table: the 16-pixel widths are exactly twice
        // the 8-pixel ones, 32 and 64 multiply the 16-pixel table by 2 and 4, and the spacing of
        // 1, 2, 4 and 8 follows the same ratio. For example, '1' is 4, 8, 16 or 32 pixels wide. An
        // unlisted height again fails at charW[0].
        switch(i.getHeight()) {
            case 8:
                charSpace = 1;
                charW = new short[]{4, 6, 6, 6, 5, 6, 5, 6, 6, 6, 6};
                break;

            case 16:
                charSpace = 2;
                charW = new short[]{8, 12, 12, 12, 10, 12, 10, 12, 12, 12, 12};
                break;

            case 32:
                charSpace = 4;
                charW = new short[]{8, 12, 12, 12, 10, 12, 10, 12, 12, 12, 12};
                for(int j = 0; j < charW.length; j++) charW[j] = (short)(charW[j]*2);
                break;

            case 64:
                charSpace = 8;
                charW = new short[]{8, 12, 12, 12, 10, 12, 10, 12, 12, 12, 12};
                for(int j = 0; j < charW.length; j++) charW[j] = (short)(charW[j]*4);
                break;
        }

        return new GFont(i, charSet, charW, charSpace, charW[0]);
    }

    // load/release font
    public static void loadGFont(int id) {
        // Returns at once for a font that is already loaded, so each font is built once until it
        // is freed.
        if(resGFonts[id] != null) return;

        Image i;
        // For an ID without a case, nothing is created and the slot stays null.
        switch(id) {
            case GFONT_MAIN_1:
                i = createImage(graphicsBaseDir + "font_01.png");
                // Builds the font only when its image loaded; otherwise the slot stays null and a
                // later call retries.
                if(i != null) {
                    resGFonts[id] = createGFontMain(i);
                }
                break;

            case GFONT_MAIN_2:
                i = createImage(graphicsBaseDir + "font_02.png");
                if(i != null) {
                    resGFonts[id] = createGFontMain(i);
                }
                break;

            case GFONT_NUMBERS:
                i = createImage(graphicsBaseDir + "font_cisla_01.png");
                if(i != null) {
                    resGFonts[id] = createGFontNumbers(i);
                }
                break;


            case GFONT_NUMBERS_BIG:
                i = createImage(graphicsBaseDir + "font_cisla_velke_01.png");
                if(i != null) {
                    resGFonts[id] = createGFontNumbers(i);
                }
                break;
        }
    }

    /**
     * Clears the font slot only.
     */
    public static void freeGFont(int id) {
        resGFonts[id] = null;
    }

    // load/release fonts
    public static void loadGFonts(int[] arr) {
        for(int i = 0; i < arr.length; i++) {
            loadGFont(arr[i]);
        }
    }

    /**
     * Frees by direct assignment, without the per-ID checks of the load path.
     */
    public static void freeGFonts(int[] arr) {
        for(int i = 0; i < arr.length; i++) {
            resGFonts[arr[i]] = null;
        }
    }
    // +++ graphics +++

    // +++ text data +++
    // texts relative paths
    private static String langDir = "/";
    /**
     * Holds the code given to initLangDirs; it is empty until that method is called.
     */
    public  static String  langCode = "";
    /**
     * One bundle slot per text ID; loadText replaces the entry on every call instead of checking
     * it first.
     */
    public static ResourceBundle[] resTexts = new ResourceBundle[TOTAL_TEXTS];

    /**
     * Must be called before loadText; otherwise the bundle path resolves against the root, e.g.
     * "/m.csr" rather than "/lang/en/m.csr" for language "en". Choosing a language also resets
     * sysFont to false.
     */
    public static void initLangDirs(String language) {
        langCode = language;
        langDir = "/lang/" + language + "/";
        sysFont = false;
    }

    // load/unload text
    public static void loadText(int id) {
        String path = null;

        switch(id) {
            case TEXT_MAIN:
                path = langDir + "m.csr";
                break;
        }

        // Built on every call, even when a bundle is already present, so calling again after
        // initLangDirs rereads the file from the newly chosen language directory.
        resTexts[id] = new ResourceBundle(X.singleton, path);
    }

    public static void freeText(int id) {
        resTexts[id] = null;
    }
    // load/unload text
    // +++ text data +++

    // release all resources
    public static void freeAllResources() {
        // Clears images, sprites and fonts but not resTexts, which keeps its bundle until freeText
        // is called.
        for(int i = 0; i < resImgs.length; i++) {
            resImgs[i] = null;
        }

        for(int i = 0; i < resSprs.length; i++) {
            resSprs[i] = null;
        }

        for(int i = 0; i < resGFonts.length; i++) {
            resGFonts[i] = null;
        }
    }
}
