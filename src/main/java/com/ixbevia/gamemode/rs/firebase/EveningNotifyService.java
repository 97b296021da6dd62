/*
 * Schedules the daily evening alarm, which sends a broadcast to EveningReceiver; that receiver
 * shows the notification and sets the next day's alarm. onCreate finds the next evening time from
 * FireBaseHelper's hour and minute and sets an exact alarm with request code 5678. EveningReceiver
 * and ReBootReceiver use the same code and target, so all three refer to one alarm. Scheduling
 * runs only in onCreate, so calling startService on a running instance leaves the alarm as it is.
 * onTaskRemoved calls startService for itself, and onDestroy sends a NeverKill broadcast.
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

public class EveningNotifyService extends Service {
    @Override
    public void onCreate() {
        Log.e("Evening Service :: ", "Evening Service Start...");
        scheduleEveningAlarm();
    }

    private void scheduleEveningAlarm() {
        // Builds today's date at the evening hour and minute. With 20:00 set and the time now
        // 21:15, today's 20:00 has passed, so a day is added and the alarm falls on tomorrow at
        // 20:00; at 18:00 it stays today.
        Calendar calendar_e = Calendar.getInstance();
        calendar_e.set(Calendar.HOUR_OF_DAY, FireBaseHelper.eveningHour);
        calendar_e.set(Calendar.MINUTE, FireBaseHelper.eveningMinute);
        calendar_e.set(Calendar.SECOND, 0);
        calendar_e.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar_e = Calendar.getInstance();
        if (currentCalendar_e.after(calendar_e)) {
            calendar_e.add(Calendar.DAY_OF_MONTH, 1);
        }
        long triggerTime_e = calendar_e.getTimeInMillis();

        Intent eveningIntent = new Intent(this, EveningReceiver.class);
        eveningIntent.putExtra(FireBaseHelper.eveningTriggerKey, triggerTime_e);
        PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(this, 5678, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Clears any alarm already set with this PendingIntent. Extras take no part in intent
        // matching, so this also clears one set by the receiver.
        alarmManager.cancel(eveningPendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device, and allow-while-idle lets it fire while dozing.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_e.getTimeInMillis(), eveningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar_e.getTimeInMillis(), eveningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, calendar_e.getTimeInMillis(), eveningPendingIntent);
        }
        Log.e("Evening Alarm:", "Evening alarm start...");
    }

    @Override
    public void onDestroy() {

        Log.e("Evening Service :: ", "Evening Service destroyed...");
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "Evening Task Removed...");
        Intent restartServiceIntent = new Intent(this, EveningNotifyService.class);
        startService(restartServiceIntent);

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and that runs
        // onCreate and schedules again.
        return START_STICKY;
    }



}
