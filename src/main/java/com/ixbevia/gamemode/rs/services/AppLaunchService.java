/*
 * Polls usage stats in the background to find the most recently used app and, when that changes to
 * a stored game whose profile has gaming mode on, applies the profile. onCreate opens the
 * database, builds the list of installed non-system apps that also appear in the database and
 * starts a thread that calls checkForegroundApp every half second. That method rebuilds the list,
 * picks the newest package from usage stats and, on a change of foreground package, applies the
 * matching profile. System settings are set on the poll thread, and the notification and toasts
 * are posted to the main thread. The notification's action, close button and swipe reach the two
 * receivers that restore the default profile.
 */
package com.ixbevia.gamemode.rs.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixbevia.gamemode.rs.HomeActivity;
import com.ixbevia.gamemode.rs.R;
import com.ixbevia.gamemode.rs.receivers.GamingModeReceiver;
import com.ixbevia.gamemode.rs.receivers.NotificationDismissedReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.booster.AppDialogs;
import app.booster.AppModel;
import app.booster.BoosterApp;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.SettingsStore;

public class AppLaunchService extends Service
{
    private UsageStatsManager usageStatsManager;
    private ForegroundPollThread pollThread;
    PackageManager packageManager;

    BoosterDatabase databaseHelper;
    /**
     * Static, so every instance and other classes share it; refreshMatchingApps replaces it with a
     * new list each time, so a reader holding an older reference keeps the old contents.
     */
    public static List<BoosterApp> matchedApps = new ArrayList<>();

    /**
     * Loop flag for the poll thread; volatile so the thread sees the false written by onDestroy
     * and leaves its loop.
     */
    volatile boolean running = true;
    /**
     * Package that was newest on the previous poll; because it starts empty, the first package
     * read counts as a change.
     */
    String foregroundPackage = "";

    /**
     * Opens the database, builds the matched-app list and starts the poll thread; a database error
     * is only logged and leaves the thread unstarted, which onDestroy allows for by checking it
     * for null.
     */
    @SuppressLint("NewApi")

    @Override
    public void onCreate()
    {
        super.onCreate();

        try
        {
            Log.e("Service:", "App Launch Service Start!");
            databaseHelper =new BoosterDatabase(this);
            databaseHelper.openWritable();
            packageManager = getPackageManager();
            usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

            matchedApps = refreshMatchingApps();

            pollThread=new ForegroundPollThread();
            pollThread.start();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    //Refresh the list of installed user apps that are stored in the database
    public List<BoosterApp> refreshMatchingApps()
    {
        // Starts from a fresh list, so earlier entries are dropped. Each database row is compared
        // with each installed user app by package name, ignoring case. A match sets the app's
        // enabled state from the row and adds it, so the work is rows times apps comparisons and a
        // package stored twice is added twice.
        matchedApps = new ArrayList<>();

        List<AppModel> models = databaseHelper.getAllAppModels();
        List<BoosterApp> apps = getUserApps();

        for (int index = 0; index < models.size(); index++)
        {
            for (int j = 0; j < apps.size(); j++)
            {
                if (models.get(index).pkgName.equalsIgnoreCase(apps.get(j).getPackageName()))
                {
                    apps.get(j).setEnabled(models.get(index).isGameModeEnabled);
                    matchedApps.add(apps.get(j));
                }
            }
        }
        return matchedApps;
    }

    private List<BoosterApp> getUserApps()
    {
        ArrayList<BoosterApp> userApps = new ArrayList<>();

        PackageManager pm = getPackageManager();
        // Lists every installed package with no extra flags and keeps those without the system
        // flag; label and icon are loaded for each kept package on every call.
        List<PackageInfo> packageList = pm.getInstalledPackages(0);

        for (int i = 0; i < packageList.size(); i++)
        {
            PackageInfo pi = packageList.get(i);

            if (!isSystemApp(pi))
            {
                userApps.add(new BoosterApp(pi.applicationInfo.packageName, pi.applicationInfo.loadLabel(getPackageManager()).toString(), pi.applicationInfo.loadIcon(getPackageManager())));
            }
        }
        return userApps;
    }

    private boolean isSystemApp(PackageInfo pi)
    {
        // Any nonzero result of masking with FLAG_SYSTEM marks a system app.
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @SuppressLint("NewApi")
    private void checkForegroundApp()
    {
        try
        {
            long endTime = System.currentTimeMillis();
            // The query covers the window from 200 seconds ago (1000 × 200 ms) up to now.
            long beginTime = endTime - 1000 * 200;
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            // The app list is rebuilt on every poll (the open reuses the one shared database
            // helper), so changes the user makes show up within one tick.
            databaseHelper =new BoosterDatabase(this);
            databaseHelper.openReadable();
            packageManager = getPackageManager();
            usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

            matchedApps = refreshMatchingApps();

            // The list is rebuilt before this check, so even a poll with no usage data refreshes
            // matchedApps.
            if (null == usageStatsList || usageStatsList.isEmpty())
            {
                return;
            }

            // Sort by last use so the most recent package is the last key
            SortedMap mySortedMap = new TreeMap();
            for (UsageStats usageStats : usageStatsList)
            {
                // Keys are last-use times, so an entry with the same timestamp as an earlier one
                // replaces it. Example: stats used at 1000 and 1500 leave the 1500 entry under
                // lastKey.
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }

            if (!mySortedMap.isEmpty())
            {
                String currentPackage = ((UsageStats) mySortedMap.get(mySortedMap.lastKey())).getPackageName();

                // Acts only when the newest package differs from last poll's, so a profile is
                // applied once when the game comes forward rather than every half second;
                // switching away and back applies it again.
                if (!foregroundPackage.equalsIgnoreCase(currentPackage))
                {
                    foregroundPackage = currentPackage;

                    // Scans every matched app, so a package listed twice would have its profile
                    // applied twice.
                    for (int i = 0; i < matchedApps.size(); i++)
                    {
                        String currentApp = matchedApps.get(i).getPackageName();

                        if (foregroundPackage.equalsIgnoreCase(currentApp))
                        {
                            Log.e("Game Service:", "Gaming Mode Enable...");

                            // Only the first profile row for the package is used, and the decision
                            // rests on that row's gameModeEnabled flag, not on the enabled state
                            // set in refreshMatchingApps.
                            ArrayList<BoosterProfile> profileList = (ArrayList) databaseHelper.getSettings(foregroundPackage);

                            if (profileList.size() > 0)
                            {
                                BoosterProfile boosterProfile = profileList.get(0);

                                if (boosterProfile != null)
                                {
                                    if (boosterProfile.gameModeEnabled)
                                    {
                                        applyGamingProfile(boosterProfile);
                                    }
                                }
                            }
                        }
                    }
                    Log.e("Current Package:", currentPackage);
                }
            }
        }
        catch(SQLException e)
        {

        }
    }

    //Apply the profile's gaming settings and show the gaming mode notification
    public void applyGamingProfile(BoosterProfile boosterProfile)
    {
        //Acquire WiFi status
        WifiManager wifiManager = WifiManager.class.cast(getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        // Called from the poll thread: Wi-Fi, brightness and volumes are set directly here, while
        // the process kill and the notification are posted to the main looper and run later. Wi-Fi
        // follows the profile whenever the manager exists, with no separate enable flag.
        if (wifiManager != null) {
            Log.e("WiFi Status:", String.valueOf(boosterProfile.wifiEnabled));
            wifiManager.setWifiEnabled(boosterProfile.wifiEnabled);
        }

        //Update the brightness value
        if (boosterProfile.brightnessEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            // Like the receivers, it writes only with the write-settings grant.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, boosterProfile.brightnessValue);
        }

        //Acquire the phone ring volume
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (boosterProfile.ringtoneEnabled && audioManager != null) {
            // Flags 0 applies the level without the volume panel or a sound; the stored value is
            // passed as is, with no clamping to the stream's range.
            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                    boosterProfile.ringtoneValue,
                    0);
        }

        //Update the media volume
        if (boosterProfile.mediaEnabled && audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    boosterProfile.mediaValue,
                    0);
        }

        //Kill other apps
        if (boosterProfile.clearAppsEnabled) {
            killBackgroundApps();
        }

        // These values drive the other components: NotificationService filters while notification
        // access is on, IncomingCallReceiver rejects calls while auto-reject is on, and both look
        // up their allow lists by the chosen app, which is this profile's package name trimmed.
        SettingsStore.setNotificationAccess(boosterProfile.notifyEnabled, this);
        SettingsStore.setAutoReject(boosterProfile.autoRejectEnabled, this);
        SettingsStore.setChosenApp(boosterProfile.pkgName.trim(), this);

        // Toasts need a looper thread and this method runs on the poll thread, so the notification
        // and toast are built in a runnable posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run()
            {
                int actionIcon = getNotificationIconRes();

                Intent stopServiceIntent = new Intent(AppLaunchService.this, GamingModeReceiver.class);
                // The Dismiss action broadcasts to GamingModeReceiver, which restores the default
                // profile and cancels id 10001; request code 0 with FLAG_UPDATE_CURRENT reuses one
                // pending intent across calls.
                PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(AppLaunchService.this, 0, stopServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Action action = new Notification.Action.Builder(actionIcon, "Dismiss", stopServicePendingIntent).build();

                RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.layout_notification_small);
                // The close button broadcasts ACTION_CLOSE_NOTIFICATION to
                // NotificationDismissedReceiver; the action string keeps this pending intent
                // distinct from the swipe one, although both use request code 10001.
                smallView.setOnClickPendingIntent(R.id.notification_img_close, createActionPendingIntent(AppLaunchService.this, "ACTION_CLOSE_NOTIFICATION", 10001));
                smallView.setTextViewText(R.id.notification_txt_title, "Gaming Mode");
                smallView.setTextViewText(R.id.notification_txt_summery, "Gaming Mode service is running...\nSwipe or Click close button to stop service!");

                String appName = "GamingMode";
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder notificationBuilder = new Notification.Builder(AppLaunchService.this);

                Intent notificationIntent = new Intent(AppLaunchService.this, HomeActivity.class);
                // Tapping the notification body opens HomeActivity.
                PendingIntent contentIntent = PendingIntent.getActivity(AppLaunchService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.setContentIntent(contentIntent);
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().bigText("Gaming Mode service is running...\nSwipe or Click close button to stop service!");
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setContent(smallView);
                notificationBuilder.addAction(action);
                // Swiping the notification away fires this delete intent, which setOngoing(false)
                // allows by leaving the notification dismissible.
                notificationBuilder.setDeleteIntent(createDismissPendingIntent(AppLaunchService.this, 10001));
                notificationBuilder.setOngoing(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // From Android 8.0 a notification needs a channel; the same channel id with
                    // high importance is passed to createNotificationChannel on each call.
                    NotificationChannel notificationChannel = new NotificationChannel("com.ixbevia.gamemode.rs.NotificationId", appName, importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId("com.ixbevia.gamemode.rs.NotificationId");
                }
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // Posted under 10001, the id that both receivers cancel.
                notificationManager.notify(10001, notificationBuilder.build());

                //Message
                AppDialogs.showShortToast(AppLaunchService.this, "Gaming mode enabled in this app!");
            }
        });
    }

    protected PendingIntent createActionPendingIntent(Context context, String action, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("notificationId", notificationId);
        // The request code is the notification id; with flags 0 an existing matching pending
        // intent is returned unchanged, keeping its original extras.
        intent.setAction(action);

        return PendingIntent.getBroadcast(
                context, notificationId, intent, 0);
    }

    /**
     * Broadcast sent to NotificationDismissedReceiver when the notification is swiped away
     */
    private PendingIntent createDismissPendingIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("notificationId", notificationId);

        // Same target and request code as the close-button intent but with no action, so the two
        // stay separate pending intents.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                notificationId, intent, 0);
    }

    private int getNotificationIconRes() {
        boolean isOverLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // The action icon is the status-bar drawable on Android 5.0 and later and the launcher
        // icon before that.
        return isOverLollipop ? R.drawable.ic_stat_notification : R.mipmap.ic_launcher;
    }

    private void killBackgroundApps()
    {
        // Runs on the main looper: it skips system-flagged packages and this app, asks to kill
        // background processes of each other installed package, then shows a toast.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

                for (ApplicationInfo packageInfo : packages) {
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                    if (!packageInfo.packageName.equals(getPackageName()) && am != null) {
                        am.killBackgroundProcesses(packageInfo.packageName);
                    }
                }

                AppDialogs.showShortToast(AppLaunchService.this, "Background process killed successfully!");
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e("Launch Service:", "onStartCommand called!");
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a new poll thread.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e("App Launch Service :: ", "App Lunch Service destroyed...");
        // Clearing the flag and interrupting the thread ends the poll: an interrupt during sleep
        // is caught, and the loop then sees running is false and exits.
        running = false;

        if(pollThread!=null)
        {
            Log.e("Launch Service :: ", "Thread interrupted...");
            pollThread.interrupt();
        }

        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "App Lunch Service Removed...");

        // Issues a new start request for this service when the app's task is removed from recents.
        startService(new Intent(this, AppLaunchService.class));
    }

    /**
     * Loops while running is true, sleeping 500 ms before each foreground check, so each tick
     * lasts half a second plus the time the check takes; an interrupt only skips that tick's
     * check.
     */
    class ForegroundPollThread extends Thread
    {
        private ForegroundPollThread()
        {
        }

        @Override
        public void run()
        {
            super.run();

            while(running)
            {
                try
                {
                    sleep(500);
                    checkForegroundApp();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
