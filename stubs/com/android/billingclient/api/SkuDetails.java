/* Stand-in for Google Play Billing's product details (not served here): a product id and a price. */
package com.android.billingclient.api;

public final class SkuDetails {

    final String productId;
    private final String price;

    SkuDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getSku() {
        return productId;
    }

    /** Formatted price. */
    public String getPrice() {
        return price;
    }
}
