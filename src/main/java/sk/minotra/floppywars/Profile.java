/*
 * Holds the best score, medal, music switch and first-start flag in static fields shared by the
 * whole game. load() fills them from the private "profile" preferences of the default activity,
 * and defaults stand in for keys that are missing (0, 0, off, first start). save() writes all four
 * back in one edit with commit, which writes synchronously. Both need that activity to exist.
 */
package sk.minotra.floppywars;

import android.content.Context;
import android.content.SharedPreferences;

import inlogic.android.app.InlogicMidletActivity;

// the player's settings and records, kept in the app's private storage
public class Profile {
    public static int iBestScore = 0;
    public static int iMedal = 0;
    public static boolean bMusic = false;
    public static boolean bFirstTime = true;

    private static SharedPreferences getPreferences() {
        return InlogicMidletActivity.DEFAULT_ACTIVITY.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    public static void load() {
        final SharedPreferences p = getPreferences();
        iBestScore = p.getInt("bestScore", 0);
        iMedal = p.getInt("medal", 0);
        bMusic = p.getBoolean("music", false);
        bFirstTime = p.getBoolean("firstTime", true);
    }

    public static void save() {
        getPreferences().edit()
            .putInt("bestScore", iBestScore)
            .putInt("medal", iMedal)
            .putBoolean("music", bMusic)
            .putBoolean("firstTime", bFirstTime)
            .commit();
    }
}
