/*
 * Asks the billing service for a buy intent for one SKU and SKU type, passing a fixed leading
 * argument of 3 and the client's package name. It returns the service's result, and a
 * RemoteException propagates out of call.
 */
package app.booster;

import android.os.RemoteException;

import java.util.concurrent.Callable;

final class StringServiceCallable implements Callable {
    private final BillingClientImpl client;
    private final String sku;
    private final String skuType;

    StringServiceCallable(BillingClientImpl client, String sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public final Object call() throws RemoteException {
        return this.client.service.getBuyIntent(3, this.client.context.getPackageName(), this.sku, this.skuType, null);
    }
}
