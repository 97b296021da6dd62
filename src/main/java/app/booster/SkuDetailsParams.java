package app.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters for a SKU details query.
 */
public class SkuDetailsParams {

    private String skuType;
    private String token;
    private List<String> skus;

    /**
     * Returns SKUs list set for this query.
     */
    public List<String> getSkus() {
        return skus;
    }

    /**
     * Returns SKUs type set for this query.
     */
    public String getSkuType() {
        return skuType;
    }

    public final String getToken() {
        return token;
    }

    /**
     * Returns a builder instance for creating {@link SkuDetailsParams}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to create {@link SkuDetailsParams} instances.
     */
    public static class Builder {
        private List<String> skus;
        private String type;

        private Builder() {
        }

        /**
         * Sets list of SKUs to be queried for getting Sku details.
         */
        public Builder setSkusList(List<String> skus) {
            // Copies the list, so later changes by the caller do not affect it. A null list throws
            // NullPointerException.
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /**
         * Sets SKU type for queried SKUs.
         */
        public Builder setType(String skuType) {
            this.type = skuType;
            return this;
        }

        /**
         * Returns {@link SkuDetailsParams} instance set up with provided parameters.
         */
        public SkuDetailsParams build() {
            SkuDetailsParams result = new SkuDetailsParams();
            result.skuType = this.type;
            // The list is shared with the builder, so calling setSkusList again later does not
            // change it.
            result.skus = this.skus;
            result.token = null;
            return result;
        }
    }
}
