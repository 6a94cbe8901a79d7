// Stand-in for Play Billing's SkuDetails (not served here): a product's details, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    /**
     * No check here; the real SkuDetails throws IllegalArgumentException when the SKU is empty.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getTitle() {
        return parsedJson.optString("title");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public String getOriginalPrice() {
        return parsedJson.optString("originalPrice", getPrice());
    }

    public String getPriceCurrencyCode() {
        return parsedJson.optString("priceCurrencyCode");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
