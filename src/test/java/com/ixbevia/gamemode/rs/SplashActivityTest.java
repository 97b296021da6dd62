/*
 * Runs the splash screen under Robolectric with chosen accesses, network, consent and store state,
 * then checks which screen it opens next and what it stores in AdPrefs. launch grants the
 * accesses, builds the splash, lets background work settle and runs 20 s of main-looper time, so
 * any delayed step has run. next then takes the started screen from the queue. AdPrefs is a
 * singleton, so a value put early in a test carries into that test's later launches.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.PlayBillingService;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.booster.AdPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
    }

    @After
    public void tearDown() {
        // paid is static and survives across tests in the same process, so it is cleared here to
        // keep a paid store from reaching the next test.
        PlayBillingService.paid = false;
    }

    // the splash opens the screen the two accesses call for.
    @Test
    public void opensTheScreenTheTwoAccessesCallFor() throws Exception {
        // With consent already marked as set, the consent step is passed and only the accesses
        // decide the next screen.
        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
        assertEquals(NotificationAccessActivity.class.getName(), next(false, false));
        assertEquals(ManageOverWriteActivity.class.getName(), next(true, false));
        assertEquals(StartActivity.class.getName(), next(true, true));
        // These cases show listener access is checked first. Without it the splash opens
        // NotificationAccessActivity even when write access is granted. With it, missing write
        // access opens ManageOverWriteActivity, and with both the splash opens StartActivity.
        assertEquals(NotificationAccessActivity.class.getName(), next(false, true));
    }

    // with ads removed, or offline, the splash asks no consent and goes on.
    @Test
    public void adFreeOrOfflineGoesOnWithoutConsent() throws Exception {
        AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        assertEquals(StartActivity.class.getName(), next(true, true));
        AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
        // A null active network makes the phone look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(StartActivity.class.getName(), next(true, true));
        // No dialog was shown by either launch, so consent was never asked.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    // an EEA user of unknown status gets the dialog; the choice is stored and not asked again.
    @Test
    public void consentChoiceIsStoredAndNotAskedAgain() throws Exception {
        // No consent flag is set in this test, so this launch stops at the consent dialog instead
        // of opening a screen.
        launch(true, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.eudialog_rel_continue).performClick();
        // Continue chooses personalized ads; idling lets the splash store the choice and move on.
        idle(20);
        assertEquals(ConsentStatus.PERSONALIZED, storedStatus());
        assertFalse(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertTrue(AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertEquals(StartActivity.class.getName(), startedScreen());
        assertEquals(StartActivity.class.getName(), next(true, true));
        // Still one dialog in total, so the second launch did not ask again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // a status the consent service already holds is stored without the dialog.
    @Test
    public void knownConsentStatusIsStoredWithoutDialog() throws Exception {
        // Setting a status beforehand makes the consent service report it, so the splash stores it
        // without a dialog.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals(StartActivity.class.getName(), next(true, true));
        assertTrue(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertTrue(AdPrefs.getInstance().getBoolean("EEA_USER", false));
        // Clearing the flag makes the splash look up consent again on the next launch.
        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", false);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertEquals(StartActivity.class.getName(), next(true, true));
        assertFalse(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertTrue(AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    // "remove ads" in the consent dialog runs the purchase flow; unpaid it stays unpaid, owned it removes ads.
    @Test
    public void consentRemoveAdsRunsThePurchaseFlow() throws Exception {
        launch(true, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_removeads).performClick();
        // Unpaid, the purchase flow ends with nothing owned, so REMOVE_ADS stays false.
        Access.settle();
        assertFalse(AdPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        launch(true, true);
        // paid is set after this launch but before the tap, so only the purchase flow can see it,
        // not a restore at start.
        PlayBillingService.paid = true;
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_removeads).performClick();
        // The purchase completes asynchronously, so the wait is on the flag itself, up to the
        // given limit.
        Access.settle(() -> AdPrefs.getInstance().getBoolean("REMOVE_ADS", false), 300);
        assertTrue(AdPrefs.getInstance().getBoolean("REMOVE_ADS", false));
    }

    // a purchase the store reports is restored on the next start and the ad area is hidden.
    @Test
    public void paidPurchaseIsRestoredOnStart() throws Exception {
        PlayBillingService.paid = true;
        assertEquals(StartActivity.class.getName(), next(true, true));
        assertTrue(AdPrefs.getInstance().getBoolean("REMOVE_ADS", false));
        // A new StartActivity reads REMOVE_ADS at setup and hides both ad views.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    /**
     * Returns the class name of the screen the splash started, or null if it started none.
     */
    private String next(boolean listener, boolean writeSettings) throws Exception {
        launch(listener, writeSettings);
        return startedScreen();
    }

    private void launch(boolean listener, boolean writeSettings) throws Exception {
        Access.grant(app, listener, writeSettings);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Background work is settled first, then 20 s of main-looper time runs anything the splash
        // posted or delayed.
        Access.settle();
        idle(20);
    }

    private String startedScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private ConsentStatus storedStatus() {
        AtomicReference<ConsentStatus> status = new AtomicReference<>();
        // The listener copies the status the consent service reports into the reference; a failure
        // leaves it null.
        ConsentInformation.getInstance(app).requestConsentInfoUpdate(new String[0], new com.google.ads.consent.ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                status.set(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
        // idle(0) runs only tasks already due, which is enough for a callback posted to the main
        // looper to run before the read.
        idle(0);
        return status.get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
