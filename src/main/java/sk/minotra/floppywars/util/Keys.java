/*
 * Keeps the soft-key code that the screens compare against, and a test for it.
 */
package sk.minotra.floppywars.util;

// key codes as the game receives them
public class Keys {
    /** The right soft key; ScreenMain takes a released -7 as a press of 17. */
    public static final int FK_RIGHT = 17;

    public static boolean isFKRightCode(int keyCode) {
        return keyCode == FK_RIGHT;
    }
}
