/*
 * A Runnable that asks the billing client for the details of one in-app product and hands the
 * answer to a ProductQueryListener, carrying the billing instance and payload that the listener
 * needs to start the purchase.
 */
package app.billing;

import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class ProductQueryTask implements Runnable {

    public final String sku;
    public final String payload;
    public final GooglePlayBilling billing;

    public ProductQueryTask(GooglePlayBilling billing, String sku, String payload) {
        this.billing = billing;
        this.sku = sku;
        this.payload = payload;
    }

    /**
     * Needs a connected client, which is why GooglePlayBilling submits it through runWhenReady;
     * the client is fetched at run time, so it is the one just connected.
     */
    @Override
    public void run() {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        GooglePlayBilling.getBillingClient(billing)
                .querySkuDetailsAsync(params.build(),
                        new ProductQueryListener(this));
    }
}
