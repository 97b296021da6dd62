/*
 * Reports a failed acknowledge call by logging the exception text as a warning and passing
 * BillingResults.SERVICE_DISCONNECTED to the originating AcknowledgeCallable's listener.
 */
package app.booster;

final class AcknowledgeErrorRunnable implements Runnable {

    private final AcknowledgeCallable parent;

    private final Exception exception;

    AcknowledgeErrorRunnable(AcknowledgeCallable parent, Exception exception) {
        this.parent = parent;
        this.exception = exception;
    }

    @Override
    public final void run() {
        String exceptionText = String.valueOf(this.exception);
        // The capacity is the exception text plus 32, which is exactly the length of the fixed
        // prefix appended next.
        StringBuilder sb = new StringBuilder(exceptionText.length() + 32);
        sb.append("Error acknowledge purchase; ex: ");
        sb.append(exceptionText);
        BillingHelper.logWarn("BillingClient", sb.toString());
        this.parent.listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
    }
}
