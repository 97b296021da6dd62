/*
 * Forwards purchases-updated broadcasts to a listener: each received intent is turned into a
 * BillingResult and a purchase list and passed on. The register method adds the manager's receiver
 * to a context once, using a flag to skip later calls.
 */
package app.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

/**
 * Receives purchase update broadcasts and forwards them to the listener.
 */
final class PurchasesBroadcastReceiver extends BroadcastReceiver {

    private boolean registered;

    private final BroadcastManager manager;

    final PurchasesUpdatedListener listener;


    PurchasesBroadcastReceiver(BroadcastManager manager,
                               PurchasesUpdatedListener listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    public final void register(Context context, IntentFilter filter) {
        if (!registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 onward the receiver is registered as not exported, so broadcasts
                // sent by other apps are not delivered to it.
                context.registerReceiver(manager.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(manager.receiver, filter);
            }
            // The flag is never reset here, so a second register call does nothing, even with a
            // different context.
            registered = true;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BillingResult billingResult = BillingHelper.getBillingResultFromIntent(intent, "BillingBroadcastManager");
        List<Purchase> purchases = BillingHelper.extractPurchases(intent.getExtras());
        this.listener.onPurchasesUpdated(billingResult, purchases);
    }

}
