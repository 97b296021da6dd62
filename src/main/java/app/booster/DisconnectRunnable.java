/*
 * Resets the client to connection state 0 with no service, then reports
 * BillingResults.SERVICE_TIMEOUT through the connection's setup notification.
 */
package app.booster;

final class DisconnectRunnable implements Runnable {
    private final BillingClientImpl.BillingServiceConnection holder;

    DisconnectRunnable(BillingClientImpl.BillingServiceConnection holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.client.connectionState = 0;
        this.holder.client.service = null;
        this.holder.notifySetupFinished(BillingResults.SERVICE_TIMEOUT);
    }
}
