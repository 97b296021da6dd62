/*
 * Lists the contacts from the device's contacts provider so the user can tick which names to keep
 * for the source package named in the starting intent, and stores that choice through
 * BoosterDatabase. onCreate sets up the views, opens the database and starts a CursorLoader. When
 * the cursor arrives, readContacts turns it into de-duplicated names in the contacts field.
 * LoadContactsTask then marks the names already saved for the source package, sorts them and gives
 * them to the adapter. Checkbox callbacks set the checked flag, and the add button saves checked
 * names and deletes unchecked ones before closing. Ads go through the same preference checks and
 * back-button path as the apps screen.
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
import app.booster.BoosterDatabase;
import app.booster.ContactItem;
import app.booster.ContactSelectionListener;
import app.booster.ContactsAdapter;
import app.booster.GamingModeState;
import app.booster.ProfileItem;

/**
 * Implements the loader callbacks so LoaderManager calls onCreateLoader and onLoadFinished on this
 * activity.
 */
public class NotifyWhiteListContactsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    Button addButton;
    LottieAnimationView animationView;
    RecyclerView recyclerView;
    /**
     * Source package from the intent. It keys the lookup in buildContactList and is stored as the
     * summary of each saved contact.
     */
    String packageName;
    BoosterDatabase database;
    ContactsAdapter contactsAdapter;
    /**
     * Names from the most recent cursor read. buildContactList puts these same ContactItem objects
     * into its result, so the checked flags it sets show here as well.
     */
    List<ContactItem> contacts=new ArrayList<>();
    /**
     * The adapter is built on this list; positions from its listener index the adapter's filtered
     * list, which holds the same objects.
     */
    List<ContactItem> contactItems=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The layout must be set before setupToolbar and the view lookups that follow.
        setContentView(R.layout.activity_contacts);
        setupToolbar();
        recyclerView=(RecyclerView) findViewById(R.id.contact_list_recycler);
        packageName= getIntent().getStringExtra(getString(R.string.pkgName));
        animationView=findViewById(R.id.contacts_animation_view);
        animationView.setVisibility(View.GONE);
        database = new BoosterDatabase(this);
        // Opened writable because saveSelection both saves and deletes; buildContactList reads
        // from it later on the background thread.
        database.openWritable();
        addButton = findViewById(R.id.contacts_list_btn_add_app);
        // The adapter is built on this empty list; LoadContactsTask hands it the real one through
        // setContacts.
        contactItems = new ArrayList<>();

        contactsAdapter = new ContactsAdapter(this, contactItems);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactsAdapter);

        // Loader id 1 must match the case handled in onCreateLoader. LoaderManager keeps the
        // loader across configuration changes and passes its cursor to onLoadFinished. Unlike on
        // the apps screen, the list is therefore not reloaded on each resume.
        LoaderManager.getInstance(this).initLoader(1, null, this);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)  {
                saveSelection();
            }
        });

        // Ticks change only the checked flag on the item; storage changes wait for the add button.
        contactsAdapter.setListener(new ContactSelectionListener()
        {
            @Override
            public void onContactChecked(int position) {
                ContactItem contact = contactsAdapter.filteredContacts.get(position);
                contact.setChecked(true);
            }

            @Override
            public void onContactUnchecked(int position) {
                ContactItem contact = contactsAdapter.filteredContacts.get(position);
                contact.setChecked(false);
            }
        });
    }

    class LoadContactsTask extends AsyncTask<String, String, String> {
        private List<ContactItem> loaded;

        @Override
        public void onPreExecute() {
            // Nothing extra happens before the work, because onCreateLoader already made the
            // animation visible.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Builds the list in the background, sorted once the checked flags are set so checked
            // contacts come first; onPostExecute puts it in the field and the adapter, whose
            // filtered list the checkbox listener reads.
            loaded =buildContactList();
            sortContacts(loaded);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The field is replaced so saveSelection walks the list that is now on screen.
            contactItems = loaded;
            contactsAdapter.setContacts(contactItems);
            contactsAdapter.notifyDataSetChanged();
            // Hides the animation shown in onCreateLoader, which ends the visible load.
            animationView.setVisibility(View.GONE);

        }
    }
    /**
     * Each checked contact goes to saveNotifyContact with its trimmed name as title and the
     * trimmed source package as summary; each unchecked one goes to deleteNotifyContact. The
     * display name is the only key, so two contacts with the same name share one stored choice. It
     * closes with finish alone, which skips GamingModeState.exit.
     */
    private void saveSelection() {

        for(int i=0;i<contactItems.size();i++){
            if(contactItems.get(i).isChecked()){
                ProfileItem item = new ProfileItem();
                item.title = contactItems.get(i).getName().trim();
                item.summary = packageName.trim();
                database.saveNotifyContact(item);
            }
            else {
                database.deleteNotifyContact(contactItems.get(i).getName(),packageName);
            }
        }
        finish();
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only id 1 is handled: the animation is shown here, before the query runs, and any other
        // id gets null.
        switch (id) {
            case 1:
                animationView.setVisibility(View.VISIBLE);
                return createContactsLoader();
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor is read on the main thread into contacts, and then LoadContactsTask marks and
        // sorts them in the background. A new cursor from the loader repeats both steps.
        contacts = readContacts(cursor);
        new LoadContactsTask().execute();
    }

    private void sortContacts(List<ContactItem> contactList) {

        // Sort by name first; the second (stable) sort then moves checked contacts to the top
        Collections.sort(contactList, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem o1, ContactItem o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // Example: Bob checked, Al, and Cy checked become Al, Bob, Cy by name, then Bob, Cy, Al
        // here. The stable sort keeps name order within each group.
        Collections.sort(contactList, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem o1, ContactItem o2) {
                // Swapped arguments put checked contacts before unchecked ones.
                return Boolean.compare(o2.isChecked(), o1.isChecked());
            }
        });
    }

    private Loader<Cursor> createContactsLoader() {

        // Only the display name column is fetched, with no selection, ordered by name ascending so
        // repeated names come back next to each other; readContacts relies on that to drop
        // duplicates. The application context keeps the loader from holding this activity.
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;

        return new CursorLoader(
                getApplicationContext(),
                contentUri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                null,
                new String[] {},
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
    }

    /**
     * Returns an empty list for a null cursor. Otherwise each row that has a name is cleaned and
     * compared only with the last name kept. Example: rows Ann, Ann, Bo give Ann, Bo; a repeat
     * that is not adjacent would be kept twice.
     */
    private List<ContactItem> readContacts(Cursor cursor) {
        String lastName = "0";
        String name = null;
        final List<ContactItem> contacts = new ArrayList<>();
        if ((cursor != null)) {
            try {
                // The column index is looked up once, since DISPLAY_NAME is the only projected
                // column.
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    // A contact without a display name cannot be stored by name, so it is skipped.
                    if (cursor.isNull(nameIndex)) continue;
                    // Apostrophes become spaces before trimming, so "O'Neil" is kept as "O Neil".
                    name = (cursor.getString(nameIndex)).replaceAll("'", " ").trim();
                    if (!name.equals(lastName)) {
                        ContactItem contact=new ContactItem(name);
                        contacts.add(contact);
                        // Prints each kept name to standard output.
                        System.out.println("ContactFragment.readContact ==>" + name);
                        lastName = name;
                    }
                }
            } finally {
                // The loader owns the cursor and hands it over again when the screen comes back, so it
                // is rewound, even if reading a row throws, and never closed here.
                cursor.moveToPosition(-1);
            }
        }

        return contacts;
    }

    /**
     * Runs on the background thread from LoadContactsTask and reads the contacts field filled by
     * onLoadFinished. A contact is checked when any stored title for the source package equals its
     * name, ignoring case.
     */
    public List<ContactItem> buildContactList() {

        List<ContactItem> contactItems = new ArrayList<>();
        List<ProfileItem> selectedItems = database.getNotifyContactsBySource(packageName);

        // debug text, built but not used
        new StringBuilder().append(selectedItems.size()).append("---").append(packageName);

        for (int i = 0; i<contacts.size(); i++) {

            ContactItem contact = contacts.get(i);

            for(int j=0;j<selectedItems.size();j++){

                new StringBuilder().append(selectedItems.get(j).title.trim()).append("---").append(contacts.get(i).getName());

                // Both sides are trimmed, titles on save and names in readContacts, so the match
                // is on the name text alone, ignoring case.
                if(selectedItems.get(j).title.equalsIgnoreCase(contacts.get(i).getName())){
                    contact.setChecked(true);
                }
            }
            // Each contact is added, checked or not, so the list shows all names with the saved
            // ones ticked.
            contactItems.add(contact);
        }

        return contactItems;
    }

    /**
     * There is nothing to release, because readContacts keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Same toolbar setup as the apps screen, with its own title text.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Contacts List");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded SearchView use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        setupSearch(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering rebuilds the adapter's filteredContacts, which checkbox positions
                // index.
                contactsAdapter.getFilter().filter(s);
                return true;
            }
        });
    }

    /**
     * Only ads are refreshed here; the contact list comes from the loader callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadAdsByConsent();
    }

    /**
     * Same decision tree as the apps screen, with each preference defaulting to false. Removed ads
     * or no network hides the placeholder, and an EEA user without stored consent gets the consent
     * dialog. Everyone else goes on to loadAdsForPlayUsers.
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

        // If GOOGLE_PLAY_STORE_USER_ONLY is not set, neither the banner nor the interstitial
        // loads.
        if (AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            showBannerAd();
            loadInterstitialAd();
        } else {
            // Hide Ads Place Holder
            hideAdLayout();
        }
    }

    private void hideAdLayout() {
        // Stores the layout in the field shared with showBannerAd.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void showBannerAd() {

        Bundle extras = new Bundle();
        // The npa extra goes into the request only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(buildAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        mAdView.loadAd(adRequest);
        // Runs from every onResume; the previous AdView is replaced rather than stacked.
        adLayout.removeAllViews();
        adLayout.addView(mAdView);
    }

    /**
     * Screen width in pixels divided by density gives the ad width in dp; for example, 720 px at
     * density 2.0 gives 360.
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
     * Stays null if ads never load on this screen, and showInterstitialOrExit handles that by
     * exiting directly.
     */
    InterstitialAd interstitialAd;
    AdRequest interstitialRequest;

    /**
     * A new interstitial replaces any previous one on each resume that reaches this point. Load
     * errors are ignored, and any exception is printed without stopping the screen.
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
                    // Closing the ad completes the back press that showed it.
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
     * Takes either the ad path or a direct exit, each of which finishes the screen, just like the
     * apps screen.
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
     * Shows a loaded ad and leaves the exit to onAdClosed; otherwise it exits straight away.
     */
    private void showInterstitialOrExit() {
        if(interstitialAd!=null){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }else{
                exitActivity();
            }
        }else{
            exitActivity();
        }
    }

    /**
     * Finishes before passing this activity to GamingModeState.exit.
     */
    private void exitActivity(){
        finish();
        GamingModeState.exit(NotifyWhiteListContactsActivity.this);
    }
}
