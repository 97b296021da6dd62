/*
 * Static getters and setters over PrefsProvider's shared preferences for the booster's mode flags
 * and chosen app, with one key per setting. Each setter writes with commit, which saves
 * synchronously on the calling thread. Each getter returns false for a key that was never written;
 * for the chosen app it returns the global_settings string instead.
 */
package app.booster;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbevia.gamemode.rs.R;

public class SettingsStore {

    static public void setAutoMode(boolean isAuto , Context context){
        SharedPreferences.Editor editor = PrefsProvider.getPreferences(context).edit();
        editor.putBoolean("auto_mode",isAuto);
        // commit blocks until the value is written, so a getter called right after sees the new
        // value.
        editor.commit();
    }

    static public boolean isAutoMode(Context context){
       return  PrefsProvider.getPreferences(context).getBoolean("auto_mode",false);
    }

    static public void setGlobalSettings(boolean isChecked , Context context){
        SharedPreferences.Editor editor = PrefsProvider.getPreferences(context).edit();
        editor.putBoolean("global_settings",isChecked);
        editor.commit();
    }

    static public boolean isGlobalSettings(Context context){
       return  PrefsProvider.getPreferences(context).getBoolean("global_settings",false);
    }

    static public void setChosenApp(String packageName , Context context){
        SharedPreferences.Editor editor = PrefsProvider.getPreferences(context).edit();
        editor.putString("choose_app",packageName);
        editor.commit();
    }

    /**
     * The default is the string resource R.string.global_settings, so an unset choice reads the
     * same as a stored value with that text.
     */
    static public String getChosenApp(Context context){
       return  PrefsProvider.getPreferences(context).getString("choose_app",context.getResources().getString(R.string.global_settings));
    }

    static public void setNotificationAccess(boolean isNotificationAccessApply , Context context){
        SharedPreferences.Editor editor = PrefsProvider.getPreferences(context).edit();
        editor.putBoolean("notification_access",isNotificationAccessApply);
        editor.commit();
    }

    static public boolean isNotificationAccess(Context context){
       return  PrefsProvider.getPreferences(context).getBoolean("notification_access",false);
    }

    /**
     * Like the other setters, this replaces the stored value outright; there is no per-app variant
     * keyed by getChosenApp.
     */
    static public void setAutoReject(boolean isAutoReject, Context context){
        SharedPreferences.Editor editor = PrefsProvider.getPreferences(context).edit();
        editor.putBoolean("auto_reject",isAutoReject);
        editor.commit();
    }

    static public boolean isAutoReject(Context context){
       return  PrefsProvider.getPreferences(context).getBoolean("auto_reject",false);
    }
}
