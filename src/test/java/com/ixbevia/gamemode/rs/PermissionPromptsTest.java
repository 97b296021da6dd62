/*
 * Drives the two permission-prompt screens under Robolectric and checks the Allow button's label
 * and the intent each button starts, for different combinations of the two accesses. Each test
 * sets the accesses with Access.grant before building or resuming a screen. It then reads started
 * intents one at a time from the application's queue, so each click is followed by exactly one
 * started() check.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Phone.setUp clears the app's shared database helper and restarts the app with a store,
        // battery and memory figures, so each test begins from the same phone.
        Phone.setUp(app);
    }

    // Allow opens the listener settings; once granted the label reads Next and it goes on by write access.
    @Test
    public void notificationAccessPrompt() {
        Access.grant(app, false, false);
        // setup() runs create, start and resume, so the screen sees the accesses granted just
        // above.
        ActivityController<NotificationAccessActivity> screen = Robolectric.buildActivity(NotificationAccessActivity.class).setup();
        assertEquals("Allow", allow(screen.get()).getText().toString());
        allow(screen.get()).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        Access.grant(app, true, false);
        // Granting listener access does not change a screen that is already open; pausing and
        // resuming makes it read the accesses again, after which the label is Next and Skip is
        // hidden.
        screen.pause().resume();
        assertEquals("Next", allow(screen.get()).getText().toString());
        assertEquals(View.GONE, screen.get().findViewById(R.id.permission_btn_skip).getVisibility());
        allow(screen.get()).performClick();
        assertEquals(ManageOverWriteActivity.class.getName(), started().getComponent().getClassName());
        Access.grant(app, false, true);
        // A fresh screen is built for the Skip check, because on the first screen Skip was hidden
        // once listener access was granted.
        Activity again = Robolectric.buildActivity(NotificationAccessActivity.class).setup().get();
        again.findViewById(R.id.permission_btn_skip).performClick();
        assertEquals(StartActivity.class.getName(), started().getComponent().getClassName());
    }

    // Allow opens this app's write-settings page; Skip, or Next once granted, opens StartActivity.
    @Test
    public void writeSettingsPrompt() {
        Access.grant(app, true, false);
        ActivityController<ManageOverWriteActivity> screen = Robolectric.buildActivity(ManageOverWriteActivity.class).setup();
        allow(screen.get()).performClick();
        Intent page = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        // The write-settings page is aimed at this package only, through a package: data URI.
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        // Skip opens StartActivity even though write access was never granted.
        screen.get().findViewById(R.id.permission_btn_skip).performClick();
        assertEquals(StartActivity.class.getName(), started().getComponent().getClassName());
        Access.grant(app, true, true);
        // A new screen is built after the grant, so its label is read at setup and already says
        // Next.
        ActivityController<ManageOverWriteActivity> granted = Robolectric.buildActivity(ManageOverWriteActivity.class).setup();
        assertEquals("Next", allow(granted.get()).getText().toString());
        allow(granted.get()).performClick();
        assertEquals(StartActivity.class.getName(), started().getComponent().getClassName());
    }

    private static Button allow(Activity screen) {
        return screen.findViewById(R.id.permission_btn_allow);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call sees the
     * next start, or null when none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }
}
