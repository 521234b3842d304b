/* Stand-in for Google Play Billing's purchase (not served here), plus the owned-purchases query result. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    private final String originalJson;
    private final String signature;
    private final String packageName;
    private final int state;
    private final String purchaseToken;

    Purchase(String originalJson, String signature, String packageName, int state, String purchaseToken) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.packageName = packageName;
        this.state = state;
        this.purchaseToken = purchaseToken;
    }

    /** Signature of the original JSON. */
    public String getSignature() {
        // Here this is a hex SHA-256 of the JSON, unlike Google Play's Base64 RSA signature, which
        // is checked with the app's public key.
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    /** 1 = purchased. */
    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Result of an owned-purchases query. */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
