/*
 * Handles the product lookup started by ProductQueryTask: on success it launches the purchase flow
 * with the task's payload, and otherwise reports an error through the task's billing instance.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.eltero.lqsdk.R;

import java.util.List;

/**
 * Starts the purchase flow for each returned entry when the response code is 0.
 */
public class ProductQueryListener implements SkuDetailsResponseListener {

    /**
     * Supplies the billing instance to launch and report through, and the payload passed on as the
     * flow's extra.
     */
    public final ProductQueryTask task;

    public ProductQueryListener(ProductQueryTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> details) {
        if (billingResult.getResponseCode() == 0) {
            // A 0 code with no entries is still treated as a failure and reported with the text of
            // a string resource.
            if (details != null && details.size() > 0) {
                for (SkuDetails skuDetails : details) {
                    GooglePlayBilling.startPurchase(task.billing, skuDetails, task.payload);
                }
            } else {
                GooglePlayBilling billing = task.billing;
                String errorMsg = GooglePlayBilling.getContext(billing)
                        .getApplicationContext()
                        .getString(R.string.lq_query_sku_failure);
                GooglePlayBilling.reportError(billing, errorMsg);
            }
        } else {
            GooglePlayBilling billing = task.billing;
            // Example: code 3 with debug message "m" is reported as "responseCode : 3m", with no
            // space between the two parts.
            GooglePlayBilling.reportError(billing, "responseCode : "
                    + billingResult.getResponseCode() + billingResult.getDebugMessage());
        }
    }
}
