package app.booster;

/**
 * Receives the result of consuming a purchase.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult);
}
