/*
 * Checks the daily reminder alarms through the shadow AlarmManager. Creating the morning or
 * evening service schedules one alarm. Delivering that alarm posts a notification, unless ads are
 * removed, and schedules the next alarm exactly a day later. Boot and the "NeverKill" broadcast
 * bring the alarms and services back. Trigger times are compared as local clock strings after
 * checking they fall within the coming day, so results do not depend on when the test runs. The
 * last test resolves the package-first-launch broadcast through the manifest and calls the
 * matching receiver itself.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixbevia.gamemode.rs.firebase.EveningNotifyService;
import com.ixbevia.gamemode.rs.firebase.MorningNotifyService;
import com.ixbevia.gamemode.rs.firebase.ReBootReceiver;
import com.ixbevia.gamemode.rs.firebase.RestartReceiver;
import com.ixbevia.gamemode.rs.services.AppLaunchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.booster.AdPrefs;
import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fails unless the time is after now and at most one day ahead, the window a next daily
     * occurrence must fall in. It then formats the local clock time with milliseconds, so an alarm
     * exactly at 09:30 reads "09:30:00.000" and stray seconds would show.
     */
    private String nextTime(long time) {
        long ahead = time - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= TimeUnit.DAYS.toMillis(1));
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(time));
    }

    /**
     * Lists trigger times of the alarms currently scheduled; after a delivery the tests expect
     * only the rescheduled alarm to be listed.
     */
    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) times.add(alarm.getTriggerAtMs());
        return times;
    }

    /**
     * Creating the service is what schedules the alarm; exactly one must exist before its time is
     * read and compared.
     */
    private ScheduledAlarm scheduleFrom(Class<? extends Service> service, String time) {
        Robolectric.buildService(service).create();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(time, nextTime(alarm.getTriggerAtMs()));
        return alarm;
    }

    /**
     * Idling after firing lets the work the alarm's delivery posts to the main looper run before
     * asserts.
     */
    private void deliver(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the morning service schedules the next 09:30; its delivery notifies and reschedules a day later
    @Test
    public void morningReminderNotifiesAndComesBackNextDay() {
        ScheduledAlarm alarm = scheduleFrom(MorningNotifyService.class, "09:30:00.000");
        deliver(alarm);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The next alarm is the fired trigger time plus 24 hours, e.g. 09:30 today gives 09:30
        // tomorrow, not now plus a day.
        assertEquals(List.of(alarm.getTriggerAtMs() + TimeUnit.DAYS.toMillis(1)), alarmTimes());
    }

    // the evening alarm is at 20:00 and, with ads removed, is only rescheduled, not shown
    @Test
    public void eveningReminderIsSilentWhenAdsAreRemoved() {
        // AdPrefs is initialised first because the flag is written through getInstance.
        AdPrefs.init(app);
        AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        ScheduledAlarm alarm = scheduleFrom(EveningNotifyService.class, "20:00:00.000");
        deliver(alarm);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(List.of(alarm.getTriggerAtMs() + TimeUnit.DAYS.toMillis(1)), alarmTimes());
    }

    // after boot both alarms are set again
    @Test
    public void bootReschedulesBothReminders() {
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A sorted set makes the comparison independent of scheduling order; the size check below
        // catches duplicate alarms the set would merge.
        Set<String> times = new TreeSet<>();
        for (long time : alarmTimes()) times.add(nextTime(time));
        assertEquals(new TreeSet<>(List.of("09:30:00.000", "20:00:00.000")), times);
        assertEquals(2, alarmTimes().size());
    }

    // the alarms set at start, on delivery and after boot all wake the device
    @Test
    public void reminderAlarmsWakeTheDevice() {
        Robolectric.buildService(MorningNotifyService.class).create();
        Robolectric.buildService(EveningNotifyService.class).create();
        Set<Integer> types = new TreeSet<>();
        // The list is copied because each delivery reschedules and so changes the scheduled alarms
        // while iterating.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            types.add(alarm.getType());
            deliver(alarm);
        }
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) types.add(alarm.getType());
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) types.add(alarm.getType());
        // The types seen at start, after delivery and after boot are gathered in one set, and
        // RTC_WAKEUP must be the only one.
        assertEquals(Set.of(AlarmManager.RTC_WAKEUP), types);
    }

    // "NeverKill" restarts both reminder services, and auto mode's service when auto mode is on
    @Test
    public void neverKillRestartsTheServices() {
        // Auto mode on adds AppLaunchService to the services the broadcast must restart.
        SettingsStore.setAutoMode(true, app);
        new RestartReceiver().onReceive(app, new Intent("NeverKill"));
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) started.add(next.getComponent().getClassName());
        assertEquals(List.of(MorningNotifyService.class.getName(), EveningNotifyService.class.getName(),
                AppLaunchService.class.getName()), started);
    }

    // the first launch of a package, in the system's form, resolves through the manifest to the receiver and is
    // logged (Robolectric's own broadcast delivery drops the manifest filter's data, so the test delivers it)
    @Test
    public void firstLaunchIsLogged() throws Exception {
        Intent launch = new Intent(Intent.ACTION_PACKAGE_FIRST_LAUNCH, Uri.parse("package:com.example.game"));
        // The query carries the package data URI, so the manifest filter's data must match it;
        // exactly one receiver may resolve.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(launch, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, launch);
        assertEquals("Launch App called...", ShadowLog.getLogsForTag("Launch App:").get(0).msg);
    }
}
