/* Stand-in for Google Play Billing's acknowledge listener (not served here). */
package com.android.billingclient.api;

public interface g {

    void a(e_2 result, String purchaseToken);
}
