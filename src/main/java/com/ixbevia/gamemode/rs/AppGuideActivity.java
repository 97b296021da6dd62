/*
 * Shows a fixed help screen explaining how to use gaming mode, and wraps it in gaming-mode state
 * and ads. onCreate enters GamingModeState and builds the toolbar and guide text. Each onResume
 * walks AdPrefs flags and a network check to either load a banner and an interstitial or hide the
 * ad area. Back navigation shows a loaded interstitial unless ads are removed, and the ad's close
 * callback then ends the guide; otherwise exitGuide runs at once, finishing the activity and
 * leaving GamingModeState.
 */
package com.ixbevia.gamemode.rs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import app.booster.AdPrefs;
import app.booster.AppDialogs;
import app.booster.GamingModeState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class AppGuideActivity extends AppCompatActivity {

    Animation pushAnimation;

    TextView guideQuestionLabel;
    TextView guideDetailsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with GamingModeState.exit in exitGuide, so every path that ends the
        // guide should go through exitGuide.
        GamingModeState.enter(this);
        initGuideViews();
    }

    /**
     * setContentView must come first, because the findViewById lookups below search only the
     * inflated layout. The question and the numbered steps are hardcoded strings, not resources.
     */
    private void initGuideViews() {
        setContentView(R.layout.activity_app_guide);
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        setupToolbar();
        guideQuestionLabel = findViewById(R.id.guide_lbl_question);
        guideDetailsText = findViewById(R.id.guide_txt_details);
        guideQuestionLabel.setText("How to use this app?");
        guideDetailsText.setText("1. Click on 'Game Mode' button from Start Screen.\n\n2. On Gaming Mode screen Click 'Add App' button & add 'App/Game' in which you want to enable gaming mode.\n\n3. All Apps/Games display in Gaming Mode screen as Listing.\n\n4. Click on particular 'App/Game' setting icon for Enable/Disable Gaming Mode of that app.\n\n5. Launch 'App/Game' with Gaming Mode by click on app.\n\n6. When you launch App/Game at that time Gaming mode apply in that app.\n\n7. If you want that Apply settings automatically when you launch the app from anywhere then Enable service from Start page.");
    }

    /**
     * The title is shown in the custom toolbar_title view, so the action bar's own title is
     * switched off to avoid showing it twice. The back-arrow indicator is set, but it only appears
     * if display-home-as-up is enabled, and here it is disabled.
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText("App Guide");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed, so it gets the same
        // interstitial-or-exit handling as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the guide builds a new banner and a new
        // interstitial, replacing the previous ones.
        loadAdsIfAllowed();
    }

    /**
     * Ads load only when REMOVE_ADS is false, the network is available, and either EEA_USER is
     * false or ADS_CONSENT_SET is true. For example, with EEA_USER true and ADS_CONSENT_SET false,
     * only the consent dialog is requested, and the ad layout keeps its current visibility.
     */
    private void loadAdsIfAllowed() {
        // If ads have not been removed
        if(!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)){
            // If user has internet
            if(AppDialogs.isNetworkAvailable(this)){
                // If user is a GDPR user
                if(AdPrefs.getInstance().getBoolean("EEA_USER", false)){
                    // If ad consent has already been set
                    if(AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)){
                        loadPlayStoreAds();
                    }else{
                        // Ask for ad consent
                        AppDialogs.checkConsent(this, this);
                    }
                }else{
                    loadPlayStoreAds();
                }
            }else{
                hideBannerAd();
            }
        }else{
            hideBannerAd();
        }
    }

    private void loadPlayStoreAds(){
        // Ads are shown only for Google Play Store users
        if(AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            loadBannerAd();
            loadInterstitialAd();
        } else {
            hideBannerAd();
        }
    }

    private void hideBannerAd() {
        // The layout is looked up again here because this can run before loadBannerAd has ever set
        // adLayout.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    AdRequest bannerAdRequest;
    InterstitialAd interstitialAd;
    AdRequest interstitialAdRequest;

    RelativeLayout adLayout;

    private void loadBannerAd(){
        Bundle b = new Bundle();
        // The "npa"="1" extras are attached only when SHOW_NON_PERSONALIZE_ADS is true; with the
        // default false, a plain request is built.
        b.putString("npa", "1");
        if(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,b).build();
        }else {
            bannerAdRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is created on each call, and removeAllViews drops the earlier one, so the
        // layout holds at most one banner.
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAdView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        bannerAdView.loadAd(bannerAdRequest);
        adLayout.removeAllViews();
        adLayout.addView(bannerAdView);
    }

    /**
     * Any exception during setup is printed and swallowed so onResume carries on; back handling
     * then depends only on the null and isLoaded checks in showInterstitialOrExit.
     */
    private void loadInterstitialAd(){
        try {
            Bundle b = new Bundle();
            b.putString("npa", "1");
            if(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,b).build();
            }else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);
            interstitialAd.loadAd(interstitialAdRequest);

            // Only the onAdClosed() override ends the guide. The other overrides are empty or just call
            // super.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // When the interstitial is shown, onBackPressed does not finish the activity,
                    // so closing the ad is what ends the guide.
                    exitGuide();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is never called, so the activity closes only through exitGuide, either
     * directly or after the ad closes. With REMOVE_ADS true, the interstitial is skipped entirely.
     */
    @Override
    public void onBackPressed() {
        if(!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)){
            showInterstitialOrExit();
        } else {
            exitGuide();
        }
    }

    private void showInterstitialOrExit(){
        // Null means the interstitial was never set up (ads removed, offline, consent pending or
        // not a store user). If show() is called instead, the guide is closed by the listener's onAdClosed()
        // callback, not here.
        if(interstitialAd!=null){
            // If the ad has not finished loading, the user leaves at once rather than waiting for
            // it.
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }else{
                exitGuide();
            }
        }else{
            exitGuide();
        }
    }

    private void exitGuide() {
        // finish only schedules the activity's destruction, so the activity is still a valid
        // context for GamingModeState.exit on the next line.
        finish();
        GamingModeState.exit(this);
    }

}
