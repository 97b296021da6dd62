/*
 * Handles the evening alarm broadcast: it shows a notification with the text in
 * EUGeneralHelper.notificationBlockInfo, unless the REMOVE_ADS preference is set, and then sets
 * the next evening alarm. onReceive stores the context and app name in fields that
 * showNotification reads, so they must be set before it runs. The next trigger is the previous one
 * carried in the intent plus one day. scheduleNextAlarm sets it with request code 5678, the code
 * EveningNotifyService and ReBootReceiver also use, so each delivery that reaches it keeps the
 * daily chain going.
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

public class EveningReceiver extends BroadcastReceiver {
    Context context;
    String appName = "";
    String message = "";
    long triggerTime = 0;
    Bitmap largeIcon;
    String channelId;
    @Override
    public void onReceive(Context context_ret, Intent intent) {

        Log.e("Evening Receiver:","Evening Receiver called!");
        context = context_ret;
        appName = context.getResources().getString(R.string.app_name);
        // Message text is read from EUGeneralHelper.notificationBlockInfo; the trim call throws if that value is null,
        // and it sits outside the try block.
        message = EUGeneralHelper.notificationBlockInfo.trim();
        try {

            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            AdPrefs.init(context);
            // The notification is skipped only when REMOVE_ADS is stored as true; a missing value
            // reads as false, so by default it is shown.
            if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)){
                showNotification(message, largeIcon);
            }


        }
        catch (Exception e)
        {
            // A failure while decoding the icon or building the notification is logged here, and
            // the alarm below is still set again.
            e.printStackTrace();
            Log.e("Notification:","Exception in Notification!");
        }
        // A missing extra falls back to now, so the next alarm comes one day after this delivery
        // rather than at the set evening time. Example: a stored Monday 20:00 plus one day gives
        // Tuesday 20:00.
        long  trigger_time = intent.getLongExtra(FireBaseHelper.eveningTriggerKey, System.currentTimeMillis());
        Log.e("Evening Trigger Time 1:",String.valueOf(formatTime(trigger_time,"dd-MM-yyyy HH:mm")));
        triggerTime = trigger_time+ TimeUnit.DAYS.toMillis(1);
        Log.e("Evening Trigger Time 2:",String.valueOf(formatTime(triggerTime,"dd-MM-yyyy HH:mm")));
        //Schedule the alarm for the next day
        scheduleNextAlarm();
    }
    /**
     * Re-arms the evening alarm with request code 5678 at triggerTime, or at the calendar's next
     * evening time when triggerTime has already passed (a delivery more than a day late).
     */
    private void scheduleNextAlarm() {
        Calendar calendar_m = Calendar.getInstance();
        calendar_m.set(Calendar.HOUR_OF_DAY, FireBaseHelper.eveningHour);
        calendar_m.set(Calendar.MINUTE, FireBaseHelper.eveningMinute);
        calendar_m.set(Calendar.SECOND, 0);
        calendar_m.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar_m = Calendar.getInstance();
        if (currentCalendar_m.after(calendar_m)) {
            calendar_m.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (triggerTime < System.currentTimeMillis()) triggerTime = calendar_m.getTimeInMillis();

        Intent eveningIntent = new Intent(context, EveningReceiver.class);
        eveningIntent.putExtra(FireBaseHelper.eveningTriggerKey, triggerTime);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for code 5678 and replaces its
        // extra with the new trigger time.
        PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(context, 5678, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, eveningPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, eveningPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime, eveningPendingIntent);
        }
        Log.e("Evening Alarm:", "Evening alarm start from receiver...");
    }
    /**
     * Formats a millisecond time with the given pattern, such as dd-MM-yyyy HH:mm, in the device's
     * default zone and locale, and builds a new formatter on each call.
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
        // Notification channels exist only from Android O on; the channel is created for each
        // notification, and the system keeps one channel per id.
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
        // Tapping the notification opens StartActivity; with request code 0 and FLAG_ONE_SHOT the
        // PendingIntent can be sent once.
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
        // The id is random in 0..999, so a new notification usually appears beside an earlier one
        // instead of replacing it.
        mNotificationManager.notify(randomInRange(1000,0), mBuilder.build());

    }
    /**
     * Returns a value from min up to max minus one. Math.random lies in [0,1), so with max 1000
     * and min 0 the product lies in [0,1000) and truncates to 0..999.
     */
    public int randomInRange(int max, int min) {
        return (int) (Math.random()*(max-min)) + min;
    }
    private int getNotificationIcon() {
        // Lollipop and later use the separate status-bar drawable; older versions fall back to the
        // launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_stat_notification :R.mipmap.ic_launcher ;
    }

}
