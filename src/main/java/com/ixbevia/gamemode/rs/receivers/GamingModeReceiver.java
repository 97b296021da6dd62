/*
 * Restores the device to the settings stored under the default entry when gaming mode is dismissed
 * through the notification's Dismiss action. It reads one profile row from the database and
 * applies Wi-Fi, brightness, ring volume and media volume from it. It can also kill background
 * processes of other non-system apps. It then clears the notification-filter and call-reject flags
 * that the listener service and call receiver read, cancels the gaming notification and shows a
 * toast.
 */
package com.ixbevia.gamemode.rs.receivers;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ixbevia.gamemode.rs.R;

import java.util.List;

import app.booster.AppDialogs;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.SettingsStore;

public class GamingModeReceiver extends BroadcastReceiver {

    /**
     * Holds the context of the latest broadcast; it is set at the top of onReceive and read only
     * by the brightness permission check.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.e("Gaming Mode Receiver:", "Game Receiver Start...");

        BoosterProfile boosterProfile;
        BoosterDatabase databaseHelper = new BoosterDatabase(context);
        databaseHelper.openWritable();
        // Takes the first row stored under the default key; the lookup must return at least one
        // row, since get(0) on an empty list throws.
        boosterProfile = databaseHelper.getSettings(context.getString(R.string.default_app)).get(0);

        //Update WiFi Status
        WifiManager wifiManager = WifiManager.class.cast(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager != null) {
            Log.e("Receiver WiFi:", String.valueOf(boosterProfile.wifiEnabled));
            // Wi-Fi is set to the default row's value whenever the manager is available, with no
            // enable flag gating it.
            wifiManager.setWifiEnabled(boosterProfile.wifiEnabled);
        }

        //Update Brightness
        if (boosterProfile.brightnessEnabled && hasWriteSettingsPermission(this.context)) {
            // The raw brightness value is written only with the write-settings grant; below
            // Android 6.0 the helper treats the grant as given.
            Log.e("Receiver Brightness:", String.valueOf(boosterProfile.brightnessValue));
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, boosterProfile.brightnessValue);
        }

        //Update the phone ring volume
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (boosterProfile.ringtoneEnabled && audioManager != null) {
            Log.e("Receiver Ring:", String.valueOf(boosterProfile.ringtoneValue));
            // A flags value of 0 changes the level without showing the volume panel or playing a
            // sound.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, boosterProfile.ringtoneValue, 0);
        }

        //Update the media volume
        if (boosterProfile.mediaEnabled && audioManager != null) {
            Log.e("Receiver Media:", String.valueOf(boosterProfile.mediaValue));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boosterProfile.mediaValue, 0);
        }

        //Kill other apps
        if (boosterProfile.clearAppsEnabled) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                // Packages with the system flag are skipped, as is this app; every other installed
                // package gets a request to kill its background processes.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                if (!packageInfo.packageName.equals(context.getPackageName()) && am != null) {
                    am.killBackgroundProcesses(packageInfo.packageName);
                }
            }
        }

        // Clearing these flags stops NotificationService from filtering notifications and
        // IncomingCallReceiver from rejecting calls.
        SettingsStore.setNotificationAccess(false, context);
        SettingsStore.setAutoReject(false, context);

        //Cancel notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The gaming-mode notification is posted with id 10001.
        notificationManager.cancel(10001);

        //Message
        AppDialogs.showLongToast(context, "Gaming mode disabled!");
    }

    private boolean hasWriteSettingsPermission(Context context) {
        // Returns true before Android 6.0, where writing system settings needs no runtime grant;
        // otherwise it asks Settings.System.canWrite.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

}
