/*
 * Static helpers for the app's rate, share and exit dialogs, connectivity checks, toasts and the
 * EU ad-consent flow. Each dialog is a fresh Dialog on a transparent style with its own layout,
 * and its listeners dismiss it before acting. The consent path asks the Google consent SDK for the
 * current status. In the EEA-or-unknown case it writes the result into AdPrefs under REMOVE_ADS,
 * SHOW_NON_PERSONALIZE_ADS and ADS_CONSENT_SET, or it falls through to showConsentDialog, whose
 * choices write the same three keys. The static isOnline and appContext fields keep the last
 * values set by isNetworkAvailable and by rateApp or shareApp.
 */
package app.booster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixbevia.gamemode.rs.EUGeneralHelper;
import com.ixbevia.gamemode.rs.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppDialogs {

    /**
     * Set as a side effect of every isNetworkAvailable call, and false until the first call.
     */
    public static boolean isOnline = false;
    /**
     * Overwritten by rateApp and shareApp with the context they receive. Because the field is
     * static, it keeps holding that context after the call returns.
     */
    private static Context appContext;

    /**
     * Tag for the Log.e calls in the consent callbacks; getLogTag exposes it within the package.
     */
    private static String logTag = "EUGeneralClass: ";

    static String getLogTag() {
        return logTag;
    }

    /**
     * Builds the store link from EUGeneralHelper.playStoreUrlPrefix plus the package name and
     * passes it to showRateDialog. Any exception on the way is printed and swallowed, so the
     * caller never sees a failure.
     */
    public static void rateApp(Context context) {
        try {
            appContext = context;
            String app_link = EUGeneralHelper.playStoreUrlPrefix + appContext.getPackageName();
            showRateDialog(appContext, app_link, "Rate App", "Are you sure you want to rate my app?\nThanks for support!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an ACTION_SEND text/plain intent through a chooser titled "Share via". For an app
     * named X, the subject is "X :" and the body is "X :", a newline, then the store link.
     * Exceptions from resources or startActivity are printed and swallowed, so a failed share is
     * silent.
     */
    public static void shareApp(Context context) {
        try {
            appContext = context;
            String app_name = appContext.getResources().getString(R.string.app_name) + " :";
            String app_link = EUGeneralHelper.playStoreUrlPrefix + appContext.getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            String shareBody;
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);
            shareBody = app_name + "\n" + app_link;
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            appContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns true only when there is an active network and it reports connected-or-connecting,
     * available and connected. A null active network gives false. The result is also copied into
     * isOnline.
     */
    public static boolean isNetworkAvailable(Context cntx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable;
        if ((activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting()
                && (connectivityManager.getActiveNetworkInfo().isAvailable()) && (connectivityManager.getActiveNetworkInfo().isConnected())) {
            // Network is present and connected
            isAvailable = true;
        } else {
            isAvailable = false;
        }
        isOnline = isAvailable;
        return isAvailable;
    }

    /**
     * The two toast helpers differ only in the last argument they pass to ToastHelper.makeText: 1
     * here and 3 in showLongToast. Both use ToastHelper.DEFAULT_DURATION.
     */
    public static void showShortToast(Context cntx, String toastMessage) {
        ToastHelper.makeText(cntx, toastMessage, ToastHelper.DEFAULT_DURATION, 1).show();
    }

    public static void showLongToast(Context cntx, String toastMessage) {
        ToastHelper.makeText(cntx, toastMessage, ToastHelper.DEFAULT_DURATION, 3).show();
    }

    /**
     * Builds a yes/no dialog from the dialog_rate layout with the given header and message. "Rate
     * now" opens link with ACTION_VIEW, and "Cancel" only dismisses.
     */
    public static void showRateDialog(final Context context, final String link, String title, String message) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView tv_header = (TextView) dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView tv_message = (TextView) dialog.findViewById(R.id.dialog_conform_txt_message);

        tv_header.setText(title);
        tv_message.setText(message);

        btn_yes.setText("Rate now");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If no app can handle the link, the ActivityNotFoundException is printed and the
                // dialog is still dismissed below.
                try {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the dialog_rate layout with fixed exit texts. context creates the dialog and activity
     * is the one finished on confirm, so the two may be different objects.
     */
    public static void showExitDialog(Context context, final Activity activity) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView tv_header = (TextView) dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView tv_message = (TextView) dialog.findViewById(R.id.dialog_conform_txt_message);

        tv_header.setText("Exit");
        tv_message.setText("Are you sure you want to exit from app?");
        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed before finishing so the dialog's window is not left attached to an
                // activity that is going away.
                dialog.dismiss();
                finishActivity(activity);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Queries the consent SDK for the single publisher id EUGeneralHelper.fourthDefaultString. An
     * existing PERSONALIZED or NON_PERSONALIZED choice is re-saved to the SDK and AdPrefs without
     * any UI. Only UNKNOWN opens showConsentDialog, non-cancelable, so the user must pick a row.
     * Outside the EEA, and when the update fails, the method only logs.
     */
    public static void checkConsent(final Context context, final Activity activity) {
        String md5 = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);

        String[] publisherIds = {EUGeneralHelper.fourthDefaultString};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){
                    Log.e(logTag,"User is from EEA!");
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User approve personalize ads
                        Log.e(logTag,"User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);

                        // REMOVE_ADS false, SHOW_NON_PERSONALIZE_ADS false and ADS_CONSENT_SET
                        // true is the personalized combination. The NON_PERSONALIZED branch
                        // differs only in SHOW_NON_PERSONALIZE_ADS being true.
                        AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                    }
                    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User approve non personalize ads
                        Log.e(logTag,"User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                        AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                    }
                    else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // User has neither granted nor declined consent.
                        Log.e(logTag,"User has neither granted nor declined consent!");
                        showConsentDialog(context, activity, false);
                    }
                }
                else{
                    // User is in country not in European Union.
                    Log.e(logTag,"User is not from EEA!");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e(logTag, "Consent Status Failed :" + errorDescription);
            }
        });
    }


    /**
     * Same lookup as checkConsent, but every EEA status ends in a cancelable showConsentDialog.
     * Known statuses are saved first, so a user who dismisses the dialog keeps the stored choice,
     * while one who picks a row overwrites it.
     */
    public static void requestConsent(final Context context, final Activity activity) {
        String md5 = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);

        String[] publisherIds = {EUGeneralHelper.fourthDefaultString};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){
                    Log.e(logTag,"User is from EEA!");
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User approve personalize ads
                        Log.e(logTag,"User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);

                        AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                        showConsentDialog(context, activity, true);
                    }
                    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User approve non personalize ads
                        Log.e(logTag,"User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                        AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                        showConsentDialog(context, activity, true);
                    }
                    else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // User has neither granted nor declined consent.
                        Log.e(logTag,"User has neither granted nor declined consent!");
                        showConsentDialog(context, activity, true);
                    }
                }
                else{
                    // User is in country not in European Union.
                    Log.e(logTag,"User is not from EEA!");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e(logTag, "Consent Status Failed :" + errorDescription);
            }
        });
    }

    /**
     * Shows the eu_consent_custom consent prompt; dialogIsCancelable decides whether back can
     * dismiss it without a choice. The continue row stores personalized ads, the irrelevant row
     * non-personalized ads, and the exit row ends the app. Dismissing without a row writes nothing
     * to AdPrefs or the SDK.
     */
    public static void showConsentDialog(final Context context,final Activity activity, boolean dialogIsCancelable){
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        dialog.setCancelable(dialogIsCancelable);

        TextView txt_appname = (TextView) dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care    = (TextView) dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_askcont = (TextView) dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc    = (TextView) dialog.findViewById(R.id.eudialog_txt_desc);
        TextView lbl_learn   = (TextView) dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView lbl_cont    = (TextView) dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView lbl_irre    = (TextView) dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView lbl_removeads = (TextView) dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView lbl_exit    = (TextView) dialog.findViewById(R.id.eudialog_lbl_exit);

        // The font is loaded from assets at EUGeneralHelper.fontFileName on every call and applied
        // to all nine text views.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.fontFileName);
        txt_appname.setTypeface(tf);
        txt_care.setTypeface(tf);
        txt_askcont.setTypeface(tf);
        txt_desc.setTypeface(tf);
        lbl_learn.setTypeface(tf);
        lbl_cont.setTypeface(tf);
        lbl_irre.setTypeface(tf);
        lbl_removeads.setTypeface(tf);
        lbl_exit.setTypeface(tf);

        RelativeLayout rel_cont   = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irre   = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_remove_ads   = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit   = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_exit);


        // The remove-ads row is hidden and gets no listener, so only continue, non-personalized
        // and exit can be chosen.
        rel_remove_ads.setVisibility(View.GONE);
        String app_name = context.getResources().getString(R.string.app_name);
        String desc = "You can change your choice anytime for "+app_name+" in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";
        txt_appname.setText(app_name);
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_askcont.setText("Can we continue to use yor data to tailor ads for you?");
        txt_desc.setText(desc);
        lbl_learn.setText("Privacy & Policy\nHow App & our partners uses your data!");

        rel_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the same AdPrefs keys and SDK status as the PERSONALIZED branch of
                // checkConsent.
                dialog.cancel();
                AppDialogs.showShortToast(context, "Thank you for continue to see personalize ads!");
                AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);

            }
        });

        rel_irre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the NON_PERSONALIZED branch of checkConsent: same keys, with
                // SHOW_NON_PERSONALIZE_ADS true.
                dialog.cancel();
                AppDialogs.showShortToast(context, "Thank you for continue to see non-personalize ads!");
                AdPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                AdPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                AdPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            }
        });

        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first because exitApp ends the process.
                dialog.cancel();
                AppDialogs.exitApp(activity);
            }
        });


        // Opens the privacy policy page with ACTION_VIEW and leaves the consent dialog open behind
        // it.
        lbl_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://privacy.example/apps/privacy_policy.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Returns the MD5 of s's bytes in the platform default charset as lowercase hex, two digits
     * per byte, so the 16-byte digest gives 32 characters. Returns the empty string only if MD5 is
     * unavailable; a null s throws from getBytes.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather
                // than the sign-extended "ffffffff". The loop below left-pads short results, so
                // 0x0A becomes "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SuppressLint silences lint's API-level check on finishAndRemoveTask. The method finishes the
     * activity and removes its task, then kills the app's own process, with System.exit as a
     * further stop.
     */
    @SuppressLint("NewApi")
    public static void exitApp(Activity activity){
        activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void finishActivity(Activity activity){
        activity.finish();
    }
}
