/*
 * Test helper that sets the app's notification-listener and write-settings grants, and waits for
 * background work by alternating short sleeps with main-looper idling.
 */
package com.ixbevia.gamemode.rs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import com.ixbevia.gamemode.rs.services.NotificationService;

/** The two special accesses as the phone's settings grant them, and a wait for the billing client's worker threads. */
final class Access {

    private Access() {
    }

    /**
     * A listener grant stores this package's NotificationService component as "package/class" and
     * false writes an empty list. writeSettings maps to MODE_ALLOWED or MODE_ERRORED for this
     * process's uid.
     */
    static void grant(Application app, boolean listener, boolean writeSettings) {
        String pkg = app.getPackageName();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                listener ? pkg + "/" + NotificationService.class.getName() : "");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), pkg, writeSettings ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Never stops early: it always runs 100 rounds, about one second of sleeping.
     */
    static void settle() throws InterruptedException {
        settle(() -> false, 100);
    }

    static void settle(BooleanSupplier done, int times) throws InterruptedException {
        // done is checked before every round, so a condition that is already true returns at once.
        // Each sleep lets worker threads progress, and idle then runs what they posted to the main
        // looper.
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
