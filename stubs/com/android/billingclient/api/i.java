/* Stand-in for Google Play Billing's purchases-updated listener (not served here). */
package com.android.billingclient.api;

import java.util.List;

public interface i {

    void a(e_2 result, List<h> purchases);
}
