/*
 * Runs the app's start screen: it keeps an auto-mode switch in step with whether AppLaunchService
 * is running, gates the home and global-settings screens behind runtime permissions and two
 * special accesses, sells an ad-removal item and shows a native ad unless ads are removed. A tile
 * tap requests runtime permissions, stores the target screen in pendingDestination, then
 * checkPermissionsAndProceed walks notification-listener access and then write-settings access.
 * pendingPermission tells the shared dialog which access it is asking for. Each trip to a settings
 * screen ends in onActivityResult, which re-checks access and either shows the dialog again or
 * opens the pending screen. Purchases that arrive through onPurchasesUpdated set the REMOVE_ADS
 * flag in AdPrefs, which every ad path reads first.
 */
package com.ixbevia.gamemode.rs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixbevia.gamemode.rs.firebase.EveningNotifyService;
import com.ixbevia.gamemode.rs.firebase.MorningNotifyService;
import com.ixbevia.gamemode.rs.firebase.ReBootReceiver;
import com.ixbevia.gamemode.rs.services.AppLaunchService;

import java.util.ArrayList;
import java.util.List;

import app.booster.AdPrefs;
import app.booster.AppDialogs;
import app.booster.AutoStartHelper;
import app.booster.GamingModeState;
import app.booster.PermissionCallback;
import app.booster.PermissionRequest;
import app.booster.SettingsStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import app.booster.ConsumeParams;
import app.booster.ConsumeResponseListener;
import app.booster.BillingClient;
import app.booster.BillingClientStateListener;
import app.booster.BillingFlowParams;
import app.booster.BillingResult;
import app.booster.Purchase;
import app.booster.PurchasesUpdatedListener;
import app.booster.SkuDetails;
import app.booster.SkuDetailsParams;
import app.booster.SkuDetailsResponseListener;

import rb.exit.nativelibrary.MyExitView;

/**
 * Registered as the billing client's PurchasesUpdatedListener, so results of a purchase flow
 * started in purchaseAdRemoval come back to onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built in initViews before any other use; restorePurchases, purchaseAdRemoval and
     * handlePurchase all go through this one instance.
     */
    private BillingClient billingClient;

    ImageView infoImage,adFreeImage;
    /**
     * Set to this in initViews and passed as the second activity argument to
     * AppDialogs.showExitDialog.
     */
    public Activity currentActivity;
    Animation pushAnimation;

    SwitchCompat autoModeSwitch;
    ImageView autoModeInfoImage;
    RelativeLayout startLayout,settingsLayout,guideLayout;
    ImageView settingsImage;
    TextView onOffText;
    /**
     * Read once in initViews, after the stored value has been overwritten from the service's
     * running state, so it mirrors that state.
     */
    boolean autoModeEnabled;

    /**
     * The three request codes must stay distinct, because onActivityResult tells the usage-access,
     * write-settings and notification-listener screens apart only by these values.
     */
    int usageAccessRequestCode=101;
    int manageWriteRequestCode=102;
    int notificationRequestCode=103;
    /**
     * Empty until a granted permission request sets it to destinationHome or destinationSettings;
     * openPendingScreen does nothing while it matches neither.
     */
    String pendingDestination="";
    String destinationHome="home";
    String destinationSettings="settings";
    /**
     * Chooses the text and the Allow action in showPermissionDialog; if it matches neither
     * constant, the header stays blank and Allow only dismisses.
     */
    String pendingPermission="";
    String manageWritePermission="manage_write";
    String notificationPermission="notification_access";


    /**
     * All setup happens in initViews, so a recreated activity repeats the whole sequence,
     * including the billing connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        // Must run before every findViewById below, or those lookups return null.
        setContentView(R.layout.activity_start);

        currentActivity=this;
        MyExitView.a(this);
        // An empty builder enables no checks, so this replaces any VM policy in force for the
        // process with one that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        pushAnimation= AnimationUtils.loadAnimation(this,R.anim.view_push);

        // setListener(this) routes purchase results to onPurchasesUpdated; the client is then used
        // for both the restore query and later purchases.
        billingClient= BillingClient
                .newBuilder(StartActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Start the setup of billing
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
        });
        // Sets REMOVE_ADS when the store already lists the ad-removal item, before the ad checks
        // at the end of this method read the flag.
        restorePurchases();


        autoModeSwitch=(SwitchCompat)findViewById(R.id.start_switch_auto_mode);
        autoModeInfoImage=(ImageView)findViewById(R.id.start_img_info_auto_mode);

        startLayout=(RelativeLayout)findViewById(R.id.start_rel_start);
        settingsLayout=(RelativeLayout)findViewById(R.id.start_rel_settings);
        guideLayout=(RelativeLayout)findViewById(R.id.start_rel_guide);
        settingsImage=(ImageView)findViewById(R.id.start_img_settings);
        onOffText=(TextView)findViewById(R.id.start_txt_on_off);

        // The stored auto-mode value is overwritten from whether AppLaunchService is actually
        // running, so a value saved before the service was killed does not survive.
        if(isAutoStartServiceRunning()){
            SettingsStore.setAutoMode(true, this);
        }
        else {
            SettingsStore.setAutoMode(false, this);
        }

        autoModeEnabled= SettingsStore.isAutoMode(this);

        if(autoModeEnabled){
            // The checked state is set before the listener is attached, so this initial sync does
            // not start or stop the service.
            autoModeSwitch.setChecked(true);
        }
        else {
            autoModeSwitch.setChecked(false);
        }

        // Turning on needs usage access; turning off always stores false and stops the service.
        autoModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Intent intent=new Intent(getApplicationContext(), AppLaunchService.class);

                if(isChecked){

                    // Without usage access the switch is forced back off and the explanation
                    // dialog is shown; onActivityResult finishes enabling once access comes back
                    // granted.
                    if(!hasUsageAccess()) {
                        // Because the state really changes from on to off, this re-enters the
                        // listener with false, which also stores false and calls stopService
                        // before the dialog opens.
                        autoModeSwitch.setChecked(false);
                        showUsageAccessDialog();
                    }
                    else {
                        // Already checked, so this does not re-enter the listener.
                        autoModeSwitch.setChecked(true);
                        SettingsStore.setAutoMode(true, StartActivity.this);
                        startService(intent);
                    }

                }
                else {
                    autoModeSwitch.setChecked(false);
                    SettingsStore.setAutoMode(false, StartActivity.this);
                    stopService(intent);
                }
            }
        });

        // The info icon plays the push animation, then explains auto-start permission.
        autoModeInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                showAutoStartDialog();
            }
        });

        // The start tile asks for runtime permissions; only on a full grant does it record the
        // home destination and go on to the special-access checks.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ANSWER_PHONE_CALLS exists only from API 26, so it is requested only there; the
                // two branches otherwise ask for the same set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    PermissionRequest.with(StartActivity.this)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ANSWER_PHONE_CALLS,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS)
                            .listener(new PermissionCallback()  {
                                @Override
                                public void onGranted() {
                                    Log.e("Permission:","Permission Granted!");
                                    // The destination must be stored before
                                    // checkPermissionsAndProceed, because the target screen may
                                    // only open later from onActivityResult.
                                    pendingDestination=destinationHome;
                                    checkPermissionsAndProceed();
                                }

                                @Override
                                public void onDenied(List<String> denied) {
                                    // A denial only logs; no screen opens and pendingDestination
                                    // keeps its previous value.
                                    Log.e("Permission:","Permission Denied!");
                                }
                            })
                            .request();
                }
                else {
                    PermissionRequest.with(StartActivity.this)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS)
                            .listener(new PermissionCallback()  {
                                @Override
                                public void onGranted() {
                                    Log.e("Permission:","Permission Granted!");
                                    pendingDestination=destinationHome;
                                    checkPermissionsAndProceed();
                                }

                                @Override
                                public void onDenied(List<String> denied) {
                                    Log.e("Permission:","Permission Denied!");
                                }
                            })
                            .request();
                }
            }
        });

        // Same permission flow as the start tile, except that a grant targets the global settings
        // screen.
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    PermissionRequest.with(StartActivity.this)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ANSWER_PHONE_CALLS,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS)
                            .listener(new PermissionCallback()  {
                                @Override
                                public void onGranted() {
                                    Log.e("Permission:","Permission Granted!");
                                    pendingDestination=destinationSettings;
                                    checkPermissionsAndProceed();
                                }

                                @Override
                                public void onDenied(List<String> denied) {
                                    Log.e("Permission:","Permission Denied!");
                                }
                            })
                            .request();
                }
                else {
                    PermissionRequest.with(StartActivity.this)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS)
                            .listener(new PermissionCallback()  {
                                @Override
                                public void onGranted() {
                                    Log.e("Permission:","Permission Granted!");
                                    pendingDestination=destinationSettings;
                                    checkPermissionsAndProceed();
                                }

                                @Override
                                public void onDenied(List<String> denied) {
                                    Log.e("Permission:","Permission Denied!");
                                }
                            })
                            .request();
                }
            }
        });

        // The guide opens at once, with no permission checks.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuide();
            }
        });

        infoImage=(ImageView)findViewById(R.id.img_info);
        adFreeImage=(ImageView)findViewById(R.id.img_ad_free);
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                openInfo();
            }
        });
        adFreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                showPurchaseDialog();
            }
        });

        // The reboot receiver and both notify services are started only while ads are not removed,
        // so a restored purchase found earlier skips them.
        if(!AdPrefs.getInstance().getBoolean("REMOVE_ADS",false)){
            enableBootReceiversAndServices();
        }

    }

    /**
     * Compares each running service's class name with AppLaunchService's fully qualified name;
     * returns false when no entry matches, including an empty list.
     */
    private boolean isAutoStartServiceRunning(){

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if(AppLaunchService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the dialog_rate layout; the Cancel button is shown only when AutoStartHelper reports
     * auto-start settings available on this device.
     */
    private void showAutoStartDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        final Button yesBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header=(TextView)dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView textMessage=(TextView)dialog.findViewById(R.id.dialog_conform_txt_message);

        String message="Some device stop service when user clear app from recent task.\n\n" +
                "Some device stop service after some time automatically.\n\n" +
                "For this type of issue you need to allow Auto Start Permission for this app.";
        // trim only strips leading and trailing whitespace; the blank lines between paragraphs
        // stay.
        message=message.trim();
        header.setText("Auto Start");
        textMessage.setText(message);
        // Hidden by default; the check below shows it again only when auto-start settings can be
        // opened.
        cancelBtn.setVisibility(View.GONE);

        // Captured by the Yes listener below; it decides whether Yes opens the settings or only
        // closes the dialog.
        boolean autoStartRequired= AutoStartHelper.getInstance().isAutoStartAvailable(this);

        if(autoStartRequired){
            yesBtn.setText("Auto Start");
            cancelBtn.setText("Cancel");
            cancelBtn.setVisibility(View.VISIBLE);
        }
        else {
            yesBtn.setText("OK");
            cancelBtn.setText("Cancel");
            cancelBtn.setVisibility(View.GONE);
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches dismiss; only the auto-start case opens a settings screen first.
                if(autoStartRequired){
                    AutoStartHelper.getInstance().openAutoStartSettings(StartActivity.this);
                    dialog.dismiss();
                }
                else {
                    dialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Not cancelable by back or outside touch, so the user must pick Proceed or Cancel; Cancel
     * leaves the switch off.
     */
    private void showUsageAccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("App with usage access")
                .setCancelable(false)
                .setMessage("Usage access allows an app to track which app launch currently.\n'Gaming Mode' will automatically enabled when you launch the app from anywhere.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // The returned result is matched by usageAccessRequestCode in
                        // onActivityResult, which re-checks access instead of trusting the result
                        // code.
                        startActivityForResult(intent,usageAccessRequestCode);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Order matters: notification-listener access is checked before write-settings access, and the
     * pending screen opens only when both pass. Example: listener enabled but canWrite false sets
     * manage_write and shows the dialog. Below API 23 neither access exists, so the screen opens
     * at once.
     */
    private void checkPermissionsAndProceed(){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            if(!isNotificationListenerEnabled()){
                pendingPermission=notificationPermission;
                showPermissionDialog();
            }
            else if(!canWriteSettings()){
                pendingPermission=manageWritePermission;
                showPermissionDialog();
            }
            else {
                openPendingScreen();
            }

        }
        else {
            openPendingScreen();
        }
    }

    /**
     * One dialog serves both special accesses; pendingPermission picks its strings and what Allow
     * opens.
     */
    private void showPermissionDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_overlay_permission);
        final Button allowBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button exitBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header=(TextView)dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView textMessage=(TextView)dialog.findViewById(R.id.dialog_conform_txt_message);

        String headerTitle="";
        String headerMessage="";

        allowBtn.setText("Allow");
        exitBtn.setText("Cancel");

        // An empty or unknown pendingPermission matches neither branch, leaving both texts empty.
        if(pendingPermission.equalsIgnoreCase(notificationPermission)){
            headerTitle=getResources().getString(R.string.notification_listener_header);
            headerMessage=getResources().getString(R.string.notification_listener_desc);
        }
        else if(pendingPermission.equalsIgnoreCase(manageWritePermission)){
            headerTitle=getResources().getString(R.string.manage_write_header);
            headerMessage=getResources().getString(R.string.manage_write_desc);
        }

        header.setText(headerTitle);
        textMessage.setText(headerMessage);

        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settings screen is launched, so it is not
                // left behind under the result flow.
                dialog.dismiss();

                if(pendingPermission.equalsIgnoreCase(notificationPermission)){
                    openNotificationListenerSettings();
                }
                else if(pendingPermission.equalsIgnoreCase(manageWritePermission)){
                    openWriteSettings();
                }
            }
        });

        // Cancel only dismisses; no screen opens and nothing is re-checked.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The version guard keeps the listener-settings action off API levels below 23; callers reach
     * this only through the dialog.
     */
    private void openNotificationListenerSettings(){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), notificationRequestCode);
        }
    }

    private void openWriteSettings(){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the write-settings screen for this app only.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, manageWriteRequestCode);
        }
    }

    /**
     * Below API 23 the permission is treated as granted, so checkPermissionsAndProceed never
     * blocks there.
     */
    private boolean canWriteSettings(){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * Reads the secure setting listing enabled notification listeners and treats access as granted
     * when that text contains this package name.
     */
    private boolean isNotificationListenerEnabled(){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            String pkgName = getApplicationContext().getPackageName();
            // The setting is null when no listener has ever been enabled
            return flat != null && flat.contains(pkgName);
        }
        return true;
    }

    /**
     * Only the three request codes defined above are handled; any other result does nothing here
     * beyond the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screens return RESULT_CANCELED, so the access itself is checked on return.
        if(requestCode==notificationRequestCode || requestCode==manageWriteRequestCode){
            // After the listener screen returns, both checks run again in the same order as
            // checkPermissionsAndProceed, so the dialog keeps coming back until both accesses pass
            // or the user cancels.
            if (requestCode==notificationRequestCode){
                if(!isNotificationListenerEnabled()){
                    Log.e("Notification Result:","Disabled...");
                    pendingPermission=notificationPermission;
                    showPermissionDialog();
                }
                else {
                    Log.e("Notification Result:","Enabled...");

                    if(!canWriteSettings()){
                        Log.e("Manage Settings Result:","Disabled...");
                        pendingPermission=manageWritePermission;
                        showPermissionDialog();
                    }
                    else {
                        Log.e("Manage Settings Result:","Enabled...");
                        openPendingScreen();
                    }
                }
            }

            // A separate if, not else-if; the request codes differ, so at most one of the two
            // blocks runs.
            if (requestCode==manageWriteRequestCode){
                if(!canWriteSettings()){
                    Log.e("Manage Settings Result:","Disabled...");
                    pendingPermission=manageWritePermission;
                    showPermissionDialog();
                }
                else {
                    Log.e("Manage Settings Result:","Enabled...");
                    openPendingScreen();
                }
            }
        }

        // Still no access reopens the explanation dialog; with access, setChecked(true) also fires
        // the switch listener, which finds access granted and runs the same store-and-start steps.
        if(requestCode==usageAccessRequestCode) {
            if(!hasUsageAccess()){
                showUsageAccessDialog();
            }
            else {
                autoModeSwitch.setChecked(true);
                SettingsStore.setAutoMode(true, StartActivity.this);
                startService(new Intent(StartActivity.this, AppLaunchService.class));
            }
        }
    }

    /**
     * Only MODE_ALLOWED for this app's uid and package counts as access; MODE_DEFAULT,
     * MODE_IGNORED and MODE_ERRORED all return false.
     */
    @SuppressLint("NewApi")
    private boolean hasUsageAccess(){
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * An empty or unmatched destination opens nothing.
     */
    private void openPendingScreen(){
        if(pendingDestination.equalsIgnoreCase(destinationHome)){
            openHome();
        }
        else if (pendingDestination.equalsIgnoreCase(destinationSettings)){
            openAppSettings();
        }
    }

    private void openHome(){
        startActivity(new Intent(this,HomeActivity.class));
    }

    /**
     * The static flag is set before launch; the extras, keyed by string resources, pass the global
     * marker as the package name and the global-settings title.
     */
    private void openAppSettings(){
        GamingModeState.openedGlobalSettings=true;
        Intent intent=new Intent(this,AppSettingsActivity.class);
        intent.putExtra(getString(R.string.pkgName),getString(R.string.global));
        intent.putExtra(getString(R.string.appname),getString(R.string.global_settings));
        startActivity(intent);
    }

    private void openGuide(){
        startActivity(new Intent(this,AppGuideActivity.class));
    }

    private void openInfo(){
        startActivity(new Intent(this,PrivacyPolicyActivity.class));
    }

    /**
     * Same dialog_rate layout as the auto-start dialog, with the app font loaded from assets on
     * each call.
     */
    private void showPurchaseDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        final Button yesBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView header=(TextView)dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView textMessage=(TextView)dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface=Typeface.createFromAsset(getAssets(), EUGeneralHelper.fontFileName);
        yesBtn.setTypeface(typeface);
        cancelBtn.setTypeface(typeface);
        header.setTypeface(typeface);
        textMessage.setTypeface(typeface);

        header.setText("Confirm Your In-App Purchase");
        textMessage.setText("With purchasing this item all ads from application will be removed.");
        yesBtn.setText("Purchase");
        cancelBtn.setText("Cancel");

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the purchase is only printed, and the dialog is
                // dismissed either way.
                try {
                    purchaseAdRemoval();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Queries details for the single ad-removal SKU as an in-app type, then launches the purchase
     * flow for the matching entry. The outcome arrives later in onPurchasesUpdated; an empty
     * details list starts no flow.
     */
    private void purchaseAdRemoval(){
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.removeAdsProductId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();

                            if (EUGeneralHelper.removeAdsProductId.equals(sku)) {

                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                // The response code from launching the flow is read but discarded.
                                billingClient.launchBillingFlow(StartActivity.this, flowParams).getResponseCode();

                            }
                        }
                    }
                });
    }

    /**
     * A synchronous query of cached in-app purchases; a null result or list returns early. It only
     * ever sets REMOVE_ADS to true, never back to false.
     */
    private void restorePurchases(){
        Purchase.PurchasesResult result=billingClient.queryPurchases("inapp");
        if(result==null)
            return;
        List<Purchase> purchaseList=result.getPurchasesList();
        if(purchaseList==null)
            return;

        if(!purchaseList.isEmpty()){

            for (Purchase purchase : purchaseList) {

                if (purchase.getSku().equals(EUGeneralHelper.removeAdsProductId)) {
                    AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                }
            }
        }
    }

    /**
     * Response code 0 with a non-null list hands each purchase to handlePurchase; code 7 sets the
     * flag and hides ads at once. Codes other than 0, 1 and 7 are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if(billingResult.getResponseCode() == 0
                && list != null) {

            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
        else if(billingResult.getResponseCode()==1){
            // Nothing to do when the user cancels the purchase flow.
        } else if (billingResult.getResponseCode()==7) {
            // The item is already owned.
            AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
            hideAds();
        }
    }

    /**
     * Only purchases with state 1 are handled. An unacknowledged purchase is consumed and the flag
     * is set when the consume response code is 0; an acknowledged one sets the flag only when its
     * SKU is the ad-removal item.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == 1) {

            ConsumeResponseListener consumeResponseListener=new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult) {
                    // Logs the consume result's code and debug message before the success check.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if(billingResult.getResponseCode() == 0){
                        AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                        hideAds();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.consumeAsync(consumeParams,consumeResponseListener);
            }

            else if(purchase.getSku().equals(EUGeneralHelper.removeAdsProductId)){
                AdPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                hideAds();
            }

        }
    }

    /**
     * Enables the ReBootReceiver component; DONT_KILL_APP keeps this process alive through the
     * state change. It then starts the morning and evening notify services.
     */
    private void enableBootReceiversAndServices(){

        final ComponentName rebootReceiver = new ComponentName(this, ReBootReceiver.class);

        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(rebootReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        startService(new Intent(this, MorningNotifyService.class));
        startService(new Intent(this, EveningNotifyService.class));
    }

    /**
     * Runs on every return to this screen, so the on/off label and the ad both refresh after the
     * settings screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A true global-settings flag shows "Enable" and false shows "Disable".
        if(SettingsStore.isGlobalSettings(this)){
            onOffText.setText("Enable");
        }
        else {
            onOffText.setText("Disable");
        }
        loadAdsIfAllowed();
    }

    /**
     * Decision order: removed ads, then network, then the EEA and consent flags. Example: ads not
     * removed, network up, EEA user with no consent set calls AppDialogs.checkConsent and loads no
     * ad here.
     */
    private void loadAdsIfAllowed(){
        if(!AdPrefs.getInstance().getBoolean("REMOVE_ADS",false)){

            if(AppDialogs.isNetworkAvailable(this)){
                if(AdPrefs.getInstance().getBoolean("EEA_USER",false)){
                    if(AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        loadAdsForRegion();
                    }
                    else {
                        AppDialogs.checkConsent(this, this);
                    }
                }
                else {
                    loadAdsForRegion();
                }
            }
            else {
                hideAds();
            }
        }
        else {
            hideAds();
        }
    }

    /**
     * Loads the native ad only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is
     * hidden.
     */
    private void loadAdsForRegion(){
        if(AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
            loadNativeAd();
        }
        else {
            hideAds();
        }
    }

    /**
     * Looks both views up again on each call, so it does not depend on the fields being assigned
     * earlier.
     */
    private void hideAds(){
        adLayout=(RelativeLayout)findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        adFreeImage=(ImageView)findViewById(R.id.img_ad_free);
        adFreeImage.setVisibility(View.GONE);
    }

    RelativeLayout adLayout;
    /**
     * Uses EUGeneralHelper.thirdDefaultString as the ad unit. On load it inflates a fresh view,
     * fills it, and replaces the frame's children, so repeated loads from onResume do not stack. A
     * failure only logs.
     */
    private void loadNativeAd(){

        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this,EUGeneralHelper.thirdDefaultString);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();


        // The npa extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is true;
        // otherwise a plain request is built.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if(AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else {
            adRequest =
                    new AdRequest.Builder().build();
        }

        adLoader.loadAd(adRequest);

    }

    /**
     * Holds the most recently shown ad so onPause and onDestroy can destroy it.
     */
    UnifiedNativeAd nativeAd;

    /**
     * Registers each asset view with the ad view, fills it from the ad's assets, then forces some
     * visibilities; setNativeAd comes last, after every asset view is registered.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        this.nativeAd=nativeAd;

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        adView.setMediaView( (MediaView) adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing optional asset hides its view; icon and body use GONE, the others INVISIBLE.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These overrides beat the null checks above: body, store and price always end up GONE,
        // and stars and advertiser always VISIBLE. Example: an ad with a price still shows no
        // price view.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // Binding the ad after the asset views are registered lets the ad view link them to this
        // ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Set in loadNativeAd just before each load; each call replaces the previous request.
     */
    AdRequest adRequest;
    /**
     * Destroys the last shown ad, if any, after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (nativeAd != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    /**
     * The ad is destroyed on every pause; onResume then loads a new one, so each return to the
     * screen shows a fresh ad.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nativeAd != null) {
            Log.e("Pause :","Native Ad paused...");
            nativeAd.destroy();
        }
    }

    /**
     * Without the purchase, online, and with GOOGLE_PLAY_STORE_USER_ONLY true, MyExitView.a gets
     * the ad flags and EUGeneralHelper.thirdDefaultString; every other case shows AppDialogs' exit
     * dialog. super.onBackPressed is not called, so the back key does not finish the activity by
     * itself here.
     */
    @Override
    public void onBackPressed() {
        boolean isPro=AdPrefs.getInstance().getBoolean("REMOVE_ADS",false);

        if(!isPro) {
            if (AppDialogs.isNetworkAvailable(this)) {
                if (AdPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    MyExitView.a(
                            isPro,
                            AdPrefs.getInstance().getBoolean("EEA_USER", false),
                            AdPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false),
                            AdPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                            EUGeneralHelper.thirdDefaultString);
                } else {
                    AppDialogs.showExitDialog(StartActivity.this, currentActivity);
                }
            } else {
                AppDialogs.showExitDialog(StartActivity.this, currentActivity);
            }
        }
        else {
            AppDialogs.showExitDialog(StartActivity.this,currentActivity);
        }
    }


}
