/*
 * Delivers a setup result to the connection's setup listener, reading and calling that listener
 * while holding the connection's lock.
 */
package app.booster;

final class ListenerNotifier implements Runnable {

    private final BillingClientImpl.BillingServiceConnection listenerHolder;

    private final BillingResult result;

    ListenerNotifier(BillingClientImpl.BillingServiceConnection listenerHolder,
            BillingResult result) {
        this.listenerHolder = listenerHolder;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (this.listenerHolder.lock) {
            // A null listener means nothing is notified; the check and the call happen under the
            // same lock.
            if (this.listenerHolder.setupListener != null) {
                this.listenerHolder.setupListener.onBillingSetupFinished(result);
            }
        }
    }
}
