/*
 * A single app-wide object, from getInstance, that ties a Play Billing connection to any lifecycle
 * it is added to. ON_CREATE connects and ON_DESTROY ends the connection. When setup reports OK it
 * loads subscription details for the config's skus and the current subscription purchases. Results
 * go out through postValue, so observers receive them on the main thread. Purchase updates from a
 * running billing flow land in the same purchases LiveData, which is how the screen that launched
 * the flow learns the outcome. billingClient is the only state the callbacks share.
 */
package com.telbeza.buzz.inapp.ui

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.telbeza.buzz.inapp.utils.InAppUtils

/**
 * Keeps one connection to Play Billing for the whole app, open while the lifecycle it observes is
 * created. On connecting it loads the details of the subscription skus the in-app config names and
 * the user's purchases, and posts them to [skusWithSkuDetails] and [purchases].
 */
class BillingClientLifecycle private constructor(
    private val app: Application
) : LifecycleEventObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /** The user's current subscriptions. */
    val purchases = MutableLiveData<List<Purchase>>()

    /** Details of each known sku, by sku. */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /**
     * Non-null from connect until disconnect or a service disconnect. The query methods and
     * launchBillingFlow return early while it is null.
     */
    private var billingClient: BillingClient? = null

    /**
     * The instance is shared, so the ON_DESTROY of any observed owner ends the connection for all
     * of them, and the next ON_CREATE builds a new client.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> connect()
            Lifecycle.Event.ON_DESTROY -> disconnect()
            else -> Unit
        }
    }

    private fun connect() {
        // A second ON_CREATE while a client exists reuses it instead of opening another
        // connection.
        if (billingClient != null) return
        // Setup finishes asynchronously in onBillingSetupFinished, and flow results arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(app).setListener(this).build()
            .also { it.startConnection(this) }
    }

    private fun disconnect() {
        billingClient?.endConnection()
        billingClient = null
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // On any other code nothing is posted, so both LiveData keep their previous values, which
        // are null before the first load.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        // With the field null, later queries and launches return early until a new ON_CREATE runs
        // connect again.
        billingClient = null
    }

    /** The skus the app sells: every plan option's androidInappId and the config's "android" ids. */
    private fun knownSkus(): List<String> {
        // Without a config the details query is sent with an empty sku list.
        val config = InAppUtils.getInAppConfig() ?: return emptyList()
        // Keeps first-seen order and drops duplicates. For example, option ids [a, b] plus android
        // ids [b, c] give [a, b, c].
        val skus = LinkedHashSet<String>()
        config.plans?.values?.forEach { plan ->
            plan.options?.values?.forEach { option ->
                option?.androidInappId?.takeIf { it.isNotEmpty() }?.let { skus.add(it) }
            }
        }
        config.inappIds?.get("android")?.let { skus.addAll(it) }
        return skus.toList()
    }

    private fun querySkuDetails() {
        val client = billingClient ?: return
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(knownSkus())
            .build()
        client.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Keyed by sku so a screen can check whether a chosen sku has store details. A
                // null list posts an empty map.
                skusWithSkuDetails.postValue(skuDetailsList.orEmpty().associateBy { it.sku })
            } else {
                Log.e(TAG, "querySkuDetails: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun queryPurchases() {
        val client = billingClient ?: return
        // The result comes back directly rather than through a callback, so it is posted right
        // away.
        val result = client.queryPurchases(BillingClient.SkuType.SUBS)
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases.postValue(result.purchasesList.orEmpty())
        } else {
            Log.e(TAG, "queryPurchases: ${result.billingResult.responseCode} ${result.billingResult.debugMessage}")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
        when (billingResult.responseCode) {
            // The list the flow returned replaces whatever queryPurchases posted earlier.
            BillingClient.BillingResponseCode.OK -> purchases.postValue(purchasesList.orEmpty())
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.i(TAG, "onPurchasesUpdated: user canceled")
            else -> Log.e(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    /**
     * Starts the purchase that [BillingViewModel.buyEvent] carries; its outcome reaches [purchases].
     * Returns the billing response code, or -1 when not connected.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val client = billingClient
        // isReady stays false while setup is still running, so an existing client is not enough.
        if (client == null || !client.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
            return -1
        }
        // Only the launch's code is returned. The purchase itself arrives later through
        // onPurchasesUpdated.
        return client.launchBillingFlow(activity, params).responseCode
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        fun getInstance(app: Application): BillingClientLifecycle =
            INSTANCE ?: synchronized(this) {
                // The first caller's Application is kept, and later app arguments are ignored.
                INSTANCE ?: BillingClientLifecycle(app).also { INSTANCE = it }
            }
    }
}
