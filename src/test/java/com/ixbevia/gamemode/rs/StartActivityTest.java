/*
 * Drives the start screen under Robolectric through its buttons and checks the permission
 * requests, confirmation dialogs and intents that follow. Each test begins with a freshly set-up
 * StartActivity and with listener access, write access and usage access all off. Runtime
 * permission requests are answered by hand: answerPermissions reads the request intent Robolectric
 * recorded, optionally grants the names, and sends the results back through receiveResult.
 * Settings pages are finished the same way, after the access behind them has been granted, because
 * the screen goes on by the access itself and not by the result code.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixbevia.gamemode.rs.firebase.EveningNotifyService;
import com.ixbevia.gamemode.rs.firebase.MorningNotifyService;
import com.ixbevia.gamemode.rs.firebase.ReBootReceiver;
import com.ixbevia.gamemode.rs.services.AppLaunchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.booster.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;
    private StartActivity start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Access.grant(app, false, false);
        // The tests treat MODE_DEFAULT as no usage access, so the auto-mode switch starts out
        // needing it.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    // Game Mode asks the permissions, then listener and write-settings access, then opens Home.
    @Test
    public void gameModeLeadsThroughPermissionsAndAccessesToHome() {
        start.findViewById(R.id.start_rel_start).performClick();
        // Game Mode asks for runtime permissions first; granting them brings up the Notification
        // Access dialog.
        answerPermissions(true);
        // Confirming the dialog opens the listener settings page, which is read next.
        assertEquals("Notification Access", allowInLatestDialog());
        Intent listenerPage = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, listenerPage.getAction());
        Access.grant(app, true, false);
        // The access is granted before the result arrives, because the screen checks it when the
        // page returns.
        shadowOf(start).receiveResult(listenerPage, Activity.RESULT_OK, null);

        assertEquals("Modify System Settings", allowInLatestDialog());
        Intent writePage = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writePage.getAction());
        assertEquals("package:" + app.getPackageName(), writePage.getDataString());
        Access.grant(app, true, true);
        shadowOf(start).receiveResult(writePage, Activity.RESULT_OK, null);
        // With both accesses on, the chain ends by opening HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // the settings pages return RESULT_CANCELED as the phone does; once the access is on, the chain goes on to Home.
    @Test
    public void accessGrantedOnCanceledSettingsPagesStillOpensHome() {
        start.findViewById(R.id.start_rel_start).performClick();
        answerPermissions(true);
        allowInLatestDialog();
        Intent listenerPage = shadowOf(app).getNextStartedActivity();
        Access.grant(app, true, false);
        // RESULT_CANCELED still moves the chain on, because the granted access is what counts.
        shadowOf(start).receiveResult(listenerPage, Activity.RESULT_CANCELED, null);
        assertEquals("Modify System Settings", allowInLatestDialog());
        Intent writePage = shadowOf(app).getNextStartedActivity();
        Access.grant(app, true, true);
        shadowOf(start).receiveResult(writePage, Activity.RESULT_CANCELED, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // a denied request reaches onDenied and opens nothing; once granted, Settings opens the global profile.
    @Test
    public void settingsOpensGlobalProfileOnlyWhenPermissionsGranted() {
        Access.grant(app, true, true);
        start.findViewById(R.id.start_rel_settings).performClick();
        // A denial is only logged under the tag "Permission:"; the screen starts nothing and shows
        // no dialog.
        answerPermissions(false);
        assertTrue(ShadowLog.getLogsForTag("Permission:").stream().anyMatch(l -> l.msg.equals("Permission Denied!")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        start.findViewById(R.id.start_rel_settings).performClick();
        answerPermissions(true);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("global", settings.getStringExtra("pkgName"));
        // The "global" package name and the "Global Settings" title ask AppSettingsActivity for
        // the global profile instead of one app's profile.
        assertEquals("Global Settings", settings.getStringExtra("appname"));
    }

    // the start screen arms the boot receiver and both reminders; Guide and Info open their pages.
    @Test
    public void armsRemindersAndOpensGuideAndInfo() {
        // Setting up StartActivity alone enables the boot receiver and starts both reminder
        // services.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ReBootReceiver.class)));
        assertTrue(startedServices().containsAll(Arrays.asList(MorningNotifyService.class.getName(), EveningNotifyService.class.getName())));
        start.findViewById(R.id.start_rel_guide).performClick();
        assertEquals(AppGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.img_info).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // auto mode needs usage access (dialog, settings page), then runs AppLaunchService; off stops it.
    @Test
    public void autoModeSwitchAsksUsageAccessThenRunsService() {
        // Drains the services started during setup, so the later contains check sees only those
        // started by the switch.
        startedServices();
        SwitchCompat autoMode = start.findViewById(R.id.start_switch_auto_mode);
        autoMode.performClick();
        // Without usage access the tap is undone and the switch stays off while a dialog asks for
        // access.
        assertFalse(autoMode.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the started page is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent usagePage = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usagePage.getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Usage access is granted first, so even a canceled return turns auto mode on and starts
        // AppLaunchService.
        shadowOf(start).receiveResult(usagePage, Activity.RESULT_CANCELED, null);
        assertTrue(autoMode.isChecked() && SettingsStore.isAutoMode(app));
        assertTrue(startedServices().contains(AppLaunchService.class.getName()));
        autoMode.performClick();
        assertFalse(SettingsStore.isAutoMode(app));
        // Turning the switch off clears the stored flag and stops the same service.
        assertEquals(AppLaunchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // the auto-start dialog only informs, unless the phone has a maker's auto-start screen to open.
    @Test
    public void autoStartDialogOpensMakersScreenWhenThePhoneHasOne() {
        start.findViewById(R.id.start_img_info_auto_mode).performClick();
        assertEquals("OK", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        assertEquals("Auto Start", allowInLatestDialog());
        // On a phone with no maker's auto-start screen, the button reads OK and confirming starts
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering the activity in the package manager is enough for the screen to resolve it
        // and open it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(miui);
        start.findViewById(R.id.start_img_info_auto_mode).performClick();
        allowInLatestDialog();
        assertEquals(miui, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private void answerPermissions(boolean grant) {
        Intent ask = shadowOf(app).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every name gets the same answer, for example three names denied become three
        // PERMISSION_DENIED results.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow first makes later permission checks agree with the results
            // delivered below.
            shadowOf(app).grantPermissions(names);
        }
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private String allowInLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps Yes, then returns the header so the caller can check which dialog it confirmed.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        return ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString();
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app op for this process's uid and this package, which is the pair
        // the app's own check is made for.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each call removes one intent, so the loop empties the queue and a later call sees only
        // services started since.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // Explicit intents are named by class, and intents without a component by their
            // action.
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }
}
