package com.ixbevia.gamemode.rs.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import app.booster.BoosterDatabase;
import booster.ITelephony;
import androidx.core.content.ContextCompat;
import app.booster.ScheduleItem;
import app.booster.SettingsStore;

public class IncomingCallReceiver extends BroadcastReceiver {

    /**
     * Looks up the number in the contacts provider and returns the contact's display name, or the
     * number itself when no contact matches. It returns null only when the query yields no cursor.
     */
    public String lookupContactName(Context context, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri,
                new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            phoneNumber = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // Callers compare this value with the stored entries, which hold contact names.
        return phoneNumber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("-------->", "Incoming call");
        BoosterDatabase databaseHelper = new BoosterDatabase(context);
        databaseHelper.openWritable();

        //Check auto rejet status
        if (SettingsStore.isAutoReject(context)) {

            // Only the ringing state is handled. If the broadcast carries no state extra, this
            // throws.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                //Check chosen apps
                String selectedApp = SettingsStore.getChosenApp(context);

                //Check whether any callers are stored for the chosen app
                if (databaseHelper.getRejectAppsBySource(selectedApp).size() != 0) {
                    //Get the whitelisted callers
                    List<ScheduleItem> allowedCallers = databaseHelper.getRejectAppsBySource(selectedApp);

                    //Get current caller
                    String callerNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    callerNumber = lookupContactName(context, callerNumber);

                    //Find caller in the caller list
                    for (int i = 0; i < allowedCallers.size(); i++) {
                        // A match keeps the call; it is ended only when no entry matched. A
                        // withheld (null) number matches no entry.
                        if (allowedCallers.get(i).title.trim().equalsIgnoreCase(callerNumber))
                            return;
                    }
                    endIncomingCall(context);
                } else {
                    endIncomingCall(context);
                }
            }
        }
    }

    /**
     * From API 28 the public TelecomManager path is used, and it needs the ANSWER_PHONE_CALLS
     * grant. Without the grant the call keeps ringing.
     */
    private void endIncomingCall(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                }
            }
        } else {
            try {
                endCallViaTelephony(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //End the call through the hidden ITelephony interface on older versions
    private void endCallViaTelephony(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The method is looked up by name through reflection, so any failure is caught and
            // only logged.
            Method m = tm.getClass().getDeclaredMethod("getITelephony");

            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm);
            telephonyService.endCall();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
