/* Stand-in for Google Play Billing's purchase-flow parameters (not served here): a product and an account extra. */
package com.android.billingclient.api;

public final class d_2 {

    final j product;
    final String extra;

    private d_2(j product, String extra) {
        this.product = product;
        this.extra = extra;
    }

    public static a_2 e() {
        return new a_2();
    }

    public static final class a_2 {
        private j product;
        private String extra;

        a_2() {
        }

        /** The product to buy. */
        public a_2 c(j product) {
            this.product = product;
            return this;
        }

        /** Obfuscated account id carried into the purchase. */
        public a_2 b(String extra) {
            this.extra = extra;
            return this;
        }

        public d_2 a() {
            return new d_2(product, extra);
        }
    }
}
