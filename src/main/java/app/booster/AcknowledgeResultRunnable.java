/*
 * Delivers a completed acknowledge call to the originating AcknowledgeCallable's listener,
 * rebuilding a BillingResult from the response code and debug message that were read from the
 * service bundle.
 */
package app.booster;

final class AcknowledgeResultRunnable implements Runnable {

    private final AcknowledgeCallable parent;

    private final int responseCode;

    private final String debugMessage;

    AcknowledgeResultRunnable(AcknowledgeCallable parent, int responseCode, String debugMessage) {
        this.parent = parent;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final void run() {
        this.parent.listener.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(this.responseCode)
                .setDebugMessage(this.debugMessage).build());
    }
}
