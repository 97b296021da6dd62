/*
 * Keeps the raw JSON for toString and a parsed copy that the getters read by key. SkuDetailsResult
 * bundles a query's response code, debug message and list.
 */
package app.booster;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A product's details as the billing service reports them, read from its JSON.
 */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    /**
     * Throws JSONException when the text is not a JSON object, so a bad entry fails here and not
     * later in a getter.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    /**
     * optString gives an empty string, not null, when the key is missing; getType and getPrice
     * behave the same.
     */
    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    /**
     * The price comes back as the service's text, not as a number.
     */
    public String getPrice() {
        return parsedJson.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }

    /**
     * The answer to a SKU details query; the list is null unless the query succeeded.
     */
    static class SkuDetailsResult {
        private final int responseCode;
        private final String debugMessage;
        private final List<SkuDetails> skuDetailsList;

        /**
         * Stores the list reference as given; the list is not copied.
         */
        SkuDetailsResult(int responseCode, String debugMessage, List<SkuDetails> skuDetailsList) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
            this.skuDetailsList = skuDetailsList;
        }

        int getResponseCode() {
            return responseCode;
        }

        String getDebugMessage() {
            return debugMessage;
        }

        List<SkuDetails> getSkuDetailsList() {
            return skuDetailsList;
        }
    }
}
