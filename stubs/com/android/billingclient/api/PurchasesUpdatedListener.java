/*
 * Stand-in for Play Billing (com.android.billingclient.api): told how a purchase flow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the flow ended with a purchase. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
