/*
 * Home screen of a gaming-mode feature. It calls GamingModeState.enter on creation, stores a
 * default settings profile built from the current Wi-Fi, brightness and volume readings, and wires
 * a MemoryBooster whose scan and clean callbacks animate an arc gauge and fill the RAM and
 * temperature labels. Each resume reloads the stored apps that are still installed on an
 * AsyncTask, swaps the list into the grid adapter on the UI thread, and decides from AdPrefs
 * whether to show banner and interstitial ads. Back and the toolbar home button both end in
 * finishActivity, which finishes and calls GamingModeState.exit, either directly or after an
 * interstitial closes.
 */
package com.ixbevia.gamemode.rs;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import app.booster.AdPrefs;
import app.booster.AppDialogs;
import app.booster.AppModel;
import app.booster.BoosterAdapter;
import app.booster.BoosterApp;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.GamingModeState;
import app.booster.MemoryBooster;
import app.booster.MemoryCleanCallback;
import app.booster.MemoryScanCallback;
import app.booster.RunningProcess;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity {

    TextView messageText;
    Animation viewPushAnimation;
    RelativeLayout boostButtonLayout, addButtonLayout, adLayout;
    AdRequest adRequest, interstitialRequest;
    ArcProgress ramProgress;
    TextView freeRamText, totalRamText, deviceTempText;
    /**
     * Starts empty in initViews and is replaced by a new list reference in
     * AppsLoadTask.onPostExecute, so code that holds the old reference will not see reloaded apps.
     */
    List<BoosterApp> gamingApps;
    BoosterAdapter gamingAppsAdapter;
    RecyclerView gamingAppsRecycler;
    /**
     * Opened for writing in initViews, and reopened lazily by loadGamingApps if it is still null.
     */
    BoosterDatabase appManager;
    MemoryBooster ramManager;
    InterstitialAd interstitialAd;
    LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with GamingModeState.exit in finishActivity; every exit path through back or the
        // toolbar home button reaches that call.
        GamingModeState.enter(HomeActivity.this);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_home);
        viewPushAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.view_push);
        setupToolbar();
        appManager = new BoosterDatabase(this);
        // The database must be open before insertSettings below and before loadGamingApps reads
        // from it.
        appManager.openWritable();

        //initialize lottie animation
        animationView = (LottieAnimationView) findViewById(R.id.home_animation_view);
        animationView.setVisibility(View.GONE);

        boostButtonLayout = (RelativeLayout) findViewById(R.id.home_rel_btn_boost);
        addButtonLayout = (RelativeLayout) findViewById(R.id.home_rel_btn_add);
        gamingAppsRecycler = (RecyclerView) findViewById(R.id.home_gaming_apps_recycler);
        messageText = (TextView) findViewById(R.id.home_txt_message);
        ramProgress = (ArcProgress) findViewById(R.id.home_ram_boost_progress);
        totalRamText = (TextView) findViewById(R.id.home_txt_total_ram);
        freeRamText = (TextView) findViewById(R.id.home_txt_free_ram);
        deviceTempText = (TextView) findViewById(R.id.home_txt_device_temp);
        ramManager = new MemoryBooster(this);
        // A profile is built and inserted on every onCreate, keyed by the default_app string
        // resource. Each setting is kept as an int value plus an enabled flag, and the brightness,
        // ring and media values record the system levels at launch.
        BoosterProfile profile = new BoosterProfile();
        profile.pkgName = getString(R.string.default_app);
        profile.isNotify = 1;
        profile.notifyEnabled = true;
        profile.autoRotateMode = 0;
        profile.autoRotateEnabled = false;
        profile.wifi = getWifiStatus();
        profile.wifiEnabled = isWifiConnected();
        profile.isBrightness = 1;
        profile.brightnessEnabled = true;
        try {
            // The call throws SettingNotFoundException when the setting is absent, in which case
            // the stored brightness falls back to 0.
            profile.brightnessValue = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            profile.brightnessValue = 0;
            e.printStackTrace();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager gives 0 for both the ring and media volumes instead of failing.
        int ringVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_RING) : 0;
        profile.isRingtone = 1;
        profile.ringtoneEnabled = true;
        profile.ringtoneValue = ringVolume;
        int mmusicVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        profile.isMedia = 1;
        profile.mediaEnabled = true;
        profile.mediaValue = mmusicVolume;
        profile.bluetoothMode = 0;
        profile.bluetoothEnabled = false;
        profile.syncMode = 0;
        profile.syncEnabled = false;
        appManager.insertSettings(profile);

        ramManager.setDebug(true);
        ramManager.setScanCallback(new MemoryScanCallback() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished(final long workingMemory, final long totalMemory, final List<RunningProcess> runningApps) {
                // Integer percent of working over total memory, for example 3 and 8 give 300 / 8 =
                // 37. A total of 0 would throw ArithmeticException from the long division before
                // the UI thread is reached.
                final int finalPercentage = Math.abs((int) (((workingMemory * 100L) / totalMemory)));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ObjectAnimator drives ArcProgress through its progress property by name,
                        // always starting from 0 so the gauge refills on every result.
                        ObjectAnimator animation = ObjectAnimator.ofInt(ramProgress, "progress", 0, finalPercentage); // see this max value coming back here, we animale towards that value
                        // Duration grows with the value, so 37 percent animates for 37 * 25 = 925
                        // ms.
                        animation.setDuration(finalPercentage * 25); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                        // Runs inside the UI-thread Runnable because it touches views and the
                        // callback may arrive on another thread.
                        updateRamDisplay(workingMemory, totalMemory);
                    }
                });
            }
        });

        gamingApps = new ArrayList<>();
        gamingAppsAdapter = new BoosterAdapter(HomeActivity.this, gamingApps);
        gamingAppsRecycler.setHasFixedSize(true);
        // Two-column grid. setHasFixedSize tells RecyclerView that item changes do not resize the
        // recycler itself.
        gamingAppsRecycler.setLayoutManager(new GridLayoutManager(HomeActivity.this, 2));
        gamingAppsRecycler.setItemAnimator(new DefaultItemAnimator());
        gamingAppsRecycler.setAdapter(gamingAppsAdapter);

        boostButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(viewPushAnimation);
                // Each tap starts a new clean pass, and the gauge is redrawn when onCleanFinished
                // arrives.
                refreshRam();
            }
        });
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                v.startAnimation(viewPushAnimation);
                // When the app is not an enabled notification listener, the tap only plays the
                // animation and opens nothing.
                if (isNotificationListenerEnabled()) {
                    Intent intent = new Intent(HomeActivity.this, AppsListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void refreshRam() {
        // The clean callback mirrors the scan callback in initViews: the same percent formula, the
        // same animation and the same label update.
        ramManager.clean();
        ramManager.setCleanCallback(new MemoryCleanCallback() {
            @Override
            public void onCleanFinished(final long workingMemory, final long totalMemory) {
                final int finalPercentage = Math.abs((int) (((workingMemory * 100L) / totalMemory)));
                Log.e("Available RAm:", String.valueOf(workingMemory));
                Log.e("Total RAm:", String.valueOf(totalMemory));
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        ObjectAnimator animation = ObjectAnimator.ofInt(ramProgress, "progress", 0, finalPercentage); // see this max value coming back here, we animale towards that value
                        animation.setDuration(finalPercentage * 25); //in milliseconds
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                        updateRamDisplay(workingMemory, totalMemory);
                    }
                });
            }

            @Override
            public void onCleanStarted() {
            }
        });
    }


    @SuppressLint("SetTextI18n")
    private void updateRamDisplay(long workingMemory, long totalMemoryAvailable) {
        // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent at once,
        // without registering anything.
        Intent batteryStatus = HomeActivity.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // The battery temperature extra is in tenths of a degree Celsius, so 325 becomes 32.5 °C.
        // A missing extra shows 0.0 °C.
        float temperatureText = (float) temperature / 10;
        deviceTempText.setText(temperatureText + " " + '\u00B0' + "C");
        // The long values are printed as given with two decimals and a GB suffix, so 4 becomes
        // 4.00 GB; no unit conversion happens here. The available figure goes into totalRamText
        // and the total into freeRamText.
        String availableRam = String.format("%.2f", (double) workingMemory);
        totalRamText.setText("Available RAM:" + '\n' + availableRam + " GB");
        String totalRam = String.format("%.2f", (double) totalMemoryAvailable);
        freeRamText.setText("Total RAM:" + '\n' + totalRam + " GB");
    }

    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        // The secure setting is a colon-separated list of flattened listener components. A
        // substring match on the package name is enough here, and a null setting gives false.
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }


    private boolean isWifiConnected() {
        WifiManager wifi;
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A network id of -1 means Wi-Fi is not associated with a configured network, so Wi-Fi
        // that is switched on but not joined to a network counts as not connected.
        return (wifi != null && wifi.isWifiEnabled() && wifi.getConnectionInfo().getNetworkId() != -1);
    }

    /**
     * Same test as isWifiConnected, returned as 1 or 0 for the profile's int wifi field.
     */
    private int getWifiStatus() {
        WifiManager wifi;
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.isWifiEnabled() && wifi.getConnectionInfo().getNetworkId() != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Called on the AsyncTask worker thread. It matches each stored profile against the installed
     * non-system apps by case-insensitive package name and copies the profile's game-mode flag
     * onto the matching app. The result follows profile order, and a package stored twice appears
     * twice. The cost is profiles times installed apps.
     */
    public List<BoosterApp> loadGamingApps() {
        List<BoosterApp> gamingApps = new ArrayList<>();
        if (appManager == null) {
            appManager = new BoosterDatabase(this);
            appManager.openWritable();
        }
        List<AppModel> profiles = appManager.getAllAppModels();
        List<BoosterApp> installedApps = getInstalledApps();

        for (int i = 0; i < profiles.size(); i++) {
            for (int j = 0; j < installedApps.size(); j++) {
                if (profiles.get(i).pkgName.equalsIgnoreCase(installedApps.get(j).getPackageName())) {
                    installedApps.get(j).setEnabled(profiles.get(i).isGameModeEnabled);
                    gamingApps.add(installedApps.get(j));
                }
            }
        }
        return gamingApps;
    }

    private List<BoosterApp> getInstalledApps() {
        List<BoosterApp> apps = new ArrayList<>();
        // Flags 0 asks for no extra package details. Loading each label and icon is slow, which is
        // one reason this list is built off the UI thread.
        List<PackageInfo> packageInfo =
                getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo p = packageInfo.get(i);
            if (isSystemApp(p)) {
                continue;
            }
            apps.add(new BoosterApp(p.applicationInfo.packageName,
                    p.applicationInfo.loadLabel(getPackageManager()).toString(),
                    p.applicationInfo.loadIcon(getPackageManager())));
        }
        return apps;
    }

    private boolean isSystemApp(PackageInfo pi) {
        // Only FLAG_SYSTEM is tested, so updated system apps that carry the flag are also skipped.
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The action bar title is hidden and this TextView shows the title instead. The back-arrow
        // indicator is set, but up navigation stays disabled.
        toolbarTitle.setText("Gaming Mode");
        setSupportActionBar(toolbar);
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
        switch (item.getItemId()) {
            // The home button is routed through onBackPressed so that it follows the same ad and
            // gaming-mode exit path.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the list is still empty, so the message shows until AppsLoadTask
        // finishes. A new task is started on every resume.
        if (gamingApps.size() > 0) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
        }
        new AppsLoadTask().execute();
        loadAds();

    }

    private void loadAds() {
        // Ads are hidden when removed or offline. An EEA user without stored consent gets the
        // consent check and the ad layout is left untouched. Everyone else goes through
        // showPlayStoreUserAds.
        if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AppDialogs.isNetworkAvailable(this)) {
                if (AdPrefs.getInstance().getBoolean("EEA_USER", false)) {
                    if (AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        showPlayStoreUserAds();
                    } else {
                        AppDialogs.checkConsent(HomeActivity.this, HomeActivity.this);
                    }
                } else {
                    showPlayStoreUserAds();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    private void showPlayStoreUserAds() {
        // Ads are shown only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad layout is
        // hidden.
        if (AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            showAdMobBanner();
            loadInterstitialAd();
        } else {
            hideAds();
        }
    }

    private void hideAds() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void showAdMobBanner() {
        Bundle extras = new Bundle();
        // For AdMob, npa set to 1 requests non-personalized ads. The bundle is only attached when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is created on each call, and removeAllViews drops the one from the previous
        // resume before adding this one.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        mAdView.loadAd(adRequest);
        adLayout.removeAllViews();
        adLayout.addView(mAdView);
    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp, for example 1080 px at density 2.75 gives 392 dp, and
        // requests a banner size for that width.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getAdSizeForWidth(this, adWidth);
    }

    private void loadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitialRequest = new AdRequest.Builder().build();
            }
            // A fresh interstitial is created on each load. Any exception is printed and
            // swallowed, leaving interstitialAd null or not loaded, and then back finishes at
            // once.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);
            interstitialAd.loadAd(interstitialRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial shown from onBackPressed is what finishes the
                    // activity and exits gaming mode.
                    finishActivity();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The calls below finish the activity and exit gaming mode, now or after the interstitial
        // callback.
        if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            // With ads enabled, back may show a loaded interstitial and defer finishing to its
            // onAdClosed.
            showInterstitialOrFinish();
        } else {
            finishActivity();
        }
    }

    private void showInterstitialOrFinish() {
        // A null or not-yet-loaded interstitial never blocks leaving the screen.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }


    private void finishActivity() {
        // Both the finish and GamingModeState.exit happen here, because onBackPressed does not
        // call super.
        finish();
        GamingModeState.exit(HomeActivity.this);
    }

    /**
     * The generic String types carry nothing; the worker result is passed through the loaded
     * field.
     */
    private class AppsLoadTask extends AsyncTask<String, String, String> {
        private List<BoosterApp> loaded;
        //string 1 input for the main task, 2 for onprogress update or any sign of action,3 for actionPostExecute or final results

        protected void onPreExecute() {
            super.onPreExecute();
            // The Lottie view serves as a loading indicator from here until onPostExecute hides
            // it.
            animationView.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... uri) {
            // The new list is built on the worker thread; onPostExecute hands it to the field
            // and the adapter on the UI thread.
            loaded = loadGamingApps();
            return null;
        }

        protected void onPostExecute(String result) {
            gamingApps = loaded;
            // The adapter receives the new list before notifyDataSetChanged, and the empty message
            // is toggled from the same list.
            gamingAppsAdapter.setApps(gamingApps);
            if (gamingApps.size() > 0) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
            }
            gamingAppsAdapter.notifyDataSetChanged();
            animationView.setVisibility(View.GONE);
        }
    }
}
