/*
 * Answers an acknowledge listener with BillingResults.SERVICE_TIMEOUT when run, without any call
 * to the billing service.
 */
package app.booster;

final class ErrorResponseRunnable implements Runnable {

    private final AcknowledgePurchaseResponseListener listener;

    ErrorResponseRunnable(BillingClientImpl client, AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_TIMEOUT);
    }
}
