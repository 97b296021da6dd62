/*
 * Sets both daily alarms again after the device boots, since AlarmManager alarms do not survive a
 * restart. onReceive keeps the context in a field, checks for the BOOT_COMPLETED action, and calls
 * the morning and evening schedulers, which read that field. Each scheduler finds the next time at
 * FireBaseHelper's hour and minute and sets an exact alarm. Its request code and target match
 * those the notify services and receivers use: 1234 for MorningReceiver and 5678 for
 * EveningReceiver. Later scheduling therefore replaces these alarms rather than adding new ones.
 */
package com.ixbevia.gamemode.rs.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver{
    Context context = null;
    @Override
    public void onReceive(Context context_ret, Intent intent) {
        context = context_ret;
        // Any other action is ignored, and the alarms are left unset.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            scheduleMorningAlarm();
            scheduleEveningAlarm();

        }
    }
    private void scheduleMorningAlarm() {
        // Today's morning time, moved a day ahead if now is later. A boot at 12:00 with 9:30 set
        // gives tomorrow at 9:30, and a boot at 7:00 gives today at 9:30.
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
        Intent morningIntent = new Intent(context, MorningReceiver.class);
        morningIntent.putExtra(FireBaseHelper.morningTriggerKey, triggerTime_m);
        // No cancel is needed before this, because setting an alarm with an equal PendingIntent
        // replaces the earlier one.
        PendingIntent morningPendingIntent = PendingIntent.getBroadcast(context, 1234, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime_m, morningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime_m, morningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime_m, morningPendingIntent);
        }

    }

    private void scheduleEveningAlarm() {
        Calendar calendar_e = Calendar.getInstance();
        calendar_e.set(Calendar.HOUR_OF_DAY, FireBaseHelper.eveningHour);
        calendar_e.set(Calendar.MINUTE, FireBaseHelper.eveningMinute);
        calendar_e.set(Calendar.SECOND, 0);
        calendar_e.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar_e = Calendar.getInstance();
        // With 20:00 set, a boot at 22:00 schedules tomorrow at 20:00, and a boot at 19:00
        // schedules today at 20:00.
        if (currentCalendar_e.after(calendar_e)) {
            calendar_e.add(Calendar.DAY_OF_MONTH, 1);
        }
        long triggerTime_e = calendar_e.getTimeInMillis();

        Intent eveningIntent = new Intent(context, EveningReceiver.class);
        eveningIntent.putExtra(FireBaseHelper.eveningTriggerKey, triggerTime_e);
        PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(context, 5678, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_e.getTimeInMillis(), eveningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar_e.getTimeInMillis(), eveningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, calendar_e.getTimeInMillis(), eveningPendingIntent);
        }

    }
}
