/*
 * Carries the chosen SkuDetails and an optional old SKU to launchBillingFlow, which reads both
 * through the getters.
 */
package app.booster;

/**
 * Parameters of a purchase flow: the product to buy, and the SKU it replaces, if any.
 */
public class BillingFlowParams {
    private SkuDetails skuDetails;
    /**
     * When non-null, launchBillingFlow takes the replacement path instead of a plain purchase.
     */
    private String oldSku;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getOldSku() {
        return oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        /**
         * Returns the builder's own instance, so later setter calls still change it.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
