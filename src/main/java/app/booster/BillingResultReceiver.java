/*
 * Turns results delivered to this ResultReceiver on the given Handler into purchase updates. The
 * result code becomes the BillingResult response code, and the bundle supplies both the debug
 * message and the purchase list. Both go to the listener held by the client's broadcast manager.
 */
package app.booster;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.List;

final class BillingResultReceiver extends ResultReceiver {

    private final BillingClientImpl client;

    BillingResultReceiver(BillingClientImpl client, Handler handler) {
        super(handler);
        this.client = client;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        PurchasesUpdatedListener listener = this.client.broadcastManager.getListener();
        // With no listener, the result is only logged and then dropped.
        if (listener == null) {
            BillingHelper.logWarn("BillingClient", "PurchasesUpdatedListener is null - no way to return the response.");

        } else {
            List<Purchase> purchases = BillingHelper.extractPurchases(resultData);

            listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(resultCode)
                            .setDebugMessage(BillingHelper.getDebugMessageFromBundle(resultData, "BillingClient")).build(),
                    purchases);
        }
    }
}
