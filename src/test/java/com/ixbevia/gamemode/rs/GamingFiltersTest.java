/*
 * Tests the two gaming-mode filters. NotificationService cancels posted notifications not on the
 * chosen app's whitelists. IncomingCallReceiver ends ringing calls from callers not on the chosen
 * app's caller whitelist. Each test sets the chosen app, stores whitelist rows whose summary names
 * the game they belong to, and switches a filter on through SettingsStore. Notifications are added
 * to the shadow listener and handed to onNotificationPosted by hand. Calls are simulated with a
 * phone-state broadcast, and a shadow TelecomManager counts endCall, so an ended call shows as a
 * rising count. A small contacts provider maps two numbers to names.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.ixbevia.gamemode.rs.receivers.IncomingCallReceiver;
import com.ixbevia.gamemode.rs.services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterDatabase;
import app.booster.ProfileItem;
import app.booster.RuleItem;
import app.booster.ScheduleItem;
import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamingFiltersTest.EndingTelecom.class)
public class GamingFiltersTest {
    private static final String GAME = "com.example.racer";
    private Application app;
    private BoosterDatabase db;
    /**
     * Increased before each post so every notification gets its own id and key.
     */
    private int id;

    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * Static so the receiver's TelecomManager and the test read one counter; setUp resets it
         * to zero for each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /**
     * Answers any query by the last URI segment: 5550101 gives Ann, 5550102 gives Bob, and any
     * other number an empty cursor, meaning no contact name.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            String number = uri.getLastPathSegment();
            if (number.equals("5550101")) cursor.addRow(new Object[]{"Ann"});
            if (number.equals("5550102")) cursor.addRow(new Object[]{"Bob"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.newProcess();
        db = new BoosterDatabase(app).openWritable();
        // The chosen app decides which whitelist rows apply; rows with another summary are
        // ignored.
        SettingsStore.setChosenApp(GAME, app);
        EndingTelecom.ended = 0;
    }

    /**
     * Adds the notification as active, then passes only the one with the new key to
     * onNotificationPosted, as the system would. It returns the packages still active afterwards
     * in order, so a cancelled notification is simply absent.
     */
    private List<String> post(NotificationService service, String pkg, String title) {
        ShadowNotificationListenerService listener = shadowOf(service);
        String key = listener.addActiveNotification(pkg, ++id,
                new Notification.Builder(app, "chat").setContentTitle(title).build());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) service.onNotificationPosted(sbn, null);
        }
        List<String> shown = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) shown.add(sbn.getPackageName());
        return shown;
    }

    // with two whitelisted apps the second's notification stays, another app's is cancelled
    @Test
    public void notificationFilterKeepsOnlyWhitelistedApps() {
        for (String pkg : new String[]{"com.example.chat", "com.example.mail"}) {
            RuleItem rule = new RuleItem();
            rule.title = pkg;
            rule.summary = GAME;
            db.saveNotifyApp(rule);
        }
        SettingsStore.setNotificationAccess(true, app);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Mail is the second of two whitelisted apps and stays, so the filter checks every row.
        // Shop is cancelled, leaving the list unchanged.
        assertEquals(List.of("com.example.mail"), post(service, "com.example.mail", "New mail"));
        assertEquals(List.of("com.example.mail"), post(service, "com.example.shop", "Sale"));
    }

    // a whitelisted title (contact) keeps its notification, an untitled one matches none; without gaming
    // mode nothing is cancelled
    @Test
    public void notificationFilterMatchesTitlesAndOnlyRunsInGamingMode() {
        ProfileItem contact = new ProfileItem();
        contact.title = "Ann";
        contact.summary = GAME;
        db.saveNotifyContact(contact);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Without notification access switched on, the shop notification stays although it is on
        // no list.
        assertEquals(List.of("com.example.shop"), post(service, "com.example.shop", "Sale"));
        SettingsStore.setNotificationAccess(true, app);
        // Title "ann" is kept against the contact "Ann", so title matching ignores case.
        assertEquals(List.of("com.example.shop", "com.example.chat"), post(service, "com.example.chat", "ann"));
        assertEquals(List.of("com.example.shop", "com.example.chat"), post(service, "com.example.mail", "Joe"));
        // A null title matches no contact, so the news notification is cancelled like Joe's.
        assertEquals(List.of("com.example.shop", "com.example.chat"), post(service, "com.example.news", null));
    }

    // the chosen app's own lists decide; a game with only a contact list keeps nothing of the last game's apps
    @Test
    public void notificationFilterUsesOnlyTheChosenAppsLists() {
        RuleItem rule = new RuleItem();
        rule.title = "com.example.chat";
        rule.summary = GAME;
        db.saveNotifyApp(rule);
        ProfileItem contact = new ProfileItem();
        contact.title = "Ann";
        // The contact row belongs to puzzle, which has no app rows of its own.
        contact.summary = "com.example.puzzle";
        db.saveNotifyContact(contact);
        SettingsStore.setNotificationAccess(true, app);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        assertEquals(List.of("com.example.chat"), post(service, "com.example.chat", "Joe"));
        SettingsStore.setChosenApp("com.example.puzzle", app);
        // After switching to puzzle, the new chat notification is cancelled: only the earlier one
        // remains, because GAME's app row no longer applies.
        assertEquals(List.of("com.example.chat"), post(service, "com.example.chat", "Joe"));
    }

    /**
     * Sends the ringing phone-state broadcast with the given number; a null number puts a null
     * extra.
     */
    private void ring(String number) {
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    // auto-reject off ends nothing; on, the second of two whitelisted contacts rings through, a stranger is ended
    @Test
    public void autoRejectLetsOnlyWhitelistedCallersThrough() {
        // Registering the provider under the contacts authority lets the receiver turn a number
        // into a name.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // ANSWER_PHONE_CALLS is granted, the permission TelecomManager.endCall requires.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        for (String name : new String[]{"Ann", "Bob"}) {
            ScheduleItem caller = new ScheduleItem();
            caller.title = name;
            caller.summary = GAME;
            db.saveRejectApp(caller);
        }
        // Auto-reject is still off here, so even an unknown caller is not ended.
        ring("5550199");
        assertEquals(0, EndingTelecom.ended);
        SettingsStore.setAutoReject(true, app);
        // 5550102 resolves to Bob, the second whitelisted caller, and must ring through.
        ring("5550102");
        assertEquals(0, EndingTelecom.ended);
        ring("5550199");
        assertEquals(1, EndingTelecom.ended);
    }

    // with auto-reject on, a withheld number is on no whitelist and is ended
    @Test
    public void autoRejectEndsAWithheldNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ScheduleItem caller = new ScheduleItem();
        caller.title = "Ann";
        caller.summary = GAME;
        db.saveRejectApp(caller);
        SettingsStore.setAutoReject(true, app);
        // No contacts provider is registered here, and the number is null, so there is no name to
        // match against Ann.
        ring(null);
        assertEquals(1, EndingTelecom.ended);
    }
}
