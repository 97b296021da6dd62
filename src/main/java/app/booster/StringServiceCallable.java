package app.booster;

import android.os.RemoteException;

import java.util.concurrent.Callable;

/**
 * Asks for a buy intent at API version 3. The last argument is always null.
 */
final class StringServiceCallable implements Callable {
    private final BillingClientImpl client;
    private final String type;
    private final String token;

    StringServiceCallable(BillingClientImpl client, String type, String token) {
        this.client = client;
        this.type = type;
        this.token = token;
    }

    @Override
    public final Object call() throws RemoteException {
        return this.client.service.getBuyIntent(3, this.client.context.getPackageName(), this.type, this.token, (String) null);
    }
}
