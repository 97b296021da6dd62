/*
 * Lets the user pick contacts from the device address book to link with a package name passed in
 * the intent, and saves the result in the booster database: checked contacts are stored as reject
 * entries and unchecked ones are deleted. A CursorLoader reads display names, readContacts turns
 * the rows into items, and ContactsLoadTask marks contacts that are already saved and sorts them
 * with checked ones first, off the main thread, before giving the list to the adapter. Text typed
 * into the search view filters the adapter. On each resume, banner and interstitial ads load
 * behind preference, network and consent checks. Back press shows a loaded interstitial, and the
 * screen finishes once it closes.
 */
package com.ixbevia.gamemode.rs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.booster.AdPrefs;
import app.booster.AppDialogs;
import app.booster.BoosterDatabase;
import app.booster.ContactItem;
import app.booster.ContactSelectionListener;
import app.booster.ContactsAdapter;
import app.booster.GamingModeState;
import app.booster.ScheduleItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class RejectCallContactsActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Read from the intent extra keyed by the pkgName string resource; it becomes the summary of
     * each saved entry and the filter for reading saved entries, so it must be non-null before
     * saving.
     */
    String packageName;
    BoosterDatabase contactStore;
    /**
     * Items built from the latest cursor delivery; markSelectedContacts reads this list and sets
     * checked flags on these same objects.
     */
    List<ContactItem> contacts = new ArrayList<>();
    /**
     * The list on screen and the one saveSelectedContacts walks; empty until the first
     * ContactsLoadTask finishes, so saving before then only finishes the screen.
     */
    List<ContactItem> contactItems = new ArrayList<>();
    Button addAppButton;
    LottieAnimationView animationView;
    RecyclerView recyclerView;
    ContactsAdapter adapter;
    RelativeLayout adLayout;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    AdRequest interstitialRequest;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_contacts);
        setupToolbar();
        packageName = getIntent().getStringExtra(getString(R.string.pkgName));
        contactStore = new BoosterDatabase(this);
        contactStore.openWritable();
        addAppButton = (Button) findViewById(R.id.contacts_list_btn_add_app);
        recyclerView = (RecyclerView) findViewById(R.id.contact_list_recycler);
        animationView = (LottieAnimationView) findViewById(R.id.contacts_animation_view);
        animationView.setVisibility(View.GONE);
        contactItems = new ArrayList<>();
        adapter = new ContactsAdapter(this, contactItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Loader id 1 is the only id onCreateLoader accepts; any other id yields null.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        // The add button commits the check state of every loaded contact, not just the ones the
        // filter shows.
        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                saveSelectedContacts();
            }
        });
        adapter.setListener(new ContactSelectionListener() {
            @Override
            public void onContactChecked( int i) {
                // The index is a position in the adapter's filtered list; the item is changed in
                // place.
                ContactItem contactItem = adapter.filteredContacts.get(i);
                contactItem.setChecked(true);
            }

            @Override
            public void onContactUnchecked( int i) {
                ContactItem contactItem = adapter.filteredContacts.get(i);
                contactItem.setChecked(false);
            }
        });
    }

    /**
     * Writes the whole list, not just the changes: each checked item is saved and each unchecked
     * item is deleted by name and package. For example, [Amy checked, Bob unchecked] saves (Amy,
     * pkg) and deletes (Bob, pkg). The screen then closes.
     */
    private void saveSelectedContacts() {
        for (int i = 0; i < contactItems.size(); i++) {
            if (contactItems.get(i).isChecked()) {
                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.title = contactItems.get(i).getName().trim();
                scheduleItem.summary = packageName.trim();
                contactStore.saveRejectApp(scheduleItem);
            } else {
                contactStore.deleteRejectApp(contactItems.get(i).getName(), packageName);
            }
        }
        this.finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader( int loaderID, Bundle bundle) {
        if (loaderID == 1) {
            animationView.setVisibility(View.VISIBLE);
            return createContactsLoader();
        }
        return null;
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader,  Cursor data) {
        // Called again whenever the loader delivers a new cursor, so each delivery rebuilds the
        // list and starts a fresh task.
        contacts = readContacts(data);
        // Marking against the saved store, then sorting, runs off the main thread; the adapter is
        // given the list and redrawn in onPostExecute on the main thread.
        new ContactsLoadTask().execute();
    }

    /**
     * Two passes make one order. By name, [Cal checked, Amy, Bob checked] becomes [Amy, Bob
     * checked, Cal checked]; by checked flag it then becomes [Bob, Cal, Amy]. Boolean.compare with
     * the arguments swapped puts true before false.
     */
    private void sortContacts( List<ContactItem> contactItems) {
        Collections.sort(contactItems, new Comparator<ContactItem>() {
            @Override
            public int compare( ContactItem contactItem, ContactItem contactItem1) {
                return compareByName(contactItem, contactItem1);
            }

            public int compareByName( ContactItem contactItem, ContactItem o2) {
                return contactItem.getName().compareTo(o2.getName());
            }
        });
        // Checked contacts first; the sort is stable, so names stay in order
        Collections.sort(contactItems, new Comparator<ContactItem>() {
            @Override
            public int compare( ContactItem contactItem, ContactItem contactItem1) {
                return compareByChecked(contactItem, contactItem1);
            }

            public int compareByChecked( ContactItem contactItem, ContactItem o2) {
                return Boolean.compare(o2.isChecked(), contactItem.isChecked());
            }
        });
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader) {
    }

    /**
     * Queries only the display-name column with no selection, sorted ascending, so readContacts
     * gets equal names next to each other.
     */
    private Loader<Cursor> createContactsLoader() {
        final String[] CONTACTS_SUMMARY_PROJECTION = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME
        };
        String sortOrder =
                ContactsContract.Contacts.DISPLAY_NAME + " ASC";
        Uri baseUri = ContactsContract.Contacts.CONTENT_URI;
        return new CursorLoader(getApplicationContext(),
                baseUri, CONTACTS_SUMMARY_PROJECTION,
                null, new String[]{}, sortOrder);
    }

    /**
     * Turns cursor rows into items. Apostrophes become spaces and the name is trimmed, then a name
     * equal to the one just kept is dropped. Because of the query's sort, "Ann", "Ann", "Bo" gives
     * [Ann, Bo]. A null cursor yields an empty list.
     */
    private List<ContactItem> readContacts( Cursor data) {
        List<ContactItem> contacts = new ArrayList<>();
        String oldName = "0";
        if (data != null) {
            try {
                int columnNamePosition = data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                while (data.moveToNext()) {
                    // A contact without a display name cannot be stored by name, so it is skipped.
                    if (data.isNull(columnNamePosition)) continue;
                    String name = data
                            .getString(columnNamePosition)
                            .replaceAll("'", " ");
                    name = name.trim();
                    if (name.equals(oldName)) continue;
                    contacts.add(new ContactItem(
                            name
                    ));
                    System.out.println("ContactFragment.readContact ==>" + name);
                    oldName = name;
                }
            } finally {
                // The loader owns the cursor and hands it over again when the screen comes back, so it
                // is rewound, even if reading a row throws, and never closed here.
                data.moveToPosition(-1);
            }
        }
        return contacts;
    }

    /**
     * Matches each loaded contact against the entries saved for packageName, ignoring case. This
     * only ever sets flags to true and never clears them, and it checks every saved entry for
     * every contact.
     */
    public List<ContactItem> markSelectedContacts() {
        List<ContactItem> contactItems = new ArrayList<>();
        ContactItem contactItem;
        List<ScheduleItem> savedContacts = contactStore.getRejectAppsBySource(packageName);
        // Mutates the shared items from contacts in place, so contacts and the returned list hold
        // the same objects after this runs.
        for (int i = 0; i < contacts.size(); i++) {
            contactItem = contacts.get(i);
            for (int j = 0; j < savedContacts.size(); j++) {
                if (savedContacts.get(j).title.equalsIgnoreCase(contacts.get(i).getName())) {
                    contactItem.setChecked(true);
                }
            }
            contactItems.add(contactItem);
        }
        return contactItems;
    }

    private void setupToolbar() {
        // The action bar's own title is hidden, and the toolbar's TextView shows the fixed heading
        // instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText("Contacts List");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        // Lets the expanded search field span the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        setupSearch(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each change to the query text re-filters the adapter, so the list narrows as the user types.
     * Returning false on submit leaves the submit to the search view's default handling.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange( String query) {
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit( String query) {
                return false;
            }
        });
    }

    /**
     * The loaded field carries the result from doInBackground to onPostExecute; the activity's
     * lists are reassigned only in refreshList, on the main thread.
     */
    class ContactsLoadTask extends AsyncTask<String, String, String> {
        private List<ContactItem> loaded;

        private ContactsLoadTask() {
        }

        public String prepareContacts( String... newText) {
            // Builds a fresh list, sorted once the checked flags are set so checked contacts come
            // first; refreshList hands it to contactItems and the adapter on the main thread.
            loaded = markSelectedContacts();
            sortContacts(loaded);
            return null;
        }

        public void refreshList( String strings) {
            // Swaps the list in and redraws the adapter on the main thread.
            contactItems = loaded;
            adapter.setContacts(contactItems);
            adapter.notifyDataSetChanged();
            animationView.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground( String... strings) {
            return prepareContacts(strings);
        }

        @Override
        public void onPostExecute( String s) {
            refreshList(s);
        }
    }

    /**
     * Ads are rechecked and reloaded every time the screen comes to the foreground, not once per
     * creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAds();
    }

    private void loadAds() {
        // Order of checks: removed ads, then network access, then the EEA consent flag, and
        // only then a request. An EEA user who has not yet answered sees the consent dialog and no
        // ad on this resume.
        if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            boolean isNetworkAvailable = AppDialogs.isNetworkAvailable(this);
            if (isNetworkAvailable) {
                boolean isGDPREnabledCountry = AdPrefs.getInstance().getBoolean("EEA_USER", false);
                if (isGDPREnabledCountry) {
                    boolean isThirdPartyPermissionAsked = AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isThirdPartyPermissionAsked) {
                        loadAdsIfPermitted();
                    } else {
                        AppDialogs.checkConsent(this, this);
                    }
                } else {
                    loadAdsIfPermitted();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    /**
     * Ads appear only when the Play Store user flag is set; otherwise the ad area is hidden, just
     * as when ads are removed or there is no network.
     */
    private void loadAdsIfPermitted() {
        boolean isGooglePlayStoreAvaliable = AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (isGooglePlayStoreAvaliable) {
            showBannerAd();
            loadInterstitialAd();
        } else {
            hideAds();
        }
    }

    /**
     * Collapses the ad container so it takes no space in the layout.
     */
    private void hideAds() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * The npa extra is attached only when the non-personalized preference is set; otherwise a
     * plain request is built.
     */
    private void showBannerAd() {
        // "npa" = "1" asks for non-personalized ads
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Looked up again on each call; every resume that reaches here replaces the AdView in this
        // layout.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        final AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        adView.loadAd(adRequest);
        // Clears the previous banner before adding the new one, so the container holds one banner
        // at a time.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Converts the screen width from pixels to density-independent units to size an adaptive
     * banner. For example, 1080 px at density 3.0 gives 360, and the width is truncated toward
     * zero.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getAdSizeForWidth(this, adWidth);
    }

    /**
     * Builds a new interstitial on every resume and replaces the field. If anything throws, the
     * error is printed and the field keeps its earlier value, which may be null, so back press
     * then exits directly.
     */
    private void loadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitialRequest = new AdRequest.Builder().build();
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);
            interstitialAd.loadAd(interstitialRequest);
            // The listener is attached after loadAd is called. Its only effect is to finish the
            // screen when the ad is closed; load failures and other callbacks do nothing.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    exitActivity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // No default back handling here: every path below finishes the screen, the ad path once
        // the interstitial is closed.
        // A skip flag or removed ads bypasses the interstitial and exits at once.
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
     * Exits at once when no ad exists or the ad has not finished loading. When it is shown, the
     * exit waits for onAdClosed.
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
     * Finishes this activity first, then hands control to GamingModeState.exit with this activity
     * as the argument.
     */
    private void exitActivity() {
        finish();
        GamingModeState.exit(this);
    }
}
