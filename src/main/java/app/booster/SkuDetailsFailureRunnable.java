/*
 * Answers a SKU details listener with BillingResults.SERVICE_TIMEOUT and a null details list,
 * without querying the service.
 */
package app.booster;

final class SkuDetailsFailureRunnable implements Runnable {

    private final SkuDetailsResponseListener listener;

    SkuDetailsFailureRunnable(BillingClientImpl client, SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
    }
}
