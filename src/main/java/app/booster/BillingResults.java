/*
 * Shared BillingResult constants for the fixed codes 0, 3, 6, -1 and -3, which BillingClientImpl
 * returns when it answers without the service or fails to reach it.
 */
package app.booster;

/**
 * The fixed results the client reports without asking the service.
 */
final class BillingResults {
    static final BillingResult OK = build(0, "");
    static final BillingResult BILLING_UNAVAILABLE = build(3, "Billing service unavailable on device.");
    static final BillingResult ERROR = build(6, "An internal error occurred.");
    static final BillingResult SERVICE_DISCONNECTED = build(-1, "Service connection is disconnected.");
    static final BillingResult SERVICE_TIMEOUT = build(-3, "Timeout communicating with service.");

    /**
     * Each constant is built once at class load, and callers share these instances.
     */
    private static BillingResult build(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
