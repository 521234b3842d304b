/* Stand-in for Google Play Billing's product details (not served here): a product id and a price. */
package com.android.billingclient.api;

public final class j {

    final String productId;
    private final String price;

    j(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    /** Product id. */
    public String c() {
        return productId;
    }

    /** Formatted price. */
    public String b() {
        return price;
    }
}
