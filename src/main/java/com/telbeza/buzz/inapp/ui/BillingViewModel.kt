/*
 * Decides whether choosing a sku should start a purchase, switch from another owned sku, or send
 * the user to the store's subscription screen. It reads the purchases and SkuDetails LiveData held
 * by the app's billingClientLifecycle. The public buy picks the case, and the private buy builds
 * BillingFlowParams and posts them on buyEvent for an observer to launch.
 */
package com.telbeza.buzz.inapp.ui

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.telbeza.buzz.App
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.inapp.billing.purchaseForSku
import com.telbeza.buzz.inapp.billing.userHasGooglePlaySubscription
import com.telbeza.buzz.inapp.utils.InAppUtils

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val purchases: MutableLiveData<List<Purchase>>
    private val skusWithSkuDetails: MutableLiveData<Map<String, SkuDetails>>

    val buyEvent: SingleLiveEvent<BillingFlowParams>
    val openPlayStoreSubscriptionsEvent: SingleLiveEvent<String>

    init {
        //get a reference to the billing client lifecycle from our app class
        val billingClientLifecycle = (application as App).billingClientLifecycle
        purchases = billingClientLifecycle.purchases
        skusWithSkuDetails = billingClientLifecycle.skusWithSkuDetails

        buyEvent = SingleLiveEvent()
        openPlayStoreSubscriptionsEvent = SingleLiveEvent()
    }

    fun buy(selectedSku: String) {
        val hasPurchasedSelectedSku = userHasGooglePlaySubscription(purchases.value, selectedSku)

        //if the user has purchased another sku, get it
        var hasPurchasedAnotherSku = false
        var otherPurchasedSku: String? = null
        // Only skus under the "android" key of the in-app config are checked; if the config or
        // that key is missing, no other sku is found and the choice is treated as a new purchase.
        InAppUtils.getInAppConfig()?.inappIds?.get("android")?.let { availableSkus ->
            for(sku in availableSkus) {
                // Keeps the first owned sku in list order other than the selected one: for config
                // [a, b, c] with a and c owned and b selected, a is kept.
                if(sku != selectedSku && userHasGooglePlaySubscription(purchases.value, sku)) {
                    //this is the other sku the user has purchased
                    otherPurchasedSku = sku
                    hasPurchasedAnotherSku = true
                    break
                }
            }
        }

        Log.d("Billing", "hasPurchasedSelectedSku: $hasPurchasedSelectedSku, hasPurchasedAnotherSku: $hasPurchasedAnotherSku")

        // Whenever the selected sku is already owned, with or without another one, the store
        // subscriptions screen is requested instead of a purchase.
        if(hasPurchasedSelectedSku && hasPurchasedAnotherSku) {
            openPlayStoreSubscriptionsEvent.postValue(selectedSku)
        }
        else if(hasPurchasedSelectedSku && !hasPurchasedAnotherSku) {
            openPlayStoreSubscriptionsEvent.postValue(selectedSku)
        }
        else if(!hasPurchasedSelectedSku && hasPurchasedAnotherSku) {
            // Owning a different sku turns the purchase into a switch from that sku.
            buy(selectedSku, otherPurchasedSku)
        }
        else {
            buy(selectedSku, null)
        }
    }

    /**
     * Posts nothing and only logs an error when the SkuDetails map is not loaded yet or has no
     * entry for sku.
     */
    private fun buy(sku: String, oldSku: String?) {
        val skuDetailsMap = skusWithSkuDetails.value
        if (skuDetailsMap != null) {
            val skuDetails = skuDetailsMap[sku]

            if (skuDetails != null) {
                val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);

                //is it a change purchase, set oldSku, oldSkuPurchaseToken
                if (oldSku != null && oldSku != sku) {
                    // Example: buy("b", "a") sets old sku a with its purchase token; if purchases
                    // holds nothing for a, the flow is built as a plain purchase of b.
                    val purchaseForSku = purchaseForSku(purchases.value, oldSku);
                    if(purchaseForSku != null) {
                        builder.setOldSku(oldSku, purchaseForSku.purchaseToken)
                    }
                }

                buyEvent.postValue(builder.build())
                return
            }
        }
        Log.e("Billing", "Could not find SkuDetails to make purchase.")
    }

}
