/*
 * Declares the billing calls the client makes. Each call carries the API version and the package
 * name; most answer with a Bundle and two with a plain int code. Stub lets an implementation in
 * this process register itself under the interface descriptor, so asInterface can find it again.
 */
package app.booster;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The Play Store's in-app billing service as the client reaches it through the bound binder.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extraParams)
            throws RemoteException;

    /**
     * Base of a service living in the same process: asInterface hands back that implementation.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * The descriptor ties attachInterface and queryLocalInterface together: both must use the
         * same string for asInterface to find the local object.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface on it returns this.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            // A null binder gives null, and so does any binder without a local
            // IInAppBillingService registered, such as one from another process, since no proxy is
            // built here.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
