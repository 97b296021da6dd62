package app.booster;

import java.util.List;

/**
 * Listener for purchase updates.
 */
public interface PurchasesUpdatedListener {

    /**
     * Called when purchases are updated.
     *
     * @param billingResult Result of the purchase.
     * @param purchases     List of updated purchases, may be null.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
