/* Stand-in for Google Play Billing's connection listener (not served here). */
package com.android.billingclient.api;

public interface c_2 {

    /** Set-up finished with the given result. */
    void a(e_2 result);

    /** The service disconnected. */
    void b();
}
