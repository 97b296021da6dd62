/*
 * Holds the purchase token for a consume request, filled in through its builder.
 */
package app.booster;

/**
 * Parameters to consume a purchase: its token.
 */
public final class ConsumeParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The builder writes straight into this single instance and build returns that same
         * object, so setting a token after build changes params already handed out.
         */
        private final ConsumeParams params = new ConsumeParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
