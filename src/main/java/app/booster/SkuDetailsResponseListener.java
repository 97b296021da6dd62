package app.booster;

import java.util.List;

/**
 * Interface to receive the response to SKU details query.
 */
public interface SkuDetailsResponseListener {

    /**
     * Called to notify that a Sku details query has finished.
     *
     * @param billingResult result of the SKU details query
     * @param skuDetailsList SKU details that have been retrieved, may be null
     */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
