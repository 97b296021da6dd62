/*
 * Shows and edits one booster profile, for a single app package or for the global entry, and
 * stores each change as soon as it is made. setupViews reads the package name from the intent and
 * loads the first saved profile from BoosterDatabase. It copies that profile into the switches and
 * seek bars, then registers listeners that write each change back through one save method per
 * setting. The game mode switch dims or enables the whole settings panel. expand and collapse
 * animate the contact and app sub-list rows, and onResume decides whether ads are loaded.
 * GamingModeState.enter in onCreate is paired with GamingModeState.exit in finishActivity, which
 * every back-press path reaches.
 */
package com.ixbevia.gamemode.rs;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.ixbevia.gamemode.rs.customviews.SwitchButton;

import com.google.android.gms.ads.AdListener;
import app.booster.AdPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.booster.AppDialogs;
import app.booster.BoosterDatabase;
import app.booster.BoosterProfile;
import app.booster.GamingModeState;
import com.google.android.gms.ads.InterstitialAd;
import app.booster.SettingsStore;

public class AppSettingsActivity extends AppCompatActivity {
    TextView appNameText, headerDescText;
    SwitchButton gameModeSwitch, wifiSwitch, brightnessSwitch, ringtoneSwitch, mediaSwitch, autoRejectSwitch, notificationSwitch, clearAppsSwitch;
    AppCompatSeekBar brightnessSeekBar, ringtoneSeekBar, mediaSeekBar;
    LinearLayout rejectContactsLayout, notifyContactsLayout, notifyAppsLayout, parentLayout;
    /**
     * Replaced in setupViews by the intent extra. It is the key for every database read and write,
     * and the extra handed to each sub-list activity.
     */
    String packageName = "", appName = "";
    ScrollView scrollView;
    /**
     * Stays null when the database has no row for this package. The first listener that fires then
     * creates it, so later changes on the screen go into the same object.
     */
    BoosterProfile appSettings;
    BoosterDatabase settingsManager;
    RelativeLayout adLayout;
    /**
     * Rebuilt on every onResume through setupAds, depending on the non-personalized ads preference
     * at that moment.
     */
    AdRequest bannerRequest,interstitialRequest;
    /**
     * Null until loadInterstitialAd runs. showInterstitialOrFinish checks for that before showing
     * it.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by GamingModeState.exit in finishActivity, so the activity should leave only
        // through finishActivity.
        GamingModeState.enter(this);
        setupViews();

    }

    private void setupViews() {
        setContentView(R.layout.activity_app_settings);
        // Opened writable once and kept for the activity's life, because every switch and seek bar
        // listener below writes through it.
        settingsManager = new BoosterDatabase(this);
        settingsManager.openWritable();

        packageName = getIntent().getStringExtra(getString(R.string.pkgName));
        appName = getIntent().getStringExtra(getString(R.string.appname));

        appNameText = findViewById(R.id.settings_txt_app_name);

        headerDescText = findViewById(R.id.settings_txt_header_desc);
        appNameText.setText(appName);

        // The global entry is told apart only by comparing the package extra, ignoring case, with
        // the global string resource. For it the header description is hidden.
        if (packageName.equalsIgnoreCase(getString(R.string.global))) {
            headerDescText.setVisibility(View.GONE);
        } else {
            headerDescText.setVisibility(View.VISIBLE);
        }
        scrollView = findViewById(R.id.settings_scroll_view);
        gameModeSwitch = findViewById(R.id.settings_switch_game_mode);
        clearAppsSwitch = findViewById(R.id.settings_switch_clear_apps);
        wifiSwitch = findViewById(R.id.settings_switch_wifi);
        brightnessSwitch = findViewById(R.id.settings_switch_brightness);
        ringtoneSwitch = findViewById(R.id.settings_switch_ringtone);
        mediaSwitch = findViewById(R.id.settings_switch_media);
        autoRejectSwitch = findViewById(R.id.settings_switch_auto_reject);
        notificationSwitch = findViewById(R.id.settings_switch_notification);

        brightnessSeekBar = findViewById(R.id.settings_seek_brightness);
        ringtoneSeekBar = findViewById(R.id.settings_seek_ringtone);
        mediaSeekBar = findViewById(R.id.settings_seek_media);

        rejectContactsLayout = findViewById(R.id.settings_lin_reject_contacts);
        notifyAppsLayout = findViewById(R.id.settings_lin_notify_apps);
        notifyContactsLayout = findViewById(R.id.settings_lin_notify_contacts);
        parentLayout = findViewById(R.id.settings_lin_parent);
        // The panel starts disabled and dimmed. If no profile is saved, it stays that way until
        // the game mode switch is turned on.
        setEnabledRecursive(parentLayout,false);

        // Final so the ringtone and media switch listeners can capture it.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The maximums are set before any saved progress is applied, so that value is not
            // clamped to the SeekBar default maximum of 100 or kept out of range.
            ringtoneSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            mediaSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }

        // Only the first row returned for the package is used. Any further rows are ignored.
        if (settingsManager.getSettings(packageName).size() != 0) {
            appSettings = settingsManager.getSettings(packageName).get(0);
            // The panel is enabled or dimmed to match the saved game mode flag. The switch itself
            // is checked to match further down.
            setEnabledRecursive(parentLayout,appSettings.gameModeEnabled);

            wifiSwitch.setChecked(appSettings.wifiEnabled);
            brightnessSwitch.setChecked(appSettings.brightnessEnabled);
            // Must come before setProgress. With the default maximum of 100, a saved brightness of
            // 180 would be clamped to 100.
            brightnessSeekBar.setMax(255);
            if (appSettings.brightnessEnabled) {
                brightnessSeekBar.setProgress(appSettings.brightnessValue);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            } else {
                brightnessSeekBar.setVisibility(View.GONE);
            }

            ringtoneSwitch.setChecked(appSettings.ringtoneEnabled);
            if (appSettings.ringtoneEnabled) {
                ringtoneSeekBar.setProgress(appSettings.ringtoneValue);
                ringtoneSeekBar.setVisibility(View.VISIBLE);
            } else {
                ringtoneSeekBar.setVisibility(View.GONE);
            }

            mediaSwitch.setChecked(appSettings.mediaEnabled);
            if (appSettings.mediaEnabled) {
                mediaSeekBar.setProgress(appSettings.mediaValue);
                mediaSeekBar.setVisibility(View.VISIBLE);
            } else {
                mediaSeekBar.setVisibility(View.GONE);
            }

            autoRejectSwitch.setChecked(appSettings.autoRejectEnabled);

            notificationSwitch.setChecked(appSettings.notifyEnabled);

            clearAppsSwitch.setChecked(appSettings.clearAppsEnabled);

            gameModeSwitch.setChecked(appSettings.gameModeEnabled);


            // The sub-list rows start collapsed or expanded to match the saved flags. collapse on
            // a view not yet laid out has a measured height of 0, so it simply ends hidden.
            if (appSettings.notifyEnabled) {
                expand(notifyContactsLayout);
                expand(notifyAppsLayout);
            } else {
                collapse(notifyContactsLayout);
                collapse(notifyAppsLayout);
            }

            if (appSettings.autoRejectEnabled) {
                expand(rejectContactsLayout);
            } else {
                collapse(rejectContactsLayout);
            }


        }

        // The three row listeners each open a separate list activity and pass only the package
        // name, so those activities find the same profile by that key.
        notifyContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notifyIntent = new Intent(AppSettingsActivity.this, NotifyWhiteListContactsActivity.class);
                notifyIntent.putExtra(getString(R.string.pkgName), packageName);
                startActivity(notifyIntent);

            }
        });
        notifyAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notifyIntent = new Intent(AppSettingsActivity.this, NotifyWhiteListAppsActivity.class);
                notifyIntent.putExtra(getString(R.string.pkgName), packageName);
                startActivity(notifyIntent);
            }
        });

        rejectContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rejectIntent = new Intent(AppSettingsActivity.this, RejectCallContactsActivity.class);
                rejectIntent.putExtra(getString(R.string.pkgName), packageName);
                startActivity(rejectIntent);
            }
        });

        // Every change listener is registered after the initial state was applied above. The
        // setChecked and setProgress calls during loading therefore fire none of them and save
        // nothing.
        gameModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // With no saved profile, a new one is created here keyed by the trimmed package
                // name. All the other flags keep their defaults.
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                }
                // Each setting is kept twice, as a 1/0 int and as a boolean. Every listener
                // updates both before calling its save method.
                if (isChecked) {
                    appSettings.gameMode = 1;
                } else {
                    appSettings.gameMode = 0;
                }
                appSettings.gameModeEnabled = isChecked;
                // The profile row is saved first, then the per-package game mode flag is set
                // separately. After that the panel is enabled or dimmed to match.
                settingsManager.saveGameMode(appSettings);
                settingsManager.setAppGameMode(packageName, isChecked);
                setEnabledRecursive(parentLayout,isChecked);
                // Only the global entry also pushes the flag to SettingsStore.
                if (packageName.equalsIgnoreCase(getString(R.string.global))){
                    SettingsStore.setGlobalSettings(isChecked, AppSettingsActivity.this);

                }
            }
        });
        clearAppsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                }
                // Unlike the game mode, brightness, ringtone and media listeners, this one sets
                // the package name on every call, not only when it creates the profile.
                appSettings.pkgName = packageName.trim();
                if (isChecked) {
                    appSettings.isClearApps = 1;
                } else {
                    appSettings.isClearApps = 0;
                }
                appSettings.clearAppsEnabled = isChecked;
                settingsManager.saveClearApps(appSettings);
            }
        });

        wifiSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                }

                appSettings.pkgName = packageName.trim();
                if (isChecked) {
                    appSettings.wifi = 1;
                } else {
                    appSettings.wifi = 0;
                }
                appSettings.wifiEnabled = isChecked;
                settingsManager.saveWifi(appSettings);
            }
        });

        brightnessSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    // A newly created profile starts with brightness 0 until the seek bar is
                    // moved.
                    appSettings.brightnessValue = 0;
                }
                if (isChecked) {
                    appSettings.isBrightness = 1;
                } else {
                    appSettings.isBrightness = 0;
                }
                appSettings.brightnessEnabled = isChecked;
                // The maximum is reset so the bar is in the 0–255 range even if no profile was
                // loaded in setupViews.
                brightnessSeekBar.setMax(255);

                if (isChecked) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                } else {
                    brightnessSeekBar.setVisibility(View.GONE);
                }
                // Saved after the seek bar is shown or hidden. The stored value comes from the
                // profile, not from the bar.
                settingsManager.saveBrightness(appSettings);

            }
        });

        ringtoneSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    appSettings.ringtoneValue = 0;

                }
                if (isChecked) {
                    appSettings.isRingtone = 1;
                } else {
                    appSettings.isRingtone = 0;
                }
                appSettings.ringtoneEnabled = isChecked;
                if (isChecked) {
                    // The maximum is read again from the ring stream each time the switch is
                    // turned on. On a device with a maximum of 7, the bar then runs 0–7.
                    ringtoneSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
                    ringtoneSeekBar.setVisibility(View.VISIBLE);
                } else {
                    ringtoneSeekBar.setVisibility(View.GONE);
                }
                settingsManager.saveRingtone(appSettings);

            }
        });
        mediaSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    appSettings.mediaValue = 0;
                }
                if (isChecked) {
                    appSettings.isMedia = 1;
                } else {
                    appSettings.isMedia = 0;
                }
                appSettings.mediaEnabled = isChecked;
                if (isChecked) {
                    // Same as for ringtone, but the maximum comes from the music stream.
                    mediaSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    mediaSeekBar.setVisibility(View.VISIBLE);

                } else {
                    mediaSeekBar.setVisibility(View.GONE);
                }
                settingsManager.saveMedia(appSettings);

            }
        });

        autoRejectSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();

                }
                appSettings.pkgName = packageName.trim();
                if (isChecked) {
                    appSettings.isAutoReject = 1;
                } else {
                    appSettings.isAutoReject = 0;
                }
                appSettings.autoRejectEnabled = isChecked;
                // Saved before the reject-contacts row starts to animate open or closed.
                settingsManager.saveAutoReject(appSettings);
                if (isChecked) {
                    expand(rejectContactsLayout);
                } else {
                    collapse(rejectContactsLayout);
                }
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                }
                appSettings.pkgName = packageName.trim();
                if (isChecked) {
                    appSettings.isNotify = 1;
                } else {
                    appSettings.isNotify = 0;
                }
                appSettings.notifyEnabled = isChecked;
                settingsManager.saveNotify(appSettings);

                if (isChecked) {
                    expand(notifyContactsLayout);
                    expand(notifyAppsLayout);
                    // Posted so the scroll runs after the current message. It moves to the scroll
                    // view's bottom so the two expanding rows come into view.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getBottom());
                        }
                    });
                } else {
                    collapse(notifyContactsLayout);
                    collapse(notifyAppsLayout);

                }
            }
        });


        // Saves on every progress change, whether or not the user caused it, so dragging writes to
        // the database at each step.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A profile first created from the seek bar is marked as brightness-enabled, since
                // moving the bar implies the setting is on.
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    appSettings.isBrightness = 1;
                    appSettings.brightnessEnabled = true;
                }
                appSettings.brightnessValue = progress;
                settingsManager.saveBrightness(appSettings);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        ringtoneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same pattern as brightness: a profile created here is marked ringtone-enabled,
                // and each step is saved.
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    appSettings.isRingtone = 1;
                    appSettings.ringtoneEnabled = true;
                }
                appSettings.ringtoneValue = progress;
                settingsManager.saveRingtone(appSettings);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern for media volume. The value is stored in the stream's own units,
                // bounded by the maximum set from the AudioManager.
                if (appSettings == null) {
                    appSettings = new BoosterProfile();
                    appSettings.pkgName = packageName.trim();
                    appSettings.isMedia = 1;
                    appSettings.mediaEnabled = true;
                }
                appSettings.mediaValue = progress;
                settingsManager.saveMedia(appSettings);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });


    }

    /**
     * Walks the whole subtree depth first, setting both the enabled state and the alpha on every
     * view. Disabled views are drawn at 70% opacity and re-enabled ones at full opacity.
     */
    public void setEnabledRecursive(View view, boolean enabled) {
        if (enabled) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.7f);
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setEnabledRecursive(vg.getChildAt(i), enabled);
            }
        }

    }


    /**
     * Measures the view to get its full height. It then grows the height from that over 500 ms,
     * e.g. with a target of 300 px, the height is 150 px at half time.
     */
    public static void expand(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is set to 1 px before showing, so the view does not first appear at its full
        // size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT, not the fixed target, so later
                // changes to the view's content can still resize it.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height to zero over 500 ms, then hides it. With
     * 300 px at a quarter of the time, the height is 300 − 75 = 225.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame only the visibility changes. The height stays at its last
                // small value until expand resets it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAds();

    }

    /**
     * Ads are hidden if REMOVE_ADS is set or there is no network. Otherwise an EEA user without a
     * stored consent goes to the consent check. Every other user goes on to setupPlayStoreAds.
     */
    private void setupAds() {
        if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AppDialogs.isNetworkAvailable(this)) {
                if (AdPrefs.getInstance().getBoolean("EEA_USER", false)) {
                    if (AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        setupPlayStoreAds();
                    } else {
                        setupEU();
                    }
                } else {
                    setupPlayStoreAds();

                }

            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    /**
     * Ads load only if GOOGLE_PLAY_STORE_USER_ONLY is set. That preference defaults to false, so
     * when it is unset the ad area is hidden.
     */
    private void setupPlayStoreAds() {
        if (AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadBannerAd();
            loadInterstitialAd();
        } else {
            hideAds();
        }

    }

    /**
     * Nothing is loaded here. The consent flow is handed to AppDialogs with this activity.
     */
    private void setupEU(){
        AppDialogs.checkConsent(this, this);
    }

    /**
     * Looks up the ad container each time, since this can run before loadBannerAd has ever set the
     * field.
     */
    private void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void loadBannerAd() {

        Bundle extras = new Bundle();
        // "npa" = "1" is the AdMob network extra that asks for non-personalized ads. It is
        // attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            bannerRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(createAdSize());
        adView.setAdUnitId(EUGeneralHelper.firstDefaultString);
        adView.loadAd(bannerRequest);
        // This runs from every onResume, so the previous AdView is replaced rather than stacked.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the banner size. For
     * example, 1080 px at density 2.625 gives 411.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getAdSizeForWidth(this, adWidth);

    }

    /**
     * Builds the request the same way as the banner. If anything in the setup throws, the
     * exception is printed and the activity simply has no interstitial.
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

            interstitialAd = new InterstitialAd(AppSettingsActivity.this);
            interstitialAd.setAdUnitId(EUGeneralHelper.secondDefaultString);

            interstitialAd.loadAd(interstitialRequest);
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

                // Closing the interstitial is what finishes the activity when back was pressed
                // while it was showing.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finishActivity();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Every branch finishes the activity through finishActivity, at once or after the
     * interstitial closes.
     */
    @Override
    public void onBackPressed() {
        // An interstitial is considered only when GamingModeState.openedGlobalSettings is set and
        // ads are not removed.
        if (GamingModeState.openedGlobalSettings) {
            if (!AdPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
                showInterstitialOrFinish();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * Shows the interstitial only if it is already loaded, and otherwise finishes at once. This
     * way the back press never waits on a load.
     */
    private void showInterstitialOrFinish() {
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

    /**
     * finish is called before GamingModeState.exit, and both run on every path out through the
     * back press or the closed interstitial.
     */
    private void finishActivity() {
        finish();
        GamingModeState.exit(AppSettingsActivity.this);
    }
}
