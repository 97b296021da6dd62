/*
 * Static helpers that turn the service's reply bundles and result intents into response codes,
 * debug messages and Purchase lists, and that build the extras bundle for an acknowledgement.
 */
package app.booster;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the service's answer bundles and builds the bundles sent to it.
 */
final class BillingHelper {

    static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Returns the purchases in the bundle, or null if it holds none or one cannot be read.
     */
    static List<Purchase> extractPurchases(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The list key is read first; a lone INAPP_PURCHASE_DATA string is wrapped into a
        // one-element list.
        List<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (dataList == null) {
            String data = bundle.getString("INAPP_PURCHASE_DATA");
            if (data == null) {
                return null;
            }
            dataList = new ArrayList<>();
            dataList.add(data);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (String json : dataList) {
            try {
                purchases.add(new Purchase(json));
            } catch (JSONException e) {
                logWarn("BillingHelper", "Got an exception trying to decode the purchase: " + e);
                // One bad JSON entry drops the whole page rather than returning a partial list.
                return null;
            }
        }
        return purchases;
    }

    static String getDebugMessageFromBundle(Bundle bundle, String tag) {
        // A null bundle and a missing key both give an empty string, never null.
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    /**
     * A bundle without a response code means OK; a missing bundle is an error.
     */
    static int getResponseCodeFromBundle(Bundle bundle, String tag) {
        if (bundle == null) {
            logWarn(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        // Any Number is accepted, so an Integer 7 and a Long 7 both give 7; a missing key gives 0,
        // and a value of another type, such as the string "0", gives 6.
        return code instanceof Number ? ((Number) code).intValue() : code == null ? 0 : 6;
    }

    static BillingResult getBillingResultFromIntent(Intent intent, String tag) {
        // A null intent, or one without extras, becomes code 6 through the null-bundle rule.
        Bundle extras = intent == null ? null : intent.getExtras();
        return BillingResult.newBuilder().setResponseCode(getResponseCodeFromBundle(extras, tag))
                .setDebugMessage(getDebugMessageFromBundle(extras, tag)).build();
    }

    /**
     * Returns a new bundle on each call, holding the library version under
     * playBillingLibraryVersion.
     */
    static Bundle buildAcknowledgeExtras(AcknowledgePurchaseParams params, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        return extras;
    }
}
