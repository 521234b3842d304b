/* Stand-in for Google Play Billing's purchase-flow parameters (not served here): a product and an account extra. */
package com.android.billingclient.api;

public final class BillingFlowParams {

    final SkuDetails product;
    final String extra;

    private BillingFlowParams(SkuDetails product, String extra) {
        this.product = product;
        this.extra = extra;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails product;
        private String extra;

        Builder() {
        }

        public Builder setSkuDetails(SkuDetails product) {
            this.product = product;
            return this;
        }

        public Builder setObfuscatedAccountId(String extra) {
            this.extra = extra;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(product, extra);
        }
    }
}
