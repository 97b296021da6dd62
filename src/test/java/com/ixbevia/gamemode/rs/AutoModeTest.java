/*
 * Robolectric tests of automatic game mode. setUp installs the game, grants usage-stats access and
 * sets music volume to 9. playGame seeds the game's model and profile, fakes usage stats that put
 * the game in front, starts AppLaunchService and waits for it to log the current package. The
 * tests then check the applied profile, notification 10001 and the toast. Others end gaming mode
 * through the notification's intents and check that volume, notification access, auto reject and
 * the notification all return to their defaults.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixbevia.gamemode.rs.services.AppLaunchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import app.booster.AppModel;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AutoModeTest {
    private static final String GAME = "com.example.racer";
    private Application app;
    private AudioManager audio;
    private NotificationManager notifications;
    /**
     * Kept so tearDown can destroy a service that a test started.
     */
    private ServiceController<AppLaunchService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 9 is the baseline volume: the profile sets 3, and ending gaming mode must bring back 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        // Installs a bare package for the game so the package manager knows it.
        shadowOf(app.getPackageManager()).installPackage(game);
        // Usage stats need both the permission and the GET_USAGE_STATS app op set to allowed for
        // this uid.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /**
     * gameMode goes into both the AppModel and the profile. The profile also sets media volume 3
     * and turns on notify and auto reject.
     */
    private Notification playGame(int gameMode) {
        BoosterDatabase db = new BoosterDatabase(app).openWritable();
        AppModel model = new AppModel();
        model.name = "Racer";
        model.pkgName = GAME;
        model.isAdd = 1;
        model.isGameMode = gameMode;
        db.saveAppModel(model);
        BoosterProfile profile = new BoosterProfile();
        profile.pkgName = GAME;
        profile.gameMode = gameMode;
        profile.isMedia = 1;
        profile.mediaValue = 3;
        profile.isNotify = 1;
        profile.isAutoReject = 1;
        db.saveSettings(profile);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The launcher was last used at 1000 and the game at 2000, so the game is the most
        // recently used package.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.launcher3").setFirstTimeStamp(0)
                .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(1000).build());
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(GAME).setFirstTimeStamp(0)
                .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(2000).build());
        service = Robolectric.buildService(AppLaunchService.class).create().startCommand(0, 1);
        // The service works off the main thread, so this polls up to 200 × 25 ms, about 5 s, until
        // it has logged under the tag "Current Package:".
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Current Package:").isEmpty(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Then runs what the service posted to the main looper, such as the notification and the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no gaming-mode notification was posted.
        return shadowOf(notifications).getNotification(10001);
    }

    /**
     * Sends the given intent, runs the resulting broadcast on the main looper, and checks that
     * each gaming-mode change is undone.
     */
    private void endGamingModeBy(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(SettingsStore.isNotificationAccess(app));
        assertFalse(SettingsStore.isAutoReject(app));
        assertNull(shadowOf(notifications).getNotification(10001));
        assertEquals("Gaming mode disabled!", ShadowToast.getTextOfLatestToast());
    }

    // a stored game with game mode on comes to the front: its profile, the notification, the toast
    @Test
    public void gameInFrontAppliesItsProfile() {
        assertNotNull(playGame(1));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(SettingsStore.isNotificationAccess(app));
        assertTrue(SettingsStore.isAutoReject(app));
        assertEquals(GAME, SettingsStore.getChosenApp(app));
        assertEquals("Gaming mode enabled in this app!", ShadowToast.getTextOfLatestToast());
    }

    // a stored game whose game mode is off is left alone
    @Test
    public void gameModeOffAppliesNothing() {
        assertNull(playGame(0));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(SettingsStore.isNotificationAccess(app));
    }

    // the notification's Dismiss action reaches GamingModeReceiver, which restores the default profile,
    // also after Home was opened again during gaming mode
    @Test
    public void dismissActionEndsGamingMode() throws Exception {
        Notification notification = playGame(1);
        // Opening Home again mid-session must not stop the Dismiss action from working.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Dismiss must be the first action.
        assertEquals("Dismiss", notification.actions[0].title.toString());
        endGamingModeBy(notification.actions[0].actionIntent);
    }

    // swiping the notification away reaches NotificationDismissedReceiver with the same result
    @Test
    public void swipingTheNotificationEndsGamingMode() throws Exception {
        endGamingModeBy(playGame(1).deleteIntent);
    }
}
