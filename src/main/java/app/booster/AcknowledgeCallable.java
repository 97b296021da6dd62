/*
 * Acknowledges a purchase by calling the billing service with the purchase token and extras, then
 * posts the outcome through BillingClientImpl.postToUiThread. A thrown exception posts an
 * AcknowledgeErrorRunnable; a returned bundle posts an AcknowledgeResultRunnable. Both runnables
 * reach the caller through the package-visible listener field of this object.
 */
package app.booster;

import android.os.Bundle;

import java.util.concurrent.Callable;

final class AcknowledgeCallable implements Callable {

    private final BillingClientImpl client;

    private final AcknowledgePurchaseParams params;

    final AcknowledgePurchaseResponseListener listener;

    AcknowledgeCallable(BillingClientImpl client, AcknowledgePurchaseParams params,
                        AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    private final Void acknowledgeInBackground() {
        Bundle result;

        try {
            // Any exception thrown here is routed to the error runnable instead of escaping
            // call(), including a NullPointerException when client.service is null.
            result = this.client.service.acknowledgePurchase(9, this.client.context.getPackageName(),
                    this.params.getPurchaseToken(), BillingHelper.buildAcknowledgeExtras(this.params, this.client.libraryVersion));
        } catch (Exception e) {
            BillingClientImpl.postToUiThread(this.client, new AcknowledgeErrorRunnable(this, e));
            return null;
        }

        int responseCode = BillingHelper.getResponseCodeFromBundle(result, "BillingClient");
        String debugMessage = BillingHelper.getDebugMessageFromBundle(result, "BillingClient");
        BillingClientImpl.postToUiThread(this.client, new AcknowledgeResultRunnable(this, responseCode, debugMessage));
        return null;
    }

    @Override
    public final Object call() {
        return this.acknowledgeInBackground();
    }
}
