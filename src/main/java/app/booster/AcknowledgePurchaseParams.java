/*
 * Carries the purchase token that acknowledgePurchase needs, filled in through its builder.
 */
package app.booster;

/**
 * Parameters to acknowledge a purchase: its token.
 */
public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Returns the same object the builder keeps, so setting a token after build still changes
         * it.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
