/*
 * Stand-in for Play Billing (com.android.billingclient.api): the client of the Play Store's billing
 * service. There is no store here, so this one answers as a store does for a user who has paid for
 * nothing: it connects, knows no products (details queries return an empty list), owns no
 * purchases, and a purchase flow ends as if the user backed out (USER_CANCELED). Answers arrive on
 * the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

    /** The codes a {@link BillingResult} carries. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    /** The kinds of product. */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mMainHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Connected"));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /** The store sells nothing here: the answer is OK with no details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mMainHandler.post(() -> listener.onSkuDetailsResponse(
                result(BillingResponseCode.OK, "No products"), Collections.emptyList()));
    }

    /** The user owns nothing here: the answer is OK with an empty list. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(
                result(BillingResponseCode.OK, "No purchases"), Collections.emptyList());
    }

    /**
     * The flow launches (OK) and then ends unpaid: the purchases listener hears USER_CANCELED with
     * no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "Purchase not made"), null));
        return result(BillingResponseCode.OK, "Flow launched");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }
}
