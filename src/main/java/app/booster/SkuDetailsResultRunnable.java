/*
 * Passes a finished SKU details query to the originating callable's listener. It copies the
 * response code and debug message into a new BillingResult and hands over the details list from
 * the same result object.
 */
package app.booster;

final class SkuDetailsResultRunnable implements Runnable {

    private final SkuDetailsCallable parent;

    private final SkuDetails.SkuDetailsResult result;


    SkuDetailsResultRunnable(SkuDetailsCallable parent, SkuDetails.SkuDetailsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        this.parent.listener.onSkuDetailsResponse(
                BillingResult.newBuilder().setResponseCode(result.getResponseCode())
                        .setDebugMessage(this.result.getDebugMessage()).build(),
                this.result.getSkuDetailsList());
    }
}
