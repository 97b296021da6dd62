/*
 * Asks the billing service for a buy intent with extras when called. It passes the stored API
 * version, SKU, SKU type and extras plus the client's package name. A RemoteException is not
 * caught and reaches whoever runs the callable.
 */
package app.booster;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

final class ServiceCallable implements Callable {
    private final BillingClientImpl client;
    private final int apiVersion;
    private final String sku;
    private final String skuType;
    private final Bundle extras;

    ServiceCallable(BillingClientImpl client, int apiVersion, String sku, String skuType, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        return this.client.service.getBuyIntentExtraParams(this.apiVersion, this.client.context.getPackageName(), this.sku, this.skuType, null, this.extras);
    }
}
