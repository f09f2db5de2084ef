/*
 * Maps music and sound-effect IDs to the resource file names that play them; each ID is the index
 * of its name in the matching array.
 */
package sk.minotra.floppywars;

public class Sounds {
    // sounds IDs
    // +++ musics +++
    public static int MUSIC_MENU        = 0;
    /**
     * Music IDs 0 to 2 index GAME_MUSIC_FILES, whose paths start with "/", unlike the sound names.
     */
    public static int MUSIC_GAME        = 1;
    public static int MUSIC_GAME_OVER   = 2;
    // +++ musics +++

    // +++ sounds +++
    public static int SOUND_MENU_OK      = 0;
    /**
     * Sound IDs 0 to 9 index GAME_SOUND_FILES, so a new sound's file must sit at the position
     * equal to its ID.
     */
    public static int SOUND_MENU_CANCEL  = 1;
    public static int SOUND_MENU_LOGO    = 2;

    public static int SOUND_GAME_JUMP    = 3;
    /**
     * The point sound uses the same "menu-ok.wav" file as SOUND_MENU_OK, so both IDs play one
     * clip.
     */
    public static int SOUND_GAME_POINT   = 4;
    public static int SOUND_GAME_CRASH   = 5;
    public static int SOUND_GAME_CRASH2  = 6;

    public static int SOUND_MEDAL_BRONZE  = 7;
    public static int SOUND_MEDAL_SILVER  = 8;
    public static int SOUND_MEDAL_GOLD    = 9;
    // +++ sounds +++
    // sounds IDs

    // sound IDs to filenames
    // +++ musics +++
    public static final String GAME_MUSIC_FILES[]= new String[]{
        "/FLW-menu.mp3",
        "/FLW-game.mp3",
        "/FLW-gameOver.mp3"
    };
    // +++ musics +++

    // +++ sounds +++
    public static final String GAME_SOUND_FILES[]= new String[]{
        "menu-ok.wav",
        "menu-cancel.wav",
        "menu-logo.wav",

        "game-jump.wav",
        "menu-ok.wav",
        "game-crash.wav",
        "game-crash2.wav",

        "medal-bronze.wav",
        "medal-silver.wav",
        "medal-gold.wav"
    };
    // +++ sounds +++
}
