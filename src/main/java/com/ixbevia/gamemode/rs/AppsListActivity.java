/*
 * Lists the device's installed non-system apps, marks the ones already stored in the database as
 * selected, and lets the user change that selection before saving it. Each resume starts a
 * LoadAppsTask. It builds and sorts a fresh list off the main thread, then hands it to the adapter
 * and replaces appList on the main thread. Check callbacks flip the flag on items taken from the
 * adapter's filtered list, and saveSelection reads the flags back from appList. The add button
 * stores every flagged app, deletes all stored rows for every unflagged one, and finishes the
 * screen.
 */
package com.ixbevia.gamemode.rs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.booster.AppModel;
import app.booster.AppListAdapter;
import app.booster.BoosterApp;
import app.booster.BoosterDatabase;
import app.booster.ContactSelectionListener;
import app.booster.GamingModeState;

public class AppsListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button addAppButton;
    AppListAdapter appsAdapter;

    /**
     * Each resume replaces this list, and the adapter gets the same object through setItems.
     * Listener positions index the adapter's filtered list, which holds the same objects.
     */
    List <BoosterApp> appList = new ArrayList<>();

    LottieAnimationView loadingAnimation;
    /**
     * Opened writable in initViews; buildAppList reads it from the background task and
     * saveSelection writes to it from the main thread.
     */
    BoosterDatabase whitelistDb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with GamingModeState.exit in closeActivity, which every back press reaches.
        GamingModeState.enter(this);
        initViews();
    }
    
    private void initViews() {
        setContentView(R.layout.activity_apps_list);
        setupToolbar();
        // The database is opened here in onCreate, so it is ready before onResume starts the first
        // LoadAppsTask that reads it.
        whitelistDb = new BoosterDatabase(this);
        whitelistDb.openWritable();


        addAppButton = findViewById(R.id.app_list_btn_add_app);
        recyclerView = findViewById(R.id.app_list_recycler);
        loadingAnimation = findViewById(R.id.app_list_animation_view);
        // Stays hidden until LoadAppsTask.onPreExecute shows it, and is hidden again in
        // showResults.
        loadingAnimation.setVisibility(View.GONE);

        // The adapter starts with the empty initial list; real items only arrive through setItems
        // in showResults.
        appsAdapter = new AppListAdapter(this, appList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appsAdapter);

        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelection();
            }
        });

        // Positions come from the adapter's filtered list, so a row checked while a search is
        // active still maps to the app shown in that row.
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
                BoosterApp app = appsAdapter.filteredItems.get(position);
                app.setFlagged(false);

            }
        });
    }



    /**
     * Walks all of appList, not only the filtered rows, so every loaded app is either saved or
     * cleared. For example, with A flagged and B and C unflagged, A is saved with isAdd 1 and its
     * enabled state, while B and C are removed from all five tables.
     */
    private void saveSelection() {
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isFlagged())
            {

                // Inside this branch isFlagged is true, so isAdd is always 1 and isAddEnabled
                // always true.
                int flagged_selected = appList.get(i).isFlagged() ? 1 : 0;
                // The enabled state is stored twice, as 0 or 1 in isGameMode and as a boolean in
                // isGameModeEnabled.
                int isEnabled = appList.get(i).isEnabled() ? 1 : 0;

                AppModel dbModel = new AppModel();
                // The stored name is trimmed, and buildAppList also compares trimmed names,
                // ignoring case.
                dbModel.pkgName = appList.get(i).getPackageName().trim();
                dbModel.name = appList.get(i).getLabel().trim();
                dbModel.isAdd = flagged_selected;
                dbModel.isAddEnabled = flagged_selected != 0;
                dbModel.isGameMode = isEnabled;
                dbModel.isGameModeEnabled = isEnabled != 0;

                whitelistDb.saveAppModel(dbModel);
            } else {
                // Unselected apps are removed from every stored table
                String packageName = appList.get(i).getPackageName();
                whitelistDb.deleteAppModel(packageName);
                whitelistDb.deleteNotifyContactsBySource(packageName);
                whitelistDb.deleteRejectAppsBySource(packageName);
                whitelistDb.deleteNotifyAppsBySource(packageName);
                whitelistDb.deleteSettings(packageName);
            }
        }
        finish();
    }

    // Two stable sorts: selected apps first, each group ordered by label
    private void sortApps(List<BoosterApp> mList) {
        // Labels compare with String.compareTo, which is case-sensitive, so "Zoo" sorts before
        // "alpha".
        Collections.sort(mList, new Comparator<BoosterApp>() {
            @Override
            public int compare(BoosterApp o1, BoosterApp o2) {

                return compareByName(o1, o2);
            }

            public int compareByName(BoosterApp o1, BoosterApp o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });

        // Collections.sort is stable, so this pass keeps the label order within each group. For
        // example, Zed (flagged), Alpha, Mail (flagged) sorts to Alpha, Mail, Zed by name, and
        // then to Mail, Zed, Alpha here.
        Collections.sort(mList, new Comparator<BoosterApp>() {
            @Override
            public int compare(BoosterApp o1, BoosterApp o2) {

                return compareByChecked(o1, o2);
            }

            public int compareByChecked(BoosterApp o1, BoosterApp o2) {
                // Passing o2 before o1 reverses Boolean's false-before-true order, so flagged apps
                // come first.
                return Boolean.compare(o2.isFlagged(), o1.isFlagged());
            }
        });

    }

    @Override
    public void onResume() {
        // Runs on every resume and rebuilds the flags from the database alone. Once it finishes,
        // checks that were made but not saved are replaced by the stored selection.
        new LoadAppsTask().execute(new String[0]);
        super.onResume();
    }

    /**
     * Matches each installed app against every saved model, so the cost is installed × saved
     * comparisons. A duplicate saved row only sets the same flag again. Apps that are saved but no
     * longer installed are never added to the list.
     */
    public List <BoosterApp> buildAppList() {
        List<BoosterApp> appList = new ArrayList<>();
        List<AppModel> savedApps = whitelistDb.getAllAppModels();

        List<BoosterApp> list = getInstalledApps();
        for (int i = 0; i < list.size(); i++) {

            BoosterApp app = list.get(i);
            for (int j = 0; j < savedApps.size(); j++)
            {
                if (savedApps.get(j).pkgName.trim().equalsIgnoreCase(list.get(i).getPackageName().trim()))
                {
                    app.setFlagged(true);
                }
            }
            appList.add(app);

        }
        return appList;
    }

    private List<BoosterApp> getInstalledApps() {
        List<BoosterApp> appList = new ArrayList<BoosterApp>();
        // Labels and icons are loaded for every package in this loop, which runs on the background
        // thread through loadApps.
        List<PackageInfo> packInfos = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo p = packInfos.get(i);

            if (!isSystemApp(p)) {
                BoosterApp app = new BoosterApp(
                        p.applicationInfo.packageName,
                        p.applicationInfo.loadLabel(getPackageManager()).toString(),
                        p.applicationInfo.loadIcon(getPackageManager()));

                appList.add(app);
            }
        }
        return appList;
    }

    private boolean isSystemApp(PackageInfo p) {
        // Updated system apps keep FLAG_SYSTEM, so they are excluded as well.
        return (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void setupSearch(SearchView searchView) {
        // onQueryTextChange passes each query text to the adapter's filter and returns true;
        // onQueryTextSubmit returns false.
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
     * The String type parameters carry nothing. The loaded field passes the sorted list from
     * doInBackground to onPostExecute, which the framework runs on the main thread after the
     * background work ends.
     */
    class LoadAppsTask extends AsyncTask<String, String, String> {
        private List<BoosterApp> loaded;

        private LoadAppsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            return loadApps(params);
        }

        @Override
        public void onPostExecute(String result) {
            showResults(result);
        }


        public String loadApps(String... args) {
            loaded = buildAppList();
            sortApps(loaded);

            return null;
        }

        public void showResults(String result) {
            // appList is reassigned only here, on the main thread, after sorting has finished. The
            // click handler and the check listeners therefore always see a complete list.
            appList = loaded;
            appsAdapter.setItems(appList);
            appsAdapter.notifyDataSetChanged();
            loadingAnimation.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingAnimation.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Apps List");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Without this, the SearchView keeps its default maximum width instead of filling the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        setupSearch(searchView);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow goes through onBackPressed, so GamingModeState.exit runs for it
            // too.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        GamingModeState.exit(this);
    }

}
