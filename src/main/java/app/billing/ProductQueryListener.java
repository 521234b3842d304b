package app.billing;

import com.android.billingclient.api.e_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;

import com.eltero.lqsdk.R;

import java.util.List;

/**
 * Starts the purchase flow for each returned entry when billingResult.b() is 0.
 */
public class ProductQueryListener implements l {

    public final ProductQueryTask task;

    public ProductQueryListener(ProductQueryTask task) {
        this.task = task;
    }

    @Override
    public void a(e_2 billingResult,
                  List<j> details) {
        if (billingResult.b() == 0) {
            if (details != null && details.size() > 0) {
                for (j skuDetails : details) {
                    skuDetails.c();
                    skuDetails.b();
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
            GooglePlayBilling.reportError(billing, "responseCode : "
                    + billingResult.b() + billingResult.a());
        }
    }
}
