/*
 * Runs the launch screen: it checks for a remove-ads purchase, gathers ad consent, optionally
 * shows an interstitial ad, and then routes to the next screen. onCreate starts a billing
 * connection and, after a fixed 5-second wait, reads hasRemoveAdsPurchase and the AdPrefs flags to
 * pick one of three paths: navigate directly, load an ad, or request consent first. Consent
 * answers, dialog choices and purchase results are all stored as AdPrefs booleans that later
 * launches read. The ad callbacks and two timers share the navigatePending flag, so only the first
 * of them to see it set performs the navigation. Every path ends in the same permission-based
 * routing to StartActivity, NotificationAccessActivity or ManageOverWriteActivity.
 */
package com.ixbevia.gamemode.rs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdListener;
import app.booster.AdPrefs;
import com.google.android.gms.ads.AdRequest;
import app.booster.AppDialogs;
import app.booster.BillingClient;
import app.booster.BillingClientStateListener;
import app.booster.BillingFlowParams;
import app.booster.BillingResult;
import app.booster.ConsumeParams;
import app.booster.ConsumeResponseListener;
import com.google.android.gms.ads.InterstitialAd;
import app.booster.Purchase;
import app.booster.PurchasesUpdatedListener;
import app.booster.SkuDetails;
import app.booster.SkuDetailsParams;
import app.booster.SkuDetailsResponseListener;

/**
 * Registered as the billing client's listener, so purchases launched from the consent dialog
 * report back through onPurchasesUpdated.
 */
public class SplashActivity extends Activity implements PurchasesUpdatedListener{

    String logTag ="SplashActivity :";
    Typeface typeface;
    /**
     * Multiplied by 1000 in navigateAfterDelay, so the value 3 gives a 3000 ms pause.
     */
    int delaySeconds=3;
    /**
     * Set true once an interstitial load is requested and cleared by whichever navigation runs
     * first; the ad-load, ad-failure and 15-second fallback callbacks each check it, so navigation
     * happens only once.
     */
    boolean navigatePending = false;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private BillingClient billingClient;
    /**
     * Written by the asynchronous billing setup callback and read by the delayed runnable in
     * initSplash; it keeps false if setup has not finished or throws.
     */
    boolean hasRemoveAdsPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        initSplash();

    }

    private void initSplash() {
        setContentView(R.layout.activity_splash);

        // The same typeface is later applied to every text view of the consent dialog.
        typeface = Typeface.createFromAsset(this.getAssets(), EUGeneralHelper.fontFileName);
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The callback runs asynchronously, so the delayed runnable below reads
        // hasRemoveAdsPurchase only after waiting 5000 ms.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    if(billingClient.queryPurchases("inapp").getPurchasesList()!=null){
                        // Matches on the string form of the whole list, so any purchase whose text
                        // contains the product id counts as owned.
                        if (billingClient.queryPurchases("inapp").getPurchasesList().toString().contains(EUGeneralHelper.removeAdsProductId)) {
                            hasRemoveAdsPurchase = true;
                        }
                        else {
                            hasRemoveAdsPurchase = false;
                        }
                    }
                }
                catch (Exception e){
                    // On any exception the flag keeps its previous value, so the launch continues
                    // as if nothing was bought.
                    e.printStackTrace();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Runs as soon as startConnection returns, without waiting for onBillingSetupFinished, and
        // writes REMOVE_ADS directly instead of the field.
        checkPurchases();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Decision tree: an owned purchase or a stored REMOVE_ADS skips ads; being offline
                // skips ads; stored consent loads an ad at once; otherwise consent is requested
                // first.
                if(hasRemoveAdsPurchase==true ){
                    Log.e("clean12345","yes");
                    // Persisting the flag lets later launches take the no-ad path from AdPrefs
                    // even if the billing check has not answered yet.
                    AdPrefs.getInstance().putBoolean("REMOVE_ADS",true);
                    navigateAfterDelay();
                }
                else {
                    Log.e("clean12345","no");
                    if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS",false)) {

                        if(AppDialogs.isNetworkAvailable(SplashActivity.this)) {

                            // ADS_CONSENT_SET is written only by the consent branches and dialog
                            // buttons, so a user who already answered never sees the consent flow
                            // again.
                            if(AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                                loadAdWithTimeout();
                            }
                            else {
                                requestConsent();
                            }
                        }
                        else {
                            navigateAfterDelay();
                        }

                    }
                    else {
                        navigateAfterDelay();
                    }
                }
            }
        },5000);
    }

    private void requestConsent() {
        // Uppercase hex MD5 of the device's ANDROID_ID, built with md5 below.
        String deviceid = md5(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
        String[] publisherIds = {EUGeneralHelper.fourthDefaultString};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);

                // Consent is handled only when the location is in the EEA or unknown; other users
                // go straight to the ad load.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    Log.e(logTag, "User is from EEA!");
                    AdPrefs.getInstance().putBoolean("EEA_USER",true);

                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                        AdPrefs.getInstance().putBoolean("REMOVE_ADS",false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET",true);
                        loadAdWithTimeout();
                    }
                    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(logTag, "User approve NON_PERSONALIZED Ads!");
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        AdPrefs.getInstance().putBoolean("REMOVE_ADS",false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET",true);
                        loadAdWithTimeout();
                    }

                    else if (consentStatus == ConsentStatus.UNKNOWN) {
                        Log.e(logTag, "User has neither granted nor declined consent!");
                        showConsentDialog(false);
                    }
                } else {
                    Log.e(logTag, "User is not from EEA!");
                    AdPrefs.getInstance().putBoolean("EEA_USER",false);
                    loadAdWithTimeout();
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("Consent Status :", "Status Failed :" + errorDescription);

                // A failed consent lookup still loads an ad unless remove-ads is stored; the ad
                // request then uses whatever SHOW_NON_PERSONALIZE_ADS value was last saved.
                if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS",false)) {
                    loadAdWithTimeout();
                }else {
                    navigateAfterDelay();
                }
            }
        });
    }

    /**
     * Hex-encodes the MD5 digest two characters per byte, so the 16-byte result becomes a
     * 32-character lowercase string; it returns an empty string if MD5 is unavailable, and
     * getBytes uses the platform default charset.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF treats the byte as unsigned: byte -1 gives "ff" instead of
                // "ffffffff", and byte 10 gives "a", which the loop below pads to "0a".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The flag is passed to setCancelable; the consent flow passes false so back or outside taps
     * cannot dismiss it.
     */
    public void showConsentDialog(boolean cancel) {

        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        dialog.setCancelable(cancel);

        TextView txt_appname = (TextView) dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = (TextView) dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_askcontinue = (TextView) dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = (TextView) dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txt_learnmore = (TextView) dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView txt_continue = (TextView) dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView txt_irrelevant = (TextView) dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView txt_removeads = (TextView) dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView txt_exit = (TextView) dialog.findViewById(R.id.eudialog_lbl_exit);

        txt_appname.setTypeface(typeface);
        txt_care.setTypeface(typeface);
        txt_askcontinue.setTypeface(typeface);
        txt_desc.setTypeface(typeface);
        txt_learnmore.setTypeface(typeface);
        txt_continue.setTypeface(typeface);
        txt_irrelevant.setTypeface(typeface);
        txt_removeads.setTypeface(typeface);
        txt_exit.setTypeface(typeface);

        RelativeLayout rel_continue = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_exit);

        txt_appname.setText(getResources().getString(R.string.app_name));
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_askcontinue.setText("This app uses your data to serve you personalized ads.");
        
        txt_desc.setText("You need to click 'yes, continue' to use this app else you can pay for ad free version.Without your consent you will not be able to use this app.");
        txt_learnmore.setText("Privacy & Policy\nHow App & our partners uses your data!");

        rel_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each option closes the dialog first so the ad or next screen is not covered by
                // it.
                dialog.cancel();
                AppDialogs.showShortToast(SplashActivity.this,"Thank you for continue to see personalize ads!");
                // Stores the same preference values as the PERSONALIZED branch of requestConsent,
                // so both routes leave the same state.
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                AdPrefs.getInstance().putBoolean("REMOVE_ADS",false);
                AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET",true);
                loadAdWithTimeout();
            }
        });

        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                AppDialogs.showShortToast(SplashActivity.this,"Thank you for continue to see non-personalize ads!");
                // Matches the NON_PERSONALIZED branch; SHOW_NON_PERSONALIZE_ADS true makes
                // loadInterstitialAd attach the extras bundle.
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                AdPrefs.getInstance().putBoolean("REMOVE_ADS",false);
                AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET",true);
                loadAdWithTimeout();
            }
        });

        rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The purchase result arrives later through onPurchasesUpdated, which stores
                // REMOVE_ADS and navigates on success.
                purchaseRemoveAds();
            }
        });

        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                exitApp();
            }
        });

        txt_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the policy page in whatever app handles ACTION_VIEW for the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/privacy_policy.html"));
                startActivity(intent);
            }
        });

        dialog.show();

    }

    /**
     * Looks up details for the single remove-ads product and starts the purchase flow for the
     * entry whose SKU matches it.
     */
    private void purchaseRemoveAds() {
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.removeAdsProductId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                // A null list ends the request silently; the dialog is already closed at this
                // point.
                if (skuDetailsList == null) {
                    return;
                }

                for(SkuDetails skuDetails : skuDetailsList){

                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();

                    if(EUGeneralHelper.removeAdsProductId.equals(sku)){
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                        // The flow's outcome is reported through onPurchasesUpdated rather than
                        // through this returned code.
                        billingClient.launchBillingFlow(SplashActivity.this,flowParams).getResponseCode();

                    }
                }
            }
        });

    }

    /**
     * A synchronous check that can only set REMOVE_ADS to true; it never clears a stored value,
     * and a null result or list leaves prefs untouched.
     */
    private void checkPurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");

        if(result!=null){
            List<Purchase> purchases = result.getPurchasesList();
            if(purchases==null){
                return;
            }
            else  if(!purchases.isEmpty()){

                for(Purchase purchase : purchases){
                    if(purchase.getSku().equals(EUGeneralHelper.removeAdsProductId)){
                        AdPrefs.getInstance().putBoolean("REMOVE_ADS",true);
                    }
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Code 0 with a list sends every purchase to handlePurchase, code 1 is only logged, and
        // code 7 stores REMOVE_ADS directly without navigating.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {

                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(logTag,"User Canceled" + billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == 7) {

            AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Only purchases in state 1 are processed; any other state is ignored and nothing
        // navigates.
        if (purchase.getPurchaseState() == 1) {


            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult) {

                    Log.e("result",billingResult.getResponseCode() +"::"+ billingResult.getDebugMessage());

                    if(billingResult.getResponseCode()==0){

                        AdPrefs.getInstance().putBoolean("REMOVE_ADS",true);
                        navigateAfterDelay();
                    }
                }
            };

            // Unacknowledged purchases are consumed, and REMOVE_ADS is stored only if the consume
            // response returns 0; this path does not compare the SKU.
            if (!purchase.isAcknowledged()) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, listener);

            } else {

                // Already-acknowledged purchases skip consumption and count only when their SKU is
                // the remove-ads product.
                if(purchase.getSku().equals(EUGeneralHelper.removeAdsProductId)){

                    AdPrefs.getInstance().putBoolean("REMOVE_ADS",true);
                    navigateAfterDelay();
                }
            }
        }
    }

    private void loadAdWithTimeout() {
        // Fall back to navigation if the ad has not been shown after 15 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer is posted before loadInterstitialAd sets navigatePending, but by the
                // time it fires the flag is already set, so it is false only if the ad path has
                // already navigated.
                if (navigatePending) {
                    finishAndNavigate();
                }
            }
        }, 15000);

        loadInterstitialAd();
    }

    private void navigateAfterDelay() {
        // Set before the 3-second wait so code reading this helper flag sees the splash as
        // finished right away.
        EUGeneralHelper.splashFinished =true ;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAndNavigate();
            }
        }, delaySeconds * 1000);
    }

    private void loadInterstitialAd() {

        Bundle extras = new Bundle();

        // The extras are built every time but attached only when SHOW_NON_PERSONALIZE_ADS is
        // stored as true.
        extras.putString("npa", "1");

        if(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){

              adRequest = new  AdRequest.Builder()
                      .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                      .build();
        }
        else {

            adRequest =  new   AdRequest.Builder().build();

        }

        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);
        interstitialAd.loadAd( adRequest);
        // Set after the request starts, so navigation is pending from this point until one of the
        // callbacks or the fallback timer handles it.
        navigatePending = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The next screen is started before show, so the ad appears over it; clearing
                // navigatePending stops the fallback timers, and overridePendingTransition(0, 0)
                // removes the switch animation.
                if (interstitialAd.isLoaded()&& navigatePending) {
                    navigateToNextScreen();
                    navigatePending = false;
                    interstitialAd.show();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failed load, this waits 3000 ms and navigates only if nothing else has
                // done so, marking the splash finished in the meantime.
                EUGeneralHelper.splashFinished =true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (navigatePending) {
                            finishAndNavigate();
                        }
                    }
                }, 3000);

            }

            @Override
            public void onAdClosed() {
                EUGeneralHelper.splashFinished =true;
                // The next screen was already started in onAdLoaded, so closing the ad only needs
                // to finish the splash.
                SplashActivity.this.finish();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Routes without finishing the splash, which stays underneath the interstitial until
     * onAdClosed; missing notification access takes priority over write-settings access, and the
     * last branch is the only case left.
     */
    private void navigateToNextScreen() {
        navigatePending = false;
        if (hasNotificationAccess() && canWriteSettings()) {
            openStartActivity();
        } else if (!hasNotificationAccess()) {
            openNotificationAccess();
        } else if (hasNotificationAccess() && !canWriteSettings()) {
            openOverwriteManager();
        }
    }

    /**
     * Uses the same routing order as navigateToNextScreen, then finishes the splash so back
     * navigation does not return to it.
     */
    private void finishAndNavigate() {
        navigatePending=false;
        if(hasNotificationAccess()  && canWriteSettings()) {
            openStartActivity();
        }
        else if (!hasNotificationAccess())
        {
            openNotificationAccess();
        }
        else  if (hasNotificationAccess() && !canWriteSettings())
        {
            openOverwriteManager();
        }
        finish();
    }

    private void openStartActivity() {
        startActivity(new Intent(this, StartActivity.class));
    }

    private void openNotificationAccess() {
            startActivity(new Intent( this, NotificationAccessActivity.class));
    }

    private void openOverwriteManager() {
        startActivity(new Intent( this,ManageOverWriteActivity.class));
    }

    private boolean hasNotificationAccess() {
        // Before API 23 the check is skipped and access counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        String enabledListeners = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        // Access is granted when the enabled-listeners setting text contains this app's package
        // name; a null setting means no listeners are enabled.
        return enabledListeners != null && enabledListeners.contains(getApplicationContext().getPackageName());
    }

    private boolean canWriteSettings()
    {
        // Settings.System.canWrite exists from API 23, so older versions are treated as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }

    @Override
    public void  onBackPressed(){

        // The default handling finishes the activity, and exitApp then also ends the process.
        super.onBackPressed();
        exitApp();

    }

    /**
     * Sends the task to the background, finishes the splash and ends the process, so any pending
     * handler callbacks or billing callbacks never run.
     */
    private void exitApp(){
        moveTaskToBack(true);
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);

    }

}
