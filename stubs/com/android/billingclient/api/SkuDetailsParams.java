/*
 * Stand-in for Play Billing (com.android.billingclient.api): which SKUs of which type a details
 * query asks for.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> mSkusList;
    final String mSkuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        mSkusList = skusList;
        mSkuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> mSkusList = new ArrayList<>();
        private String mSkuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        /** One of {@link BillingClient.SkuType}. */
        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        /**
         * Builds even when no type was set, unlike Play Billing's build(), which throws
         * IllegalArgumentException.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkusList, mSkuType);
        }
    }
}
