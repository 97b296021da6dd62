/*
 * Checks the privacy-policy screen's WebView under Robolectric: the address it loads, the
 * clear-text flag an http address needs, a loading dialog shown and hidden around a page load, and
 * links kept inside the WebView. The client callbacks are called by hand, because the shadow
 * WebView only records loaded addresses and fires no page events.
 */
package com.ixbevia.gamemode.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    // the policy page loads in the WebView (clear text allowed for its http address), links stay in it, and a loading dialog shows while a page loads.
    @Test
    public void loadsPolicyWithLoadingDialog() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://policy.example/privacy_policy.html", url);
        // Without this application flag, Android 9 and later block plain http loads by default.
        assertTrue((policy.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // getLatestDialog returns the most recently created dialog, which is the one onPageStarted
        // just showed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy", ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        client.onPageFinished(web, url);
        assertFalse(loading.isShowing());

        // A true result means the client handled the link itself, and the next check shows it
        // loaded the link into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://policy.example/terms.html"));
        assertEquals("http://policy.example/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    // a second page start before the first finishes (a redirect) leaves no loading dialog once the page finishes.
    @Test
    public void secondPageStartLeavesNoDialogAfterFinish() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://policy.example/privacy_policy.html", null);
        client.onPageStarted(web, "http://policy.example/terms.html", null);
        client.onPageFinished(web, "http://policy.example/terms.html");
        // The check covers every dialog ever shown, not only the latest one. A dialog left behind
        // by the first start would fail it even if the second start's dialog was dismissed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
