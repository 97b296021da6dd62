/*
 * Owns the PurchasesBroadcastReceiver that carries the purchases-updated listener, and registers
 * it on the stored context for the purchases-updated broadcast action; getListener reads the
 * listener back from that receiver.
 */
package app.booster;

import android.content.Context;
import android.content.IntentFilter;

final class BroadcastManager {

    final PurchasesBroadcastReceiver receiver;

    private final Context context;

    BroadcastManager(Context context,
                     PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new PurchasesBroadcastReceiver(this, listener);
    }

    final void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The receiver tracks its own registration, so repeated calls register it only once.
        receiver.register(context, filter);
    }

    final PurchasesUpdatedListener getListener() {
        return receiver.listener;
    }
}
