/*
 * Robolectric tests of the per-app settings screen. Each test seeds BoosterDatabase directly,
 * opens AppSettingsActivity with a package and display name in its intent, clicks switches or
 * moves seek bars, and then reads the stored BoosterProfile rows back. Rows are read straight
 * after the clicks with no pause, so the screen must write on each change. The global entry also
 * checks the SettingsStore mirror, and the last test counts ad-area children after a resume.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.booster.AppModel;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * Package name shared by the seeded profile, the app model and the intent extras.
     */
    private static final String RACER = "com.example.racer";
    private Application app;
    private BoosterDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        db = new BoosterDatabase(app).openWritable();
    }

    /**
     * The screen takes the package from extra pkgName and the title from appname.
     */
    private AppSettingsActivity open(String pkg, String name) {
        Intent intent = new Intent(app, AppSettingsActivity.class).putExtra("pkgName", pkg).putExtra("appname", name);
        return Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
    }

    /**
     * First asserts there is exactly one row for pkg, so a duplicate insert in place of an update
     * fails here.
     */
    private BoosterProfile stored(String pkg) {
        assertEquals(1, db.getSettings(pkg).size());
        return db.getSettings(pkg).get(0);
    }

    /**
     * Flags are ints with 1 for on. isClearApps and isRingtone are left unset, so those switches
     * start off.
     */
    private void storeRacerProfile() {
        BoosterProfile profile = new BoosterProfile();
        profile.pkgName = RACER;
        profile.gameMode = 1;
        profile.wifi = 1;
        profile.isBrightness = 1;
        profile.brightnessValue = 200;
        profile.isAutoReject = 1;
        profile.isNotify = 1;
        db.saveSettings(profile);
    }

    // the stored profile is shown, and each switch or level change is saved at once into the same row.
    @Test
    public void showsStoredProfileAndSavesEachChange() {
        storeRacerProfile();
        AppSettingsActivity screen = open(RACER, "Racer");
        assertEquals("Racer", ((TextView) screen.findViewById(R.id.settings_txt_app_name)).getText().toString());
        assertTrue(((CompoundButton) screen.findViewById(R.id.settings_switch_wifi)).isChecked());
        assertFalse(((CompoundButton) screen.findViewById(R.id.settings_switch_clear_apps)).isChecked());
        assertEquals(200, ((SeekBar) screen.findViewById(R.id.settings_seek_brightness)).getProgress());

        screen.findViewById(R.id.settings_switch_clear_apps).performClick();
        screen.findViewById(R.id.settings_switch_ringtone).performClick();
        // Once its switch is on, the ringtone level bar is visible and can be moved.
        SeekBar ringtone = screen.findViewById(R.id.settings_seek_ringtone);
        assertEquals(View.VISIBLE, ringtone.getVisibility());
        ringtone.setProgress(3);

        // wifi and brightnessValue are checked as well, so the updates must keep the seeded
        // fields.
        BoosterProfile saved = stored(RACER);
        assertEquals(1, saved.isClearApps);
        assertEquals(1, saved.isRingtone);
        assertEquals(3, saved.ringtoneValue);
        assertEquals(1, saved.wifi);
        assertEquals(200, saved.brightnessValue);
    }

    // the three whitelist rows open their screens for this app.
    @Test
    public void whitelistRowsOpenTheirScreensForTheApp() {
        storeRacerProfile();
        AppSettingsActivity screen = open(RACER, "Racer");
        // rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = {R.id.settings_lin_notify_apps, R.id.settings_lin_notify_contacts, R.id.settings_lin_reject_contacts};
        Class<?>[] screens = {NotifyWhiteListAppsActivity.class, NotifyWhiteListContactsActivity.class, RejectCallContactsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each opened screen must receive the same pkgName extra.
            assertEquals(RACER, started.getStringExtra("pkgName"));
        }
    }

    // No stored profile (empty list): the form starts off; game mode creates one row, marks the app and later changes update it.
    @Test
    public void firstChangeCreatesTheProfileAndLaterOnesUpdateIt() {
        // Only an AppModel is stored, with no profile, so the screen starts from an empty settings
        // list.
        AppModel racer = new AppModel();
        racer.pkgName = RACER;
        racer.name = "Racer";
        racer.isAdd = 1;
        db.saveAppModel(racer);
        AppSettingsActivity screen = open(RACER, "Racer");
        // The form stays disabled until game mode is switched on.
        assertFalse(screen.findViewById(R.id.settings_lin_parent).isEnabled());
        assertEquals(0, db.getSettings(RACER).size());

        screen.findViewById(R.id.settings_switch_game_mode).performClick();
        screen.findViewById(R.id.settings_switch_wifi).performClick();

        assertTrue(screen.findViewById(R.id.settings_lin_parent).isEnabled());
        // stored() also asserts a single row, which proves the wifi change updated the row that
        // game mode created.
        assertEquals(1, stored(RACER).gameMode);
        assertEquals(1, stored(RACER).wifi);
        // Racer is the only stored model, so get(0) is Racer.
        assertTrue(((AppModel) db.getAllAppModels().get(0)).isGameModeEnabled);
    }

    // Global entry: the header hint is hidden and game mode is mirrored into SettingsStore both ways.
    @Test
    public void globalEntryMirrorsGameModeIntoSettingsStore() {
        // "global" is the package name the screen treats as the global entry, and no profile is
        // seeded for it.
        AppSettingsActivity screen = open("global", "Global Settings");
        assertEquals(View.GONE, screen.findViewById(R.id.settings_txt_header_desc).getVisibility());

        screen.findViewById(R.id.settings_switch_game_mode).performClick();
        assertTrue(SettingsStore.isGlobalSettings(app));
        assertEquals(1, stored("global").gameMode);

        // The second click turns game mode off, and the mirrored flag follows.
        screen.findViewById(R.id.settings_switch_game_mode).performClick();
        assertFalse(SettingsStore.isGlobalSettings(app));
    }

    // resuming the settings screen again keeps a single banner in the ad area.
    @Test
    public void resumeKeepsOneBanner() {
        // Unlike the other tests, nothing is seeded here.
        Intent intent = new Intent(app, AppSettingsActivity.class).putExtra("pkgName", RACER).putExtra("appname", "Racer");
        ActivityController<AppSettingsActivity> screen = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup();
        // pause then resume runs onResume once more after setup, and the ad area must still hold
        // one child.
        screen.pause().resume();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
    }
}
