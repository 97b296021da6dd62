package app.booster;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

/**
 * Asks for a buy intent with extra parameters at the version given. The fifth argument is always
 * null.
 */
final class ServiceCallable implements Callable {
    private final BillingClientImpl client;
    private final int apiVersion;
    private final String skuType;
    private final String extraParam;
    private final Bundle extras;

    ServiceCallable(BillingClientImpl client, int apiVersion, String skuType, String extraParam, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.skuType = skuType;
        this.extraParam = extraParam;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        // Only the callable's own fields are passed, apart from the package name.
        return this.client.service.getBuyIntentExtraParams(this.apiVersion, this.client.context.getPackageName(), this.skuType, this.extraParam, null, this.extras);
    }
}
