package app.booster;

/**
 * Result of a billing operation: a response code and a debug message.
 */
public final class BillingResult {
    private int responseCode;
    /**
     * Can be null if the builder never set it.
     */
    private String debugMessage;

    /**
     * Returns the response code of the operation.
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /** Returns the debug message of the operation. */
    public final String getDebugMessage() {
        return debugMessage;
    }

    /** Returns a builder instance for creating {@link BillingResult} objects. */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * This class is used for building {@link BillingResult} objects.
     */
    public static class Builder {
        private int responseCode;
        private String debugMessage;

        private Builder() {}

        /**
         * Sets the response code.
         *
         * @param responseCode to set
         * @return this {@link Builder}
         */
        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        /**
         * Sets the debug message which will be available through {@link
         * BillingResult#getDebugMessage()}.
         *
         * @param debugMessage to set
         * @return this {@link Builder}
         */
        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        /**
         * Returns the {@link BillingResult} built from the information specified in the {@link
         * BillingResult.Builder}.
         */
        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = this.responseCode;
            result.debugMessage = this.debugMessage;
            return result;
        }
    }
}
