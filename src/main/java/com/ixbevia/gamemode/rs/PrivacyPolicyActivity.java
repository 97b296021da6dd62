/*
 * Shows the privacy policy page in a WebView, keeps link navigation inside it and covers each page
 * load with a loading dialog. PolicyWebViewClient drives the dialog: a page start replaces it
 * through showLoading, and a page finish closes it through dismissLoading. Back just finishes the
 * activity.
 */
package com.ixbevia.gamemode.rs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity
{
    String loadingText="Fetching Privacy & Policy";
    protected WebView webView=null;
    /**
     * Called by the web client to close this screen's loading dialog.
     */
    void dismissLoading() {
        dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window features are fixed at that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        webView=(WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new PolicyWebViewClient());
        // Wide viewport with overview mode fits the page width to the screen, and zoom is enabled
        // on top.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The client is set first, so the very first page start already shows the loading dialog.
        webView.loadUrl("http://policy.example/privacy_policy.html");
    }

    /**
     * Each page start dismisses a dialog still showing from an earlier start, then makes a new one.
     */
    public void showLoading(String message) {
        // Dismissing first means a redirect that starts a second page does not leave the earlier
        // dialog on screen.
        dismissDialog();
        loadingDialog = new Dialog(this, R.style.TransparentBackground);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingMessage = (TextView) loadingDialog.findViewById(R.id.dialog_loading_txt_message);
        loadingMessage.setText(message);
        loadingDialog.show();
    }

    private void showLoadingMessage(String message) {
        showLoading(message);
    }

    /**
     * Null until the first page start; dismissDialog checks for that.
     */
    private Dialog loadingDialog;
    private TextView loadingMessage;

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    void closeActivity(){
        finish();
    }

    class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loads each clicked link in this same WebView and returns true to mark the URL as
            // handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingMessage(loadingText);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
