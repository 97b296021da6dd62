// Stands for the Play Store's in-app billing service (package com.android.vending, bound with the
// action com.android.vending.billing.InAppBillingService.BIND). No store and no payment are here:
// it answers unpaid. Only a test may set it to paid.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ixbevia.gamemode.rs.EUGeneralHelper;

import java.util.ArrayList;
import java.util.List;

import app.booster.IInAppBillingService;

public class PlayBillingService extends Service {

    /** Set by a test only: the remove-ads product then shows as owned. */
    public static boolean paid;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Billing is reported as supported for every API version and type, while the real
            // service can refuse some of them.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null && skus.contains(EUGeneralHelper.removeAdsProductId)) {
                details.add("{\"productId\":\"" + EUGeneralHelper.removeAdsProductId + "\",\"type\":\"" + type
                        + "\",\"price\":\"$1.99\",\"title\":\"Remove ads\"}");
            }
            Bundle answer = answer(0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            return buyAnswer();
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                              String developerPayload, Bundle extraParams) {
            return buyAnswer();
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                                String newSku, String type, String developerPayload) {
            return buyAnswer();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            if (paid && "inapp".equals(type)) {
                items.add(EUGeneralHelper.removeAdsProductId);
                data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\""
                        + EUGeneralHelper.removeAdsProductId
                        + "\",\"purchaseState\":0,\"purchaseToken\":\"remove-ads-token\",\"acknowledged\":true}");
                // The signature is an empty string, while the real service signs each purchase's
                // data with the app's key.
                signatures.add("");
            }
            Bundle answer = answer(0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return paid ? 0 : 8;
        }

        @Override
        public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken,
                                          Bundle extraParams) {
            return answer(paid ? 0 : 8);
        }
    };

    /** No one is here to pay: the flow ends as cancelled (already owned when paid), with no purchase. */
    private static Bundle buyAnswer() {
        // No buy intent is ever put in the bundle, unlike the real service, whose successful
        // answer carries a pending intent for the purchase screen.
        return answer(paid ? 7 : 1);
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putString("DEBUG_MESSAGE", "");
        return answer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
