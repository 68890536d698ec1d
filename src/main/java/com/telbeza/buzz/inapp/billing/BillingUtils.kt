/*
 * Finds a purchase by sku in a purchase list that may be null.
 */
package com.telbeza.buzz.inapp.billing

import com.android.billingclient.api.Purchase

/**
 * Returns the first purchase whose sku equals the argument; a null list or no match gives null.
 */
fun purchaseForSku(purchases: List<Purchase>?, sku: String): Purchase? {
    purchases?.forEach {
        if (it.sku == sku) {
            return it
        }
    }
    return null
}

/**
 * True only when purchaseForSku finds a match, so a null or empty list gives false.
 */
fun userHasGooglePlaySubscription(purchases: List<Purchase>?, sku: String): Boolean {
    return purchaseForSku(purchases, sku) != null
}
