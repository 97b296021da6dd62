/*
 * Schedules the daily morning alarm, which sends a broadcast to MorningReceiver; that receiver
 * shows the notification and sets the next day's alarm. onCreate finds the next morning time from
 * FireBaseHelper and sets an exact alarm with request code 1234. MorningReceiver.scheduleAlarm and
 * ReBootReceiver use the same code, so they all refer to one alarm. onStartCommand does no
 * scheduling, so repeated starts of a running service change nothing. onTaskRemoved starts the
 * service again, and onDestroy sends a NeverKill broadcast.
 */
package com.ixbevia.gamemode.rs.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class MorningNotifyService extends Service {
    @Override
    public void onCreate() {
        Log.e("Morning Service :: ", "Morning Service Start...");
        scheduleMorningAlarm();
    }

    private void scheduleMorningAlarm() {
        // With 9:30 set and the time now 10:00, today's 9:30 has passed, so the alarm moves to
        // tomorrow at 9:30; at 8:00 it stays today. The comparison is strict, so exactly
        // 9:30:00.000 stays today.
        Calendar calendar_m = Calendar.getInstance();
        calendar_m.set(Calendar.HOUR_OF_DAY,FireBaseHelper.morningHour);
        calendar_m.set(Calendar.MINUTE,FireBaseHelper.morningMinute);
        calendar_m.set(Calendar.SECOND, 0);
        calendar_m.set(Calendar.MILLISECOND, 0);
        Calendar currentCalendar_m = Calendar.getInstance();
        if (currentCalendar_m.after(calendar_m)) {
            calendar_m.add(Calendar.DAY_OF_MONTH, 1);
        }
        long triggerTime_m = calendar_m.getTimeInMillis();
        Intent morningIntent = new Intent(this, MorningReceiver.class);
        morningIntent.putExtra(FireBaseHelper.morningTriggerKey, triggerTime_m);
        PendingIntent morningPendingIntent = PendingIntent.getBroadcast(this, 1234, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Removes any alarm already set with this PendingIntent, including one from
        // MorningReceiver, since extras take no part in intent matching.
        alarmManager.cancel(morningPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device, and allow-while-idle lets it fire while dozing.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime_m, morningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime_m, morningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime_m, morningPendingIntent);
        }
        Log.e("Morning Alarm:", "Morning alarm start...");

    }
    @Override
    public void onDestroy() {

        Log.e("Morning Service :: ", "Morning Service destroyed...");
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "Morning Task Removed...");
        Intent restartServiceIntent = new Intent(this, MorningNotifyService.class);
        startService(restartServiceIntent);

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }



}
