package app.booster;

import android.app.Activity;

/**
 * Static state shared by the screens: the screen currently shown (set by enter, cleared by exit
 * when that same screen leaves) and whether the settings screen was opened for the global settings.
 */
public class GamingModeState {

    public static Activity currentScreen;
    /**
     * Set by StartActivity when it opens the global settings, cleared by BoosterAdapter when it
     * opens an app's settings. The settings screen shows its interstitial on back only while it
     * is set, and the whitelist screens only while it is not.
     */
    public static boolean openedGlobalSettings;

    public static void enter(Activity activity) {
        currentScreen = activity;
    }

    public static void exit(Activity activity) {
        if (currentScreen == activity) {
            currentScreen = null;
        }
    }
}
