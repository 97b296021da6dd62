/*
 * Restores the default profile's settings when the gaming notification is closed with its close
 * button or swiped away. Both pending intents that reach it carry the notification id as an extra.
 * It reads that id and loads the first default-profile row. It then applies Wi-Fi, brightness and
 * volumes and can kill background processes of other non-system apps. Finally it clears the
 * notification-access and auto-reject flags, cancels the notification by the received id and shows
 * a toast.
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

public class NotificationDismissedReceiver extends BroadcastReceiver {

    /**
     * Public no-argument constructor, which the system needs to create the receiver for a
     * broadcast.
     */
    public NotificationDismissedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Expects the notificationId extra put by AppLaunchService's pending intents; an intent
        // with no extras makes getExtras() return null so this line throws, and a missing key
        // yields 0.
        int notificationId = intent.getExtras().getInt("notificationId");

        Log.e("Notification Event:", "Close notification event...");

        BoosterProfile boosterProfile;

        BoosterDatabase databaseHelper = new BoosterDatabase(context);
        databaseHelper.openWritable();
        // Needs at least one stored row for the default key, as get(0) throws on an empty list.
        boosterProfile = databaseHelper.getSettings(context.getString(R.string.default_app)).get(0);

        //Update WiFi Status
        WifiManager wifiManager = WifiManager.class.cast(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager != null) {
            Log.e("Dismiss WiFi:", String.valueOf(boosterProfile.wifiEnabled));
            // Wi-Fi follows the default row's value on every dismissal, with no separate enable
            // flag.
            wifiManager.setWifiEnabled(boosterProfile.wifiEnabled);
        }

        //Update Brightness
        if (boosterProfile.brightnessEnabled) {
            Log.e("Dismiss Brightness:", String.valueOf(boosterProfile.brightnessValue));
            // The value is logged whenever brightness is enabled, but written only with the
            // write-settings grant.
            if (hasWriteSettingsPermission(context)) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, boosterProfile.brightnessValue);
            }
        }

        //Update the phone ring volume
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (boosterProfile.ringtoneEnabled && audioManager != null) {
            Log.e("Dismiss Ring:", String.valueOf(boosterProfile.ringtoneValue));
            // Flags 0 sets the volume silently, without the volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, boosterProfile.ringtoneValue, 0);
        }

        //Update the media volume
        if (boosterProfile.mediaEnabled && audioManager != null) {
            Log.e("Dismiss Media:", String.valueOf(boosterProfile.mediaValue));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boosterProfile.mediaValue, 0);
        }

        //Kill other apps
        if (boosterProfile.clearAppsEnabled) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                // System-flagged packages and this app are skipped; each remaining installed
                // package gets a kill request for its background processes.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                if (!packageInfo.packageName.equals(context.getPackageName()) && am != null) {
                    am.killBackgroundProcesses(packageInfo.packageName);
                }
            }
        }

        // Turning these off ends notification filtering and call rejection for the chosen app.
        SettingsStore.setNotificationAccess(false, context);
        SettingsStore.setAutoReject(false, context);

        //Cancel notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels whichever id arrived in the intent; both intents AppLaunchService builds carry
        // 10001.
        notificationManager.cancel(notificationId);

        //Message show
        AppDialogs.showLongToast(context, "Gaming mode disabled!");
    }

    private boolean hasWriteSettingsPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

}
