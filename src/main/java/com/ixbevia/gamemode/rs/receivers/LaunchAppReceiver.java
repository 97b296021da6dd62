/*
 * Logs a message when a package-first-launch broadcast arrives; every other action is ignored and
 * nothing is changed.
 */
package com.ixbevia.gamemode.rs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LaunchAppReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(intent.getAction()))
        {
            Log.e("Launch App:", "Launch App called...");
        }
    }

}
