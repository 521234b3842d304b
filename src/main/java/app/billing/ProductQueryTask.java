package app.billing;

import com.android.billingclient.api.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the single sku as an "inapp" item. ProductQueryListener then starts the purchase with
 * payload as the extra.
 */
public class ProductQueryTask implements Runnable {

    public final String sku;
    public final String payload;
    public final GooglePlayBilling billing;

    public ProductQueryTask(GooglePlayBilling billing, String sku, String payload) {
        this.billing = billing;
        this.sku = sku;
        this.payload = payload;
    }

    @Override
    public void run() {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        k.a_2 params =
                k.c();
        params.b(skuList);
        params.c("inapp");
        GooglePlayBilling.getBillingClient(billing)
                .f(params.a(),
                        new ProductQueryListener(this));
    }
}
