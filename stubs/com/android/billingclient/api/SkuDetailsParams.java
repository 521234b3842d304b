/* Stand-in for Google Play Billing's product-details query parameters (not served here). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {

    final List<String> productIds;
    final String type;

    private SkuDetailsParams(List<String> productIds, String type) {
        this.productIds = productIds;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> productIds = new ArrayList<>();
        private String type;

        Builder() {
        }

        public Builder setSkusList(List<String> skus) {
            productIds.clear();
            if (skus != null) productIds.addAll(skus);
            return this;
        }

        /** Product type, e.g. "inapp". */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList<>(productIds), type);
        }
    }
}
