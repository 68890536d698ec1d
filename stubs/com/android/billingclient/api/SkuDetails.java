/*
 * Stand-in for Play Billing (com.android.billingclient.api): a product as the store describes it,
 * read from the store's JSON ("productId", "price_currency_code").
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    /** ISO 4217 code of the store's currency, e.g. "EUR". */
    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }
}
