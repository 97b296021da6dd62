/*
 * Robolectric tests of the shared AppDialogs helpers on a bare Activity. They click buttons in the
 * latest dialog and read the started intents, the activity's finishing state, toasts, network
 * availability against a shadowed ConnectivityManager, and md5 output for fixed inputs.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.booster.AppDialogs;

@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A bare platform Activity hosts the dialogs, so no app screen runs its own setup.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clicks the button with this id inside the most recently shown dialog.
     */
    private void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    // rate asks first and opens the store page; share offers the store link through a chooser
    @Test
    public void rateAndShareOpenTheStoreLink() {
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        AppDialogs.rateApp(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.dialog_conform_btn_yes);
        // getNextStartedActivity removes and returns the oldest started intent, so each call sees
        // the next launch in order.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppDialogs.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the tail is checked: the link must follow a line break, whatever text comes before
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
    }

    // the exit dialog's Cancel keeps the screen, Exit finishes it
    @Test
    public void exitDialogFinishesOnlyOnExit() {
        AppDialogs.showExitDialog(activity, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.dialog_conform_btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel dismissed the first dialog, so a second one is shown for the Exit path.
        AppDialogs.showExitDialog(activity, activity);
        click(R.id.dialog_conform_btn_yes);
        assertTrue(activity.isFinishing());
    }

    // short and long toasts, the network check with and without a network, md5 with zero padding
    @Test
    public void toastsNetworkAndMd5() {
        AppDialogs.showShortToast(activity, "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        AppDialogs.showLongToast(activity, "long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDialogs.isNetworkAvailable(activity));
        // A null active network stands for no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(AppDialogs.isNetworkAvailable(activity));
        // Expected digests are 32 lowercase hex digits, two per byte, so any byte below 0x10 must
        // keep its leading zero.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppDialogs.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppDialogs.md5("abc"));
    }
}
