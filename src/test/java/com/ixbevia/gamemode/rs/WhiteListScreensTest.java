package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.booster.BoosterDatabase;
import app.booster.ProfileItem;
import app.booster.RuleItem;
import app.booster.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
public class WhiteListScreensTest {

    private static final String RACER = "com.example.racer";
    private Application app;
    private BoosterDatabase db;

    /** The phone's contacts provider: answers the Contacts query with display names sorted by name. */
    public static class PhoneContacts extends ContentProvider {
        static final List<String> NAMES = Arrays.asList("Bob", "O'Neil", "Ann", "Bob");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!ContactsContract.Contacts.CONTENT_URI.equals(uri)) {
                return null;
            }
            List<String> names = new ArrayList<>(NAMES);
            Collections.sort(names);
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
            for (String name : names) {
                cursor.addRow(new Object[] {name});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The address book also holds a contact without a display name (sorted first, as SQLite sorts nulls). */
    public static class NamelessContact extends PhoneContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[] {null});
            cursor.addRow(new Object[] {"Ann"});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Screens.install(app, "com.example.chess", "Chess", false);
        Screens.install(app, "com.example.alpha", "Alpha", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        db = new BoosterDatabase(app).openWritable();
    }

    private ActivityController<? extends Activity> screen;

    private RecyclerView open(Class<? extends Activity> screenClass, int list) throws InterruptedException {
        Intent intent = new Intent(app, screenClass).putExtra("pkgName", RACER);
        screen = Robolectric.buildActivity(screenClass, intent).setup();
        RecyclerView rows = screen.get().findViewById(list);
        Screens.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** The user leaves the screen and comes back; the loader hands its cursor over again. */
    private List<String> leaveAndReturn(RecyclerView list) throws InterruptedException {
        screen.pause().stop().restart().start().resume();
        Access.settle();
        return Screens.rows(list);
    }

    private Runnable held;

    /** Opens the screen with its load task held back, then runs the task's background part on this thread. */
    private <T extends Activity> T openAndLoadInBackground(Class<T> screenClass) throws InterruptedException {
        ShadowPausedAsyncTask.overrideExecutor(task -> held = task);
        T activity = Robolectric.buildActivity(screenClass, new Intent(app, screenClass).putExtra("pkgName", RACER)).setup().get();
        Screens.waitFor(() -> held != null);
        held.run();
        return activity;
    }

    /** With ads allowed (Play Store, network, no consent needed), the user leaves and comes back twice. */
    private int bannersAfterTwoResumes(Class<? extends Activity> screenClass, int list) throws InterruptedException {
        open(screenClass, list);
        screen.pause().resume().pause().resume();
        return ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount();
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(item instanceof RuleItem ? ((RuleItem) item).title
                    : item instanceof ProfileItem ? ((ProfileItem) item).title : ((ScheduleItem) item).title);
        }
        Collections.sort(titles);
        return titles;
    }

    // the app's stored notification whitelist is ticked first; Add saves ticks and deletes unticked pairs of this app only.
    @Test
    public void notifyAppsAddSavesAndDeletesForTheApp() throws Exception {
        RuleItem chess = new RuleItem();
        chess.title = "com.example.chess";
        chess.summary = RACER;
        db.saveNotifyApp(chess);
        chess.summary = "com.example.other";
        db.saveNotifyApp(chess);

        RecyclerView list = open(NotifyWhiteListAppsActivity.class, R.id.app_list_recycler);
        assertEquals(Arrays.asList("Chess +", "Alpha"), Screens.rows(list).subList(0, 2));
        Screens.tap(list, "Alpha");
        Screens.tap(list, "Chess");
        ((Activity) list.getContext()).findViewById(R.id.app_list_btn_add_app).performClick();

        assertTrue(((Activity) list.getContext()).isFinishing());
        assertEquals(Arrays.asList("com.example.alpha"), titles(db.getNotifyAppsBySource(RACER)));
        assertEquals(Arrays.asList("com.example.chess"), titles(db.getNotifyAppsBySource("com.example.other")));
    }

    // the loaded apps reach the screen's list and the adapter only on the main thread.
    @Test
    public void notifyAppsListIsSwappedOnTheMainThread() throws Exception {
        NotifyWhiteListAppsActivity screen = openAndLoadInBackground(NotifyWhiteListAppsActivity.class);
        assertEquals(0, screen.appsAdapter.getItemCount() + screen.appList.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.appsAdapter.getItemCount()); // Chess, Alpha and this app
    }

    // each resume shows one banner, not one more.
    @Test
    public void notifyAppsShowsOneBannerAfterResumes() throws Exception {
        assertEquals(1, bannersAfterTwoResumes(NotifyWhiteListAppsActivity.class, R.id.app_list_recycler));
    }

    // contacts come through the loader (sorted, repeats dropped, apostrophes spaced), stored ones ticked and
    // first, still there after leaving and coming back; Add saves / deletes.
    @Test
    public void notifyContactsLoadsContactsAndSavesTicks() throws Exception {
        ProfileItem bob = new ProfileItem();
        bob.title = "Bob";
        bob.summary = RACER;
        db.saveNotifyContact(bob);

        RecyclerView list = open(NotifyWhiteListContactsActivity.class, R.id.contact_list_recycler);
        assertEquals(Arrays.asList("Bob +", "Ann", "O Neil"), Screens.rows(list));
        assertEquals(Arrays.asList("Bob +", "Ann", "O Neil"), leaveAndReturn(list));
        Screens.tap(list, "O Neil");
        Screens.tap(list, "Bob");
        ((Activity) list.getContext()).findViewById(R.id.contacts_list_btn_add_app).performClick();

        assertEquals(Arrays.asList("O Neil"), titles(db.getNotifyContactsBySource(RACER)));
    }

    // search: the filter's worker step leaves the shown contacts alone; the main thread publishes them.
    @Test
    public void contactSearchReplacesTheListOnTheMainThread() throws Exception {
        RecyclerView list = open(NotifyWhiteListContactsActivity.class, R.id.contact_list_recycler);
        Screens.filterOffMainThread(((Filterable) list.getAdapter()).getFilter(), "an");
        assertEquals(3, list.getAdapter().getItemCount());
        Toolbar toolbar = ((Activity) list.getContext()).findViewById(R.id.toolbar_actionbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("an", false);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Ann"), Screens.rows(list));
    }

    // the marked contacts reach the screen's list and the adapter only on the main thread.
    @Test
    public void notifyContactsListIsSwappedOnTheMainThread() throws Exception {
        NotifyWhiteListContactsActivity screen = openAndLoadInBackground(NotifyWhiteListContactsActivity.class);
        assertEquals(0, screen.contactsAdapter.getItemCount() + screen.contactItems.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.contactsAdapter.getItemCount());
    }

    // each resume shows one banner, not one more.
    @Test
    public void notifyContactsShowsOneBannerAfterResumes() throws Exception {
        assertEquals(1, bannersAfterTwoResumes(NotifyWhiteListContactsActivity.class, R.id.contact_list_recycler));
    }

    // the call whitelist ticks stored callers, also after leaving and coming back; Add keeps them and adds the
    // newly ticked contact.
    @Test
    public void rejectCallContactsSavesTicks() throws Exception {
        ScheduleItem ann = new ScheduleItem();
        ann.title = "Ann";
        ann.summary = RACER;
        db.saveRejectApp(ann);

        RecyclerView list = open(RejectCallContactsActivity.class, R.id.contact_list_recycler);
        assertEquals(Arrays.asList("Ann +", "Bob", "O Neil"), Screens.rows(list));
        assertEquals(Arrays.asList("Ann +", "Bob", "O Neil"), leaveAndReturn(list));
        Screens.tap(list, "Bob");
        ((Activity) list.getContext()).findViewById(R.id.contacts_list_btn_add_app).performClick();

        assertEquals(Arrays.asList("Ann", "Bob"), titles(db.getRejectAppsBySource(RACER)));
    }

    // the marked contacts reach the screen's list and the adapter only on the main thread.
    @Test
    public void rejectCallContactsListIsSwappedOnTheMainThread() throws Exception {
        RejectCallContactsActivity screen = openAndLoadInBackground(RejectCallContactsActivity.class);
        assertEquals(0, screen.adapter.getItemCount() + screen.contactItems.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.adapter.getItemCount());
    }

    // each resume shows one banner, not one more.
    @Test
    public void rejectCallContactsShowsOneBannerAfterResumes() throws Exception {
        assertEquals(1, bannersAfterTwoResumes(RejectCallContactsActivity.class, R.id.contact_list_recycler));
    }

    // a contact without a display name is left out of both contact screens; the others still load.
    @Test
    public void contactWithoutNameIsLeftOut() throws Exception {
        Robolectric.setupContentProvider(NamelessContact.class, ContactsContract.AUTHORITY);
        assertEquals(Arrays.asList("Ann"), Screens.rows(open(NotifyWhiteListContactsActivity.class, R.id.contact_list_recycler)));
        assertEquals(Arrays.asList("Ann"), Screens.rows(open(RejectCallContactsActivity.class, R.id.contact_list_recycler)));
    }
}
