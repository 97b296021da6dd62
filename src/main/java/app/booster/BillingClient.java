package app.booster;

import android.app.Activity;
import android.content.Context;

/**
 * The app's in-app billing client: connects to the Play Store's billing service and reports each
 * answer to its listener on the UI thread.
 */
public abstract class BillingClient {

    public abstract void startConnection(BillingClientStateListener listener);

    /**
     * Answers at once; before the connection is up the result is SERVICE_DISCONNECTED with no
     * purchases.
     */
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    /**
     * The outcome of the flow reaches the PurchasesUpdatedListener.
     */
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params,
                                             AcknowledgePurchaseResponseListener listener);

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean enablePendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            this.enablePendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClientImpl(context, listener, enablePendingPurchases);
        }
    }
}
