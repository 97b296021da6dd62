package com.ixbevia.gamemode.rs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.android.vending.billing.PlayBillingService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import app.booster.BoosterDatabase;

/** The phone's side of things that Robolectric does not supply by itself. */
public final class Phone {

    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private Phone() {
    }

    /** The Play Store (a system app) and its billing service are installed; battery and memory report figures. */
    public static void setUp(Application app) {
        newProcess();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ComponentName store = new ComponentName("com.android.vending", PlayBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(store.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(BILLING_BIND));
        shadowOf(app).setComponentNameAndServiceForBindService(store,
                Robolectric.setupService(PlayBillingService.class).onBind(new Intent(BILLING_BIND)));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Robolectric started the app before this phone was set up; start it again, as on a phone with all this.
        app.onCreate();
    }

    /** Each test is a new process on the phone: the app's shared database helper is not open yet. */
    static void newProcess() {
        try {
            Field helper = BoosterDatabase.class.getDeclaredField("openHelper");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
