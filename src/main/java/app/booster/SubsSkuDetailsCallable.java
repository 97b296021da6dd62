/*
 * Asks the billing service for a buy intent that replaces the params' old SKU, passed as a
 * one-element list, with newSku under the "subs" type. A fixed leading argument of 5 is passed,
 * the result is returned, and a RemoteException propagates.
 */
package app.booster;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class SubsSkuDetailsCallable implements Callable {
    private final BillingClientImpl client;
    private final BillingFlowParams params;
    private final String newSku;

    SubsSkuDetailsCallable(BillingClientImpl client, BillingFlowParams params, String newSku) {
        this.client = client;
        this.params = params;
        this.newSku = newSku;
    }

    @Override
    public final Object call() throws RemoteException {
        return this.client.service.getBuyIntentToReplaceSkus(5, this.client.context.getPackageName(), Arrays.asList(new String[]{this.params.getOldSku()}), this.newSku, "subs", null);
    }
}
