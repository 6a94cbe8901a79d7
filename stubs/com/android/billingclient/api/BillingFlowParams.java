// Stand-in for Play Billing's BillingFlowParams (not served here): the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Accepts no SkuDetails here; the real builder then throws IllegalArgumentException.
         */
        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}
