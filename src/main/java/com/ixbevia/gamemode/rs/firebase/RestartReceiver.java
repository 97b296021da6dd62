/*
 * Starts the morning and evening notify services on any broadcast it receives, and
 * AppLaunchService as well when SettingsStore reports auto mode; each notify service schedules its
 * alarm in onCreate.
 */
package com.ixbevia.gamemode.rs.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixbevia.gamemode.rs.services.AppLaunchService;

import androidx.core.content.ContextCompat;
import app.booster.SettingsStore;

public class RestartReceiver extends BroadcastReceiver {
    Context context = null;
    @Override
    public void onReceive(Context context_ret, Intent intent) {
        Log.e("Restart Receiver :: ", "Service Restarted...");
        context = context_ret;
        Intent morningServiceIntent = new Intent(context, MorningNotifyService.class);
        Intent eveningServiceIntent = new Intent(context, EveningNotifyService.class);
        Intent appLaunchServiceIntent = new Intent(context, AppLaunchService.class);

        // Read once here. With auto mode off, AppLaunchService is not started, but a running
        // instance is not stopped either.
        boolean autoAppLaunch = SettingsStore.isAutoMode(context);
        // From Android O onwards services are started through ContextCompat.startForegroundService
        // instead of startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ContextCompat.startForegroundService(context, morningServiceIntent);
            ContextCompat.startForegroundService(context, eveningServiceIntent);
            if (autoAppLaunch) {
                ContextCompat.startForegroundService(context, appLaunchServiceIntent);
            }
        } else {
            // Before Android O, plain startService is used; for a service already running this
            // only calls onStartCommand, so the alarm is not scheduled again.
            context.startService(morningServiceIntent);
            context.startService(eveningServiceIntent);
            if (autoAppLaunch) {
                context.startService(appLaunchServiceIntent);
            }
        }

    }
}
