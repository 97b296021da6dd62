/*
 * Application subclass that holds app-wide static strings. At process start it initialises AdPrefs
 * and records whether the Play Store package is installed.
 */
package com.ixbevia.gamemode.rs;

import android.app.Application;
import android.content.pm.PackageManager;

import app.booster.AdPrefs;

public class EUGeneralHelper extends Application {

    public static String firstDefaultString = "";
    public static String secondDefaultString = "";
    public static String thirdDefaultString = "";
    public static String fourthDefaultString = "";
    public static String removeAdsProductId = "ad.free_remove.ads";
    public static String extraSharedString;
    public static String fontFileName = "Roboto-Regular.ttf";

    public static String firstSharedString;
    public static String secondSharedString;
    public static String thirdSharedString;

    public static String fourthSharedString;
    public static String fifthSharedString;
    public static String sixthSharedString;
    public static String seventhSharedString;

    public static String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";

    public static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";

    public static String gameModeHint = "If you don't want disturbance when use any app then enable Game Mode. Click here...";
    public static String notificationBlockInfo = "Block All notifications during you play any game, So no more disturbing notifications during gameplay.";

    public static boolean splashFinished = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // AdPrefs is initialised before the getInstance call below, which depends on it.
        AdPrefs.init(this);
        boolean playStoreInstalled = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Only that
            // case turns the flag false.
            getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            playStoreInstalled = false;
        }
        // The flag is written again on every process start, so it always reflects the current
        // install state.
        AdPrefs.getInstance().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", playStoreInstalled);
    }
}
