/* Stand-in for Google Play Billing's product-details query parameters (not served here). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class k {

    final List<String> productIds;
    final String type;

    private k(List<String> productIds, String type) {
        this.productIds = productIds;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        private final List<String> productIds = new ArrayList<>();
        private String type;

        a_2() {
        }

        /** Product ids to query. */
        public a_2 b(List<String> skus) {
            productIds.clear();
            if (skus != null) productIds.addAll(skus);
            return this;
        }

        /** Product type, e.g. "inapp". */
        public a_2 c(String type) {
            this.type = type;
            return this;
        }

        public k a() {
            return new k(new ArrayList<>(productIds), type);
        }
    }
}
