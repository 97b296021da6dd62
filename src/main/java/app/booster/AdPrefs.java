package app.booster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad and purchase flags (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET, ...) kept in their own
 * SharedPreferences file. init runs in the Application's onCreate (the daily receivers call it
 * again); getInstance before any init returns null.
 */
public class AdPrefs {
    private static AdPrefs instance;
    private final SharedPreferences preferences;

    private AdPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AdPrefs(context);
    }

    public static AdPrefs getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
