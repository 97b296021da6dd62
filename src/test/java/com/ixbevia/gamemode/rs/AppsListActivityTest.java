/*
 * Robolectric tests of the app picker. setUp installs three user apps and one system app. Each
 * test opens AppsListActivity, waits for its asynchronous load, ticks rows and presses Add, then
 * checks which AppModel rows BoosterDatabase holds. One test holds the loader task back to show
 * that results reach the list only on the main thread. Another runs the search filter off the main
 * thread to check that it leaves the shown list alone.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.booster.AppModel;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.ProfileItem;
import app.booster.RuleItem;
import app.booster.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    private Application app;
    private BoosterDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // The last argument marks a system app, and Tool must not appear in the list.
        Screens.install(app, "com.example.chess", "Chess", false);
        Screens.install(app, "com.example.alpha", "Alpha", false);
        Screens.install(app, "com.example.racer", "Racer", false);
        Screens.install(app, "com.android.tool", "Tool", true);
        db = new BoosterDatabase(app).openWritable();
    }

    /**
     * Loading runs off the main thread, so the screen is returned only after waiting for the
     * adapter to have rows.
     */
    private AppsListActivity open() throws InterruptedException {
        AppsListActivity screen = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        Screens.waitFor(() -> screen.appsAdapter.getItemCount() > 0);
        return screen;
    }

    /**
     * Package names of every stored AppModel, in the order the database returns them.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Object row : db.getAllAppModels()) {
            names.add(((AppModel) row).pkgName);
        }
        return names;
    }

    // user apps listed (stored ticked and first, system apps left out); Add stores ticks and clears every row of unticked apps.
    @Test
    public void addStoresTickedAppsAndRemovesAllRowsOfUntickedOnes() throws Exception {
        // Seeds Racer as already added, along with a profile and one notify-app, one
        // notify-contact and one reject row, each with Racer as the source package in summary.
        AppModel racer = new AppModel();
        racer.pkgName = "com.example.racer";
        racer.name = "Racer";
        racer.isAdd = 1;
        db.saveAppModel(racer);
        BoosterProfile profile = new BoosterProfile();
        profile.pkgName = "com.example.racer";
        db.saveSettings(profile);
        RuleItem notifyApp = new RuleItem();
        notifyApp.title = "com.example.chess";
        notifyApp.summary = "com.example.racer";
        db.saveNotifyApp(notifyApp);
        ProfileItem notifyContact = new ProfileItem();
        notifyContact.title = "Ann";
        notifyContact.summary = "com.example.racer";
        db.saveNotifyContact(notifyContact);
        ScheduleItem rejectContact = new ScheduleItem();
        rejectContact.title = "Ann";
        rejectContact.summary = "com.example.racer";
        db.saveRejectApp(rejectContact);

        AppsListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.app_list_recycler);
        List<String> rows = Screens.rows(list);
        // The stored Racer comes first and is marked with "+". Only the first three rows are
        // compared because the list also holds this app.
        assertEquals(Arrays.asList("Racer +", "Alpha", "Chess"), rows.subList(0, 3));
        assertFalse(rows.contains("Tool"));

        // Tapping toggles a row: Chess becomes ticked and the stored Racer becomes unticked.
        Screens.tap(list, "Chess");
        Screens.tap(list, "Racer");
        screen.findViewById(R.id.app_list_btn_add_app).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("com.example.chess"), stored());
        // Unticking Racer must delete its profile and all three kinds of whitelist rows that are
        // looked up by source.
        assertEquals(0, db.getSettings("com.example.racer").size());
        assertEquals(0, db.getNotifyAppsBySource("com.example.racer").size());
        assertEquals(0, db.getNotifyContactsBySource("com.example.racer").size());
        assertEquals(0, db.getRejectAppsBySource("com.example.racer").size());
    }

    // the loaded apps reach the screen's list and the adapter only on the main thread.
    @Test
    public void loadedAppsAreSwappedInOnTheMainThread() throws Exception {
        Runnable[] held = new Runnable[1];
        // The executor keeps the load task instead of running it, so the test decides when and on
        // which thread it runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> held[0] = task);
        AppsListActivity screen = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        // Runs the load on the test thread, and its results must not reach the screen yet.
        held[0].run();
        // Adding the two sizes checks that the adapter and the activity's list are both still
        // empty.
        assertEquals(0, screen.appsAdapter.getItemCount() + screen.appList.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, screen.appsAdapter.getItemCount()); // the three user apps and this app
    }

    // A tick while a search filter is on flags only the app in that filtered row. The filter's worker step
    // leaves the shown list alone; the main thread publishes the result.
    @Test
    public void tickWhileSearchingStoresOnlyThatApp() throws Exception {
        AppsListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.app_list_recycler);
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        int shown = screen.appsAdapter.getItemCount();
        // Runs the adapter's filter on another thread. The shown count must stay the same until
        // the main thread publishes the result.
        Screens.filterOffMainThread(screen.appsAdapter.getFilter(), "ch");
        assertEquals(shown, screen.appsAdapter.getItemCount());
        // false sets the query without submitting it, and the query text alone drives the filter.
        search.setQuery("ch", false);
        Screens.waitFor(() -> screen.appsAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Chess"), Screens.rows(list));

        // The tap lands on the only filtered row, which must map to Chess and not to whatever app
        // sits at that position in the full list.
        Screens.tap(list, "Chess");
        screen.findViewById(R.id.app_list_btn_add_app).performClick();

        assertEquals(Arrays.asList("com.example.chess"), stored());
    }

    // Upsert: adding an app that is already stored keeps a single row.
    @Test
    public void addingAStoredAppAgainKeepsOneRow() throws Exception {
        AppsListActivity first = open();
        Screens.tap(first.findViewById(R.id.app_list_recycler), "Alpha");
        first.findViewById(R.id.app_list_btn_add_app).performClick();

        // A new screen reads the stored Alpha back, shown first and ticked.
        AppsListActivity second = open();
        assertEquals("Alpha +", Screens.rows(second.findViewById(R.id.app_list_recycler)).get(0));
        // Pressing Add again with no change must update the existing row and not insert another.
        second.findViewById(R.id.app_list_btn_add_app).performClick();

        assertEquals(Arrays.asList("com.example.alpha"), stored());
    }
}
