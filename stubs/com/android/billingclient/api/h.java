/* Stand-in for Google Play Billing's purchase (not served here), plus the owned-purchases query result h.a_2. */
package com.android.billingclient.api;

import java.util.List;

public final class h {

    private final String originalJson;
    private final String signature;
    private final String packageName;
    private final int state;
    private final String purchaseToken;

    h(String originalJson, String signature, String packageName, int state, String purchaseToken) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.packageName = packageName;
        this.state = state;
        this.purchaseToken = purchaseToken;
    }

    /** Signature of the original JSON. */
    public String e() {
        return signature;
    }

    /** Original JSON. */
    public String a() {
        return originalJson;
    }

    /** Package name. */
    public String b() {
        return packageName;
    }

    /** Purchase state (1 = purchased). */
    public int c() {
        return state;
    }

    /** Purchase token. */
    public String d() {
        return purchaseToken;
    }

    /** Result of an owned-purchases query. */
    public static final class a_2 {
        private final List<h> purchases;

        a_2(List<h> purchases) {
            this.purchases = purchases;
        }

        public List<h> a() {
            return purchases;
        }
    }
}
