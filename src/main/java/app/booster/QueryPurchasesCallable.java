/*
 * Runs the client's internal purchase query for one SKU type when called, returning its result
 * unchanged to whoever executes the callable.
 */
package app.booster;

import java.util.concurrent.Callable;

final class QueryPurchasesCallable implements Callable {

    private final BillingClientImpl client;

    private final String skuType;

    QueryPurchasesCallable(BillingClientImpl client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public final Object call() {
        return this.client.queryPurchasesInternal(this.skuType);
    }
}
