/*
 * Sends a purchase's receipt and signature, together with the passport, server and role, to the
 * server's restore endpoint, and ignores the reply whether it succeeds or fails.
 */
package app.billing;

import app.model.ProductInfo;
import app.model.RoleInfo;
import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;

import java.util.Map;

public class PurchaseConsumeAction extends BaseRequest {

    /**
     * Called by GooglePlayBilling.consumePurchases for owned purchased items. Unlike
     * MissOrderManager, nothing is saved to disk, so a failed send is not retried.
     */
    public void consumePurchase(String receipt, String signature) {
        Map<String, String> map = buildCommonParams();
        map.put("purchaseData", receipt);
        map.put("dataSignature", signature);
        map.put("passport", ProductInfo.getPassport());
        map.put("serverCode", RoleInfo.getServerCode());
        map.put("roleid", RoleInfo.getRoleId());
        sendRequest(ApiServiceFactory.getInstance()
                .createPayApi()
                .restorePurchase(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // nothing to do
            }

            @Override
            public void onError(String msg) {
                // nothing to do
            }
        });
    }
}
