/*
 * Stand-in for Play Billing (com.android.billingclient.api): receives the answer to a SKU details
 * query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
