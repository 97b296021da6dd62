/*
 * Handles the morning alarm broadcast: it shows a notification with the text in
 * EUGeneralHelper.gameModeHint, unless the REMOVE_ADS preference is set, and then sets the next
 * morning alarm. onReceive saves the context in a static field and the app name in an instance
 * field; showNotification reads both, so they must be set first. The next trigger is the previous
 * trigger carried in the intent plus one day. scheduleAlarm is static and takes the context and
 * time as arguments, and it uses request code 1234, as MorningNotifyService and ReBootReceiver do.
 */
package com.ixbevia.gamemode.rs.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ixbevia.gamemode.rs.EUGeneralHelper;
import com.ixbevia.gamemode.rs.R;
import com.ixbevia.gamemode.rs.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.booster.AdPrefs;
import androidx.core.app.NotificationCompat;

public class MorningReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance shares it; it holds the last context passed to onReceive.
     */
    private static Context context;
    String appName = "";
    String message = "";
    long triggerTime = 0;
    Bitmap largeIcon;
    String channelId;


    @Override
    public void onReceive(Context context_ret, Intent intent) {

        Log.e("Morning Receiver:","Morning Receiver called!");
        context  = context_ret;
        appName = context.getResources().getString(R.string.app_name);
        // Message text is read from EUGeneralHelper.gameModeHint; trim is outside the try block, so a null
        // value there stops the rescheduling.
        message = EUGeneralHelper.gameModeHint.trim();
        try {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            AdPrefs.init(context);
            // A missing REMOVE_ADS value reads as false, so the notification is shown unless the
            // flag is stored as true.
            if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)){
                showNotification(message, largeIcon);
            }

        } catch (Exception e) {
            // Failures in decoding the icon, reading the preference or building the notification
            // end here; the scheduling below still runs.
            e.printStackTrace();
            Log.e("Notification:","Exception in Notification!");
        }

        // Without the extra the time falls back to now, so the next alarm comes one day after this
        // delivery. Example: a stored Tuesday 9:30 gives Wednesday 9:30.
        long  trigger_time = intent.getLongExtra(FireBaseHelper.morningTriggerKey, System.currentTimeMillis());
        Log.e("Morning Trigger Time 1:",String.valueOf(formatTime(trigger_time,"dd-MM-yyyy HH:mm")));
        triggerTime = trigger_time+ TimeUnit.DAYS.toMillis(1);
        Log.e("Morning Trigger Time 2:",String.valueOf(formatTime(triggerTime,"dd-MM-yyyy HH:mm")));
        //Schedule the alarm for the next day
        scheduleAlarm(context,triggerTime);
    }
    /**
     * Sets the morning alarm for the given time with request code 1234, or for the calendar's next
     * morning time when the given time has already passed (a delivery more than a day late).
     */
    public static void scheduleAlarm(Context mContext, long triggerAtMillis) {
        // Works out the fallback for a trigger that has already passed: today's morning time, or
        // tomorrow's if now is later. At 11:00 with 9:30 set, this gives tomorrow at 9:30.
        Calendar calendar_m = Calendar.getInstance();
        calendar_m.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morningHour);
        calendar_m.set(Calendar.MINUTE, FireBaseHelper.morningMinute);
        calendar_m.set(Calendar.SECOND, 0);
        calendar_m.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar_m = Calendar.getInstance();
        if (currentCalendar_m.after(calendar_m)) {
            calendar_m.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (triggerAtMillis < System.currentTimeMillis()) triggerAtMillis = calendar_m.getTimeInMillis();

        Intent morningIntent = new Intent(mContext, MorningReceiver.class);
        // Stores triggerAtMillis in the intent so that the next delivery can add another day to it.
        morningIntent.putExtra(FireBaseHelper.morningTriggerKey, triggerAtMillis);
        // FLAG_UPDATE_CURRENT keeps the one PendingIntent for code 1234 and replaces its extra.
        // Setting an alarm with an equal PendingIntent replaces the previous alarm.
        PendingIntent morningPendingIntent = PendingIntent.getBroadcast(mContext, 1234, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, morningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, morningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerAtMillis, morningPendingIntent);
        }

        Log.e("Morning Alarm:", "Morning alarm start from receiver...");
    }



    /**
     * Formats milliseconds with the given pattern in the default zone and locale, with a new
     * SimpleDateFormat on each call; onReceive uses it for log output.
     */
    public static String formatTime(long timeInMillis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return sdf.format(calendar.getTime()); // Convert Date to formatted time string
    }
    private void showNotification(String message_ret, Bitmap imageBitmap) {
        channelId = "FCM Channel";
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        // Channels exist from Android O on; the channel is created on each call, and the system
        // keeps one per id.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Product", importance);
            notificationChannel.setDescription("Notifications regarding our app");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(channelId);

        }
        Intent notificationIntent = new Intent(context, StartActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens StartActivity with CLEAR_TOP; FLAG_ONE_SHOT lets the PendingIntent be sent
        // once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        //Set Notification Sound
        Uri soundPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //Set Notification icon and color according to android version
        int notification_icon = getNotificationIcon();
        //Create Notification
        mBuilder.setLargeIcon(imageBitmap);
        mBuilder.setSmallIcon(notification_icon);
        mBuilder.setContentTitle(appName);
        mBuilder.setContentText(message_ret);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message_ret));
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundPath);
        mBuilder.setContentIntent(contentIntent);
        //Fire the notification
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is 0..999, so a new notification normally sits beside the last one rather than
        // replacing it.
        mNotificationManager.notify(randomInRange(1000,0), mBuilder.build());

    }
    public int randomInRange(int max, int min) {
        // Math.random lies in [0,1), so the result runs from min to max minus one; for 1000 and 0
        // that is 0..999.
        return (int) (Math.random()*(max-min)) + min;
    }
    private int getNotificationIcon() {
        // From Lollipop on, the status-bar drawable is used; earlier versions use the launcher
        // icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_stat_notification :R.mipmap.ic_launcher ;
    }

}
