/*
 * Stand-in for Play Billing (com.android.billingclient.api): what a purchase flow is to buy, and
 * which owned SKU (with its purchase token) it replaces.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails mSkuDetails;
    final String mOldSku;
    final String mOldSkuPurchaseToken;

    private BillingFlowParams(SkuDetails skuDetails, String oldSku, String oldSkuPurchaseToken) {
        mSkuDetails = skuDetails;
        mOldSku = oldSku;
        mOldSkuPurchaseToken = oldSkuPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails mSkuDetails;
        private String mOldSku;
        private String mOldSkuPurchaseToken;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        /** Makes the flow an upgrade or downgrade from oldSku, bought with purchaseToken. */
        public Builder setOldSku(String oldSku, String purchaseToken) {
            mOldSku = oldSku;
            mOldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            if (mSkuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            return new BillingFlowParams(mSkuDetails, mOldSku, mOldSkuPurchaseToken);
        }
    }
}
