/*
 * Robolectric tests of ad gating and the ad-free purchase. They drive the Start and App Guide
 * screens, change the Play Store, network, EEA and REMOVE_ADS state, and read back view visibility
 * and AdPrefs values. PlayBillingService.paid is a static flag that the purchase test flips, so
 * tearDown resets it after every test.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.booster.AdPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private AdPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        prefs = AdPrefs.getInstance();
    }

    @After
    public void tearDown() {
        // paid is static, so without this reset an owned purchase could carry over into later
        // tests.
        PlayBillingService.paid = false;
    }

    // the ad-free dialog runs the purchase flow; unpaid nothing changes, owned it removes the ads.
    @Test
    public void adFreePurchaseUnpaidThenOwned() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Gives billing setup up to a second before the button's visibility is read.
        Access.settle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_ad_free).getVisibility());
        // While unpaid, buy's done condition never turns true, so it waits all 100 rounds before
        // the checks.
        buy(start);
        assertFalse(prefs.getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_layout).getVisibility());
        // The only change between the two purchases is this flag, which turns the same flow from
        // no effect into owned.
        PlayBillingService.paid = true;
        buy(start);
        assertTrue(prefs.getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    // the banner shows only with the Play Store installed at start, and never with ads removed or offline.
    @Test
    public void bannerGating() {
        ViewGroup shown = adLayout();
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The banner is expected as the ad area's last child.
        assertTrue(shown.getChildAt(shown.getChildCount() - 1) instanceof AdView);
        // Each adLayout call builds a fresh guide screen, so the new preference is read when that
        // screen is created.
        prefs.putBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adLayout().getVisibility());
        prefs.putBoolean("REMOVE_ADS", false);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout().getVisibility());
    }

    // at start: without the Play Store the Start screen hides its ad area and the "Ad free" button.
    @Test
    public void noPlayStoreHidesAds() {
        // Both the billing service entry and the package are removed, so no trace of the Play
        // Store remains.
        shadowOf(app.getPackageManager()).removeService(new ComponentName("com.android.vending", PlayBillingService.class.getName()));
        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        // onCreate is run again because the Play Store check belongs to application start.
        app.onCreate();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    // on a screen: an EEA user without consent gets the dialog (no remove-ads row) and the choice is stored.
    @Test
    public void screenAsksConsentOfEeaUser() {
        prefs.putBoolean("EEA_USER", true);
        adLayout();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.eudialog_rel_removeads).getVisibility());
        // The "irrelevant" row is the non-personalised choice.
        dialog.findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertTrue(prefs.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertTrue(prefs.getBoolean("ADS_CONSENT_SET", false));
        // One-element array so the anonymous listener can hand the status back, since captured
        // locals must be effectively final.
        ConsentStatus[] stored = new ConsentStatus[1];
        ConsentInformation.getInstance(app).requestConsentInfoUpdate(new String[0], new com.google.ads.consent.ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                stored[0] = status;
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
        // Idling lets any callback posted to the main looper arrive before stored[0] is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, stored[0]);
    }

    /**
     * Builds a new App Guide screen, idles the main looper so posted ad and consent work runs, and
     * returns the screen's ad area.
     */
    private ViewGroup adLayout() {
        Activity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guide.findViewById(R.id.ad_layout);
    }

    /**
     * Clicks Ad free and confirms, then waits up to 100 rounds of 10 ms and stops early once
     * REMOVE_ADS is true.
     */
    private void buy(Activity start) throws InterruptedException {
        start.findViewById(R.id.img_ad_free).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Access.settle(() -> prefs.getBoolean("REMOVE_ADS", false), 100);
    }
}
