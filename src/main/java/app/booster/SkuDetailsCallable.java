/*
 * Runs a SKU details query for one SKU type, SKU list and page token on the executing thread. It
 * then posts a SkuDetailsResultRunnable through the client so the listener receives the result;
 * call itself always returns null.
 */
package app.booster;

import java.util.List;
import java.util.concurrent.Callable;

final class SkuDetailsCallable implements Callable {

    private final BillingClientImpl client;

    private final String skuType;

    private final List skus;

    private final String pageToken;

    /**
     * Package-visible so that SkuDetailsResultRunnable can reach it through its parent reference.
     */
    final SkuDetailsResponseListener listener;

    SkuDetailsCallable(BillingClientImpl client, String skuType,
                       List skusList, String pageToken, SkuDetailsResponseListener listener) {

        this.client = client;
        this.skuType = skuType;
        this.skus = skusList;
        this.pageToken = pageToken;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        SkuDetails.SkuDetailsResult skuDetailsResult = this.client.querySkuDetailsInternal(this.skuType, this.skus, this.pageToken);
        BillingClientImpl.postToUiThread(this.client, new SkuDetailsResultRunnable(this, skuDetailsResult));
        return null;
    }

}
