/*
 * Starts HomeActivity under Robolectric and checks its start, buttons and background loading.
 * Starting Home stores a default profile snapshot. Boost kills background processes and updates
 * the memory and temperature views. The grid shows only some stored apps, and Add opens the apps
 * list only while listener access is on. The ad area must hold one banner after a resume. Reloaded
 * apps must reach the adapter on the main thread. AsyncTask work runs inline by default so loads
 * finish inside setup(); the last test swaps in a queueing executor to choose when that work runs.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.booster.AppModel;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // each Home start adds a snapshot of the phone's settings; the first stays the default profile.
    @Test
    public void storesDefaultProfileSnapshot() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring 5, music 7 and brightness 120 are set before the first start, so the first snapshot
        // records them.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Brightness changes to 30 before the second start, which adds a second snapshot without
        // replacing the first.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
        Robolectric.buildActivity(HomeActivity.class).setup();

        List<BoosterProfile> stored = new BoosterDatabase(app).openReadable().getSettings("default_app");
        // Two starts give two rows; row 0 still holds 120, 5 and 7, so the oldest snapshot comes
        // first.
        assertEquals(2, stored.size());
        assertEquals(120, stored.get(0).brightnessValue);
        assertEquals(5, stored.get(0).ringtoneValue);
        assertEquals(7, stored.get(0).mediaValue);
    }

    // Boost kills other apps' background processes (never its own) and shows RAM and temperature.
    @Test
    public void boostCleansMemoryAndUpdatesGauge() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One process belongs to another package and one to this app, so the kill check can tell
        // them apart.
        shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("com.games.race", 41, new String[] {"com.games.race"}),
                new RunningAppProcessInfo(app.getPackageName(), 42, new String[] {app.getPackageName()})));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_rel_btn_boost).performClick();
        // Idling two seconds of clock time lets delayed updates posted by Boost run before the
        // gauge is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The shadow records the last package passed to killBackgroundProcesses, and it must be
        // the game's, not this app's.
        assertEquals("com.games.race", shadowOf(am).getBackgroundPackage());
        // Progress 50 matches 2.00 GB against 4.00 GB, which is half either way.
        assertEquals(50, ((ArcProgress) home.findViewById(R.id.home_ram_boost_progress)).getProgress());
        assertEquals("Available RAM:\n2.00 GB", text(home, R.id.home_txt_total_ram));
        assertEquals("Total RAM:\n4.00 GB", text(home, R.id.home_txt_free_ram));
        // The temperature is shown with one decimal and a degree sign, e.g. "31.2 °C".
        assertEquals("31.2 \u00B0C", text(home, R.id.home_txt_device_temp));
    }

    // the grid shows the added apps that are still installed and are not system apps.
    @Test
    public void gridShowsAddedInstalledApps() {
        Screens.install(app, "com.games.race", "Race", false);
        // The third stored package is never installed, so Home must drop it as well as the system
        // app.
        Screens.install(app, "com.android.sys", "Sys", true);
        for (String pkg : new String[] {"com.games.race", "com.android.sys", "com.games.gone"}) {
            AppModel added = new AppModel();
            added.pkgName = pkg;
            added.name = pkg;
            added.isAdd = 1;
            new BoosterDatabase(app).openWritable().saveAppModel(added);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = home.findViewById(R.id.home_gaming_apps_recycler);
        // Only Race is shown: Sys is a system app and com.games.gone is not installed.
        assertEquals(1, grid.getChildCount());
        assertEquals("Race", ((TextView) grid.getChildAt(0).findViewById(R.id.booster_app_row_app_name)).getText().toString());
        // The message view is hidden while the grid has rows.
        assertEquals(View.GONE, home.findViewById(R.id.home_txt_message).getVisibility());
    }

    // Add opens the apps list only while the notification listener access is on.
    @Test
    public void addOpensAppsListWhenListenerAccessIsOn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_rel_btn_add).performClick();
        // No activity may start while listener access is off.
        assertNull(shadowOf(app).getNextStartedActivity());
        Access.grant(app, true, false);
        home.findViewById(R.id.home_rel_btn_add).performClick();
        assertEquals(AppsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // resuming Home again keeps a single banner in the ad area.
    @Test
    public void resumeKeepsOneBanner() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A pause and resume must not stack banners; the ad area keeps exactly one child.
        home.pause().resume();
        assertEquals(1, ((ViewGroup) home.get().findViewById(R.id.ad_layout)).getChildCount());
    }

    // the reloaded apps reach the grid's list on the main thread, not from the loading thread.
    @Test
    public void reloadedAppsReachTheGridOnTheMainThread() {
        Screens.install(app, "com.games.race", "Race", false);
        AppModel added = new AppModel();
        added.pkgName = "com.games.race";
        added.name = "Race";
        added.isAdd = 1;
        new BoosterDatabase(app).openWritable().saveAppModel(added);
        List<Runnable> work = new ArrayList<>();
        // Queueing the tasks instead of running them lets the test run the background part on its
        // own.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Running the first queued load on the test thread leaves the adapter empty; its items
        // arrive only once the main looper is idled.
        work.get(0).run();
        assertEquals(0, home.gamingAppsAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.gamingAppsAdapter.getItemCount());
    }

    /**
     * Reads a TextView's text as a String for exact comparison.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
