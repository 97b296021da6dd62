/*
 * Lists the device's installed non-system apps so the user can tick which ones to keep for the
 * source package named in the starting intent, and stores that choice through BoosterDatabase.
 * onCreate builds the views and opens the database. Each onResume starts LoadAppsTask, which reads
 * the installed apps in the background, flags those already saved for the source package and sorts
 * them. The task then hands the list to the adapter on the main thread. Checkbox callbacks change
 * the flag on the items, and the add button passes each app to saveNotifyApp or deleteNotifyApp
 * before closing. onResume also checks the ad preferences to decide whether to show a banner and
 * preload an interstitial, which the back button shows before exiting.
 */
package com.ixbevia.gamemode.rs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.booster.AdPrefs;
import app.booster.AppDialogs;
import app.booster.AppListAdapter;
import app.booster.BoosterApp;
import app.booster.BoosterDatabase;
import app.booster.ContactSelectionListener;
import app.booster.GamingModeState;
import app.booster.RuleItem;

public class NotifyWhiteListAppsActivity extends AppCompatActivity {

    Button addButton;
    LottieAnimationView animationView;
    RecyclerView recyclerView;
    AppListAdapter appsAdapter;
    BoosterDatabase database;
    /**
     * LoadAppsTask.onPostExecute replaces this list as a whole. Until the first load finishes, it
     * is the empty list the adapter was built on, so a save at that point loops over nothing and
     * only finishes.
     */
    List<BoosterApp> appList = new ArrayList<>();
    /**
     * Source package read from the intent. It keys the database lookup in buildAppList and is
     * stored as the summary of each saved app.
     */
    String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The layout must be set before setupToolbar and the findViewById calls below, because
        // they look up views in it.
        setContentView(R.layout.activity_apps_list);
        setupToolbar();
        // Opened writable here, before onResume starts LoadAppsTask, because the task queries the
        // database and saveSelection both writes and deletes through it.
        database=new BoosterDatabase(this);
        database.openWritable();
        packageName = getIntent().getStringExtra(getString(R.string.pkgName));
        addButton=(Button) findViewById(R.id.app_list_btn_add_app);
        recyclerView=(RecyclerView) findViewById(R.id.app_list_recycler);
        animationView=findViewById(R.id.app_list_animation_view);
        // Stays hidden until LoadAppsTask.onPreExecute shows it for the length of a load.
        animationView.setVisibility(View.GONE);

        // The adapter starts on the empty appList; LoadAppsTask later swaps in the real list
        // through setItems.
        appsAdapter = new AppListAdapter(this, appList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appsAdapter);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)  {
                saveSelection();
            }
        });

        // Checkbox callbacks only change the flag on the item object; nothing reaches the database
        // until the add button is pressed.
        appsAdapter.setListener(new ContactSelectionListener()
        {
            @Override
            public void onContactChecked(int position) {
                // The position indexes the adapter's filtered list; the item is flagged in place.
                BoosterApp app = appsAdapter.filteredItems.get(position);
                app.setFlagged(true);
            }

            @Override
            public void onContactUnchecked(int position) {
                // Clears the flag on the item at that filtered position. saveSelection reads the
                // flags from appList to choose between saving and deleting.
                BoosterApp app = appsAdapter.filteredItems.get(position);
                app.setFlagged(false);
            }
        });
    }

    /**
     * Brings storage in line with the ticks. Each flagged app goes to saveNotifyApp with its
     * trimmed package as title and the trimmed source package as summary, and each other app goes
     * to deleteNotifyApp. Example: apps A flagged and B not give one save for A and one delete for
     * B under the same source.
     */
    private void saveSelection() {

        for(int i=0;i<appList.size();i++){
            if(appList.get(i).isFlagged()){
                RuleItem item = new RuleItem();
                item.title = appList.get(i).getPackageName().trim();
                item.summary = packageName.trim();
                database.saveNotifyApp(item);
            }
            else {
                database.deleteNotifyApp(appList.get(i).getPackageName(),packageName);
            }
        }
        // Closes with finish alone, so unlike exitActivity it skips GamingModeState.exit and the
        // interstitial path.
        finish();
    }

    /**
     * Its String type parameters carry nothing. The result passes through the loaded field, which
     * is set in the background and read back in onPostExecute.
     */
    class LoadAppsTask extends AsyncTask<String, String, String> {
        private List<BoosterApp> loaded;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the animation is visible
            // while apps are read; onPostExecute hides it again.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Builds the new list off the main thread; appList and the adapter get it in
            // onPostExecute, on the main thread that reads them.
            loaded=buildAppList();
            // Sorting happens after buildAppList has set the flags, so apps already saved for the
            // source end up at the top.
            sortApps(loaded);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The list and the adapter's items are swapped and redrawn here because views and the
            // lists they read may only be touched on the main thread.
            appList=loaded;
            appsAdapter.setItems(appList);
            appsAdapter.notifyDataSetChanged();
            animationView.setVisibility(View.GONE);
        }
    }

    private void sortApps(List<BoosterApp> apps) {

        // Sort by label first; the second (stable) sort then moves flagged apps to the top
        Collections.sort(apps, new Comparator<BoosterApp>() {
            @Override
            public int compare(BoosterApp o1, BoosterApp o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });

        // Example: C flagged, A, and B flagged become A, B, C after the first sort and B, C, A
        // after this one. Collections.sort is stable, so it keeps the label order inside each flag
        // group.
        Collections.sort(apps, new Comparator<BoosterApp>() {
            @Override
            public int compare(BoosterApp o1, BoosterApp o2) {
                // The arguments are swapped so true orders before false, which puts flagged apps
                // first.
                return Boolean.compare(o2.isFlagged(), o1.isFlagged());
            }
        });
    }

    /**
     * It is public but runs on the background thread, since it queries both the database and the
     * package manager. Each installed app is compared with each saved rule, so the work grows as
     * installed count times saved count.
     */
    public List<BoosterApp> buildAppList() {
        // A new list; the field keeps the shown one until the caller hands this one over.
        List<BoosterApp> appList = new ArrayList<>();
        List<RuleItem> savedApps=database.getNotifyAppsBySource(packageName);
        List<BoosterApp> installed=getInstalledApps();

        for (int i=0;i<installed.size();i++){

            BoosterApp app = installed.get(i);

            for (int j=0;j<savedApps.size();j++){
                // Matching ignores case, and the loop keeps scanning after a hit, so a duplicate
                // rule just sets the same flag again.
                if(savedApps.get(j).title.equalsIgnoreCase(installed.get(i).getPackageName())) {
                    app.setFlagged(true);
                }
            }

            appList.add(app);
        }
        return appList;
    }

    private List<BoosterApp> getInstalledApps() {

        List<BoosterApp> apps = new ArrayList<>();
        // Flags 0 request no optional package detail; the loop needs only applicationInfo from
        // each entry.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemApp(packageInfo)) {
                // Loading an icon and a label for each package is the costly step; LoadAppsTask
                // keeps it off the main thread.
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                String appPackage = packageInfo.applicationInfo.packageName;
                apps.add(new BoosterApp(appPackage, appName, appIcon));
            }
        }
        return apps;
    }

    private boolean isSystemApp(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit. System apps that have received updates keep this bit, so they
        // are left out too.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Turns off the action bar's own title and puts the text into the toolbar_title view instead.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Apps List");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    /**
     * Turns the search menu item into a SearchView. The maximum width lets it stretch across the
     * whole toolbar when expanded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        setupSearch(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each text change filters the adapter, which rebuilds filteredItems, the list that checkbox
     * positions index. Returning false on submit leaves the SearchView's default submit handling
     * in place.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                appsAdapter.getFilter().filter(s);
                return true;
            }
        });
    }

    /**
     * Each resume starts a fresh load, because an AsyncTask instance can execute only once, and
     * then runs the ad checks again.
     */
    @Override
    public void onResume() {
        super.onResume();

        new LoadAppsTask().execute();
        loadAdsByConsent();
    }

    /**
     * Each preference defaults to false when unset. Example: with ads not removed, the network up,
     * EEA_USER true and ADS_CONSENT_SET false, the user gets the consent dialog and no ad this
     * time. A non-EEA user with network goes straight to loadAdsForPlayUsers.
     */
    private void loadAdsByConsent() {
        if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AppDialogs.isNetworkAvailable(this)) {
                if (AdPrefs.getInstance().getBoolean("EEA_USER", false)) {
                    // User is from EEA Region
                    if (AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        loadAdsForPlayUsers();
                    } else {
                        // Ads consent is not set so ask user the consent again
                        AppDialogs.checkConsent(this, this);
                    }
                } else {
                    loadAdsForPlayUsers();
                }
            } else {
                // Hide Ads Place Holder
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }
    }

    private void loadAdsForPlayUsers(){

        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the placeholder is
        // hidden as in the no-network case.
        if (AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            showBannerAd();
            loadInterstitialAd();
        } else {
            // Hide Ads Place Holder
            hideAdLayout();
        }
    }

    private void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void showBannerAd() {

        Bundle extras = new Bundle();
        // The npa extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
        // otherwise a plain request is built.
        extras.putString("npa", "1");

        if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is made on each call, sized to the screen width by buildAdSize.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(buildAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        mAdView.loadAd(adRequest);
        // This runs from every onResume, so the previous AdView is replaced rather than stacked.
        adLayout.removeAllViews();
        adLayout.addView(mAdView);
    }

    /**
     * Converts the screen width from pixels to density-independent units. Example: 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize buildAdSize() {
        //Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getAdSizeForWidth(this, adWidth);
    }

    AdRequest adRequest;
    RelativeLayout adLayout;

    /**
     * Null until loadInterstitialAd runs; showInterstitialOrExit checks for that before using it.
     */
    InterstitialAd interstitialAd;
    AdRequest interstitialRequest;

    /**
     * Builds a request the same way as the banner, replaces any earlier interstitial with a new
     * one and starts loading it. Of the listener callbacks, only onAdClosed acts. Any exception is
     * printed, and the screen carries on without an ad.
     */
    private void loadInterstitialAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitialRequest = new AdRequest.Builder().build();
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);
            interstitialAd.loadAd(interstitialRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad shown by showInterstitialOrExit is what finally exits, so the
                    // back press finishes only after the ad.
                    exitActivity();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back takes the ad or exit path, each of which finishes the screen, unless the global settings
     * opened this screen or ads are removed, in which case it exits directly.
     */
    @Override
    public void onBackPressed() {
        if (!GamingModeState.openedGlobalSettings) {
            if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
                showInterstitialOrExit();
            } else {
                exitActivity();
            }
        } else {
            exitActivity();
        }
    }

    /**
     * When an ad is ready, it is shown and the exit waits for onAdClosed. A missing or still
     * unloaded ad exits at once, and so does one whose load failed, since onAdFailedToLoad does
     * nothing.
     */
    private void showInterstitialOrExit() {

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                exitActivity();
            }
        } else {
            exitActivity();
        }
    }

    /**
     * Calls finish first, then passes this activity to GamingModeState.exit. Both the back path
     * and the ad's close end here.
     */
    private void exitActivity() {
        finish();
        GamingModeState.exit(NotifyWhiteListAppsActivity.this);
    }
}
