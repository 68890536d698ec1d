/*
 * Asks the server through WebServiceManager to verify a store purchase for a plan and duration,
 * and reports the outcome as one-shot events. loading goes true before the call and false on
 * either reply, and the callback's message is posted in both cases. verifiedPurchase receives the
 * purchase only on a successful result.
 */
package com.telbeza.buzz.inapp.ui

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.android.billingclient.api.Purchase
import com.telbeza.buzz.BooleanSingleEvent
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.BaseResponse
import com.telbeza.buzz.data.WebServiceManager

class SubscriptionViewModel(application: Application): AndroidViewModel(application) {

    val verifiedPurchase: SingleLiveEvent<Purchase>
    val purchaseVerificationMessage: SingleLiveEvent<String>
    val loading: BooleanSingleEvent

    init {
        verifiedPurchase = SingleLiveEvent()
        purchaseVerificationMessage = SingleLiveEvent()
        loading = BooleanSingleEvent()
    }

    fun verifyPurchase(purchase: Purchase, planId: String, duration: String) {
        loading.postValue(true)
        WebServiceManager.INSTANCE.verifyPurchase(purchase, planId, duration, object: BuzzCallback<BaseResponse> {
            override fun onSuccess(result: BaseResponse?, message: String?) {
                Log.d(TAG, "purchase verification response ${result?.result}")

                purchaseVerificationMessage.postValue(message)
                loading.postValue(false)

                // A null result, or one whose isSuccess is false, posts no verified purchase, so
                // the UI gets just the message and loading false.
                result?.run {
                    if(isSuccess) {
                        verifiedPurchase.postValue(purchase)
                    }
                }
            }

            // Failure posts the message only and never posts to verifiedPurchase.
            override fun onFailure(message: String?) {
                Log.d(TAG, "purchase verification response $message")
                purchaseVerificationMessage.postValue(message)
                loading.postValue(false)
            }
        })
    }


    companion object {
        private val TAG = "SubViewModel"
    }

}
