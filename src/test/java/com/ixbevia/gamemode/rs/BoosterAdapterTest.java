/*
 * Drives the Home screen's gaming-apps grid under Robolectric and checks what tapping, launching
 * and deleting a row does. Each test starts with one stored game, "Race". Its launcher activity is
 * registered with the shadow package manager and its record is saved to the booster database.
 * Known ring, music and brightness values are set first, so an applied profile can be told apart
 * from the starting state. Rows and dialog buttons are clicked through their views, and the main
 * looper is idled after each step so posted work finishes before the asserts read settings, audio
 * streams, notifications, started activities and the database.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.booster.AppModel;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.ProfileItem;
import app.booster.RuleItem;
import app.booster.ScheduleItem;
import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BoosterAdapterTest {

    /**
     * The game added in every setUp; tests look it up by this package in profiles, the chosen app
     * and started intents.
     */
    private static final String RACE = "com.games.race";

    private Application app;
    private AudioManager audio;
    private BoosterDatabase db;
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // AsyncTask work runs inline on the calling thread, so the loads HomeActivity starts
        // finish inside setup() rather than later.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting values of ring 2, music 3 and brightness 100 differ from every profile below,
        // and the fallback test expects ring 2 and brightness 100 back when only the default
        // applies.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // The database is opened and the game saved before Home is built, so the grid finds the
        // row when the activity loads it.
        db = new BoosterDatabase(app).openWritable();
        addGame(RACE, "Race", 1);
        // Idling after setup lets the grid load post its rows before any test reads child views.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes one game launchable and listed: gameMode is saved as isGameMode (1 or 0), the flag the
     * last test varies per row.
     */
    private void addGame(String pkg, String label, int gameMode) {
        Screens.install(app, pkg, label, false);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".MainActivity";
        // The resolve entry answers a MAIN/LAUNCHER query limited to pkg, so a launch-intent
        // lookup for the package can find MainActivity to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
        AppModel added = new AppModel();
        added.pkgName = pkg;
        added.name = label;
        added.isAdd = 1;
        added.isGameMode = gameMode;
        db.saveAppModel(added);
    }

    // tap, Launch: the app's profile is applied, the gaming-mode notification posted, the app launched.
    @Test
    public void launchAppliesAppProfileNotifiesAndLaunches() {
        // Game mode 1 on the app's own profile makes it the one applied: brightness 200, ring 6
        // and music 9 replace the starting 100, 2 and 3.
        db.saveSettings(profile(RACE, 1, 200, 6, 9));
        launchFirstRow();

        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(RACE, SettingsStore.getChosenApp(app));
        // The gaming-mode notification is read back under id 10001, and its first action must be
        // titled Dismiss.
        Notification gaming = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
        assertEquals("Dismiss", gaming.actions[0].title.toString());
        // Only the package of the started activity is checked, so any activity of the game counts
        // as the launch.
        assertEquals(RACE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    // an app profile with game mode off falls back to the global one; with neither, the default applies.
    @Test
    public void profileLookupFallsBackToGlobalThenDefault() {
        // Game mode 0 makes the lookup skip the app's profile even though it is stored, so the
        // global profile's brightness 77 applies and "global" becomes the chosen app.
        db.saveSettings(profile(RACE, 0, 200, 6, 9));
        db.saveSettings(profile("global", 1, 77, 4, 5));
        launchFirstRow();
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals("global", SettingsStore.getChosenApp(app));

        // With both profiles deleted, the launch must restore brightness 100 and ring 2. These are
        // the values Home recorded as "default_app" when setUp started it.
        db.deleteSettings(RACE);
        db.deleteSettings("global");
        launchFirstRow();
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("default_app", SettingsStore.getChosenApp(app));
    }

    // the settings icon opens the app's settings; delete, Remove drops all its stored rows and its grid row.
    @Test
    public void rowOpensSettingsAndDeletesTheApp() {
        // The settings icon must start AppSettingsActivity with the row's package and label as
        // extras.
        firstRow().findViewById(R.id.booster_app_row_app_settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(RACE, settings.getStringExtra("pkgName"));
        assertEquals("Race", settings.getStringExtra("appname"));

        // One stored row of each kind is tied to the game through summary (or pkgName for the
        // profile), so the asserts below show Remove clears every table, not just the app list.
        db.saveSettings(profile(RACE, 1, 200, 6, 9));
        RuleItem notifyApp = new RuleItem();
        notifyApp.title = "com.chat";
        notifyApp.summary = RACE;
        db.saveNotifyApp(notifyApp);
        ProfileItem notifyContact = new ProfileItem();
        notifyContact.title = "Ann";
        notifyContact.summary = RACE;
        db.saveNotifyContact(notifyContact);
        // A ScheduleItem saved through saveRejectApp holds a contact name in title, the same shape
        // GamingFiltersTest uses for call whitelists.
        ScheduleItem rejectContact = new ScheduleItem();
        rejectContact.title = "Bob";
        rejectContact.summary = RACE;
        db.saveRejectApp(rejectContact);
        firstRow().findViewById(R.id.booster_app_row_app_delete).performClick();
        // The Remove confirmation is found through the latest dialog and its yes button by view
        // id, unlike Launch, which uses the AlertDialog positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(db.getAllAppModels().isEmpty());
        assertTrue(db.getSettings(RACE).isEmpty());
        assertTrue(db.getNotifyAppsBySource(RACE).isEmpty());
        assertTrue(db.getNotifyContactsBySource(RACE).isEmpty());
        assertTrue(db.getRejectAppsBySource(RACE).isEmpty());
        // Zero children shows the row also left the grid, not only the database.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.home_gaming_apps_recycler)).getChildCount());
    }

    // after a delete: the rows below the deleted one still open and launch their own app, with its game-mode flag.
    @Test
    @Config(qualifiers = "h1200dp")
    public void rowsActOnTheirOwnAppAfterADelete() {
        addGame("com.games.bike", "Bike", 0);
        addGame("com.games.chess", "Chess", 1);
        addGame("com.games.darts", "Darts", 0);
        // Home is rebuilt so its grid loads all four stored games; deleting the first row leaves
        // three.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        firstRow().findViewById(R.id.booster_app_row_app_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = home.findViewById(R.id.home_gaming_apps_recycler);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, grid.getChildCount());
        // Each remaining row must act on its own app. The confirmation title equals the row's
        // label, and the launched package is "com.games." plus the lowercased label, e.g. "Chess"
        // gives com.games.chess.
        for (int i = 0; i < grid.getChildCount(); i++) {
            String label = ((TextView) grid.getChildAt(i).findViewById(R.id.booster_app_row_app_name)).getText().toString();
            // Clearing first makes getNextStartedActivity return this row's launch, not one left
            // from an earlier row.
            shadowOf(app).clearNextStartedActivities();
            grid.getChildAt(i).findViewById(R.id.booster_app_row_rel_main).performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(label, shadowOf(confirm).getTitle().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String pkg = shadowOf(app).getNextStartedActivity().getComponent().getPackageName();
            assertEquals("com.games." + label.toLowerCase(), pkg);
            assertEquals(!label.equals("Bike"), shadowOf(notifications).getNotification(10001) != null);
            // Cancelling the gaming notification keeps the next row's check from seeing this row's
            // notification.
            notifications.cancel(10001);
        }
    }

    /**
     * Child 0 is the first attached row view; getChildAt counts laid-out children, not adapter
     * positions.
     */
    private View firstRow() {
        return ((RecyclerView) home.findViewById(R.id.home_gaming_apps_recycler)).getChildAt(0);
    }

    /**
     * Launching takes two taps: the row opens an AlertDialog, and its positive button confirms;
     * idling then lets the launch work run.
     */
    private void launchFirstRow() {
        firstRow().findViewById(R.id.booster_app_row_rel_main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All three toggles are set to 1 so each value is applied; pkg is an app package or "global",
     * and gameMode 0 makes lookup pass the profile over.
     */
    private static BoosterProfile profile(String pkg, int gameMode, int brightness, int ring, int media) {
        BoosterProfile p = new BoosterProfile();
        p.pkgName = pkg;
        p.gameMode = gameMode;
        p.isBrightness = p.isRingtone = p.isMedia = 1;
        p.brightnessValue = brightness;
        p.ringtoneValue = ring;
        p.mediaValue = media;
        return p;
    }
}
