/*
 * Sends two payment-server requests built on the shared common parameters. payWithPoint creates an
 * order for an item, stores the returned order ID in OrderInfo and reports it to the stored
 * callback. queryItemPrice fetches an item's code, amount and currency, stores them in OrderInfo
 * and hands them to its caller. The order request also carries the role, server, package name and
 * this device's Android ID.
 */
package app.billing;

import android.provider.Settings;

import app.config.AppEnv;
import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;
import app.model.OrderInfo;
import app.model.ProductInfo;
import app.model.RoleInfo;

import java.util.HashMap;

public class LpointPayAction extends BaseRequest {

    /**
     * Set by payWithPoint; notifySuccess and notifyFailure call it without a null check, so
     * payWithPoint has to run first.
     */
    public PayResultCallback callback;

    public interface PayResultCallback {
        void onSuccess(String orderId);
        void onFailure(String msg);
    }

    public interface ItemPriceCallback {
        void onPriceLoaded(String itemCode, String amount, String currency);
        void onError(String msg);
    }

    /**
     * The point argument is sent as tokenParams, and payGameLpoint is always "0". The response's
     * lunplayOrderId becomes the current OrderInfo order ID, which MissOrderManager later uses as
     * the name of its saved order file.
     */
    public void payWithPoint(PayResultCallback callback,
                             String itemCode,
                             String amount,
                             String currency,
                             String point) {
        this.callback = callback;

        HashMap<String, String> map = buildCommonParams();
        map.put("payTag", "payGpointAndLpoint");
        map.put("passport", ProductInfo.getPassport());
        map.put("itemCode", itemCode);
        map.put("money", amount);
        map.put("currency", currency);
        map.put("roleid", RoleInfo.getRoleId());
        map.put("payGameLpoint", "0");
        map.put("serverCode", RoleInfo.getServerCode());
        map.put("packageNameA", AppEnv.getPackageName());
        map.put("tokenParams", point);
        map.put("DeviceID", getAndroidId());

        sendRequest(ApiServiceFactory.getInstance()
                .createPayApi()
                .createOrder(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                String orderId = JsonUtil.getValue(data, "lunplayOrderId");
                OrderInfo.getInstance().setOrderId(orderId);
                notifySuccess(orderId);
            }

            @Override
            public void onError(String msg) {
                notifyFailure(msg);
            }
        }, "9");
    }

    /**
     * Unlike payWithPoint, this method uses the callback directly instead of storing it in a
     * field, so one price query cannot replace another's callback.
     */
    public void queryItemPrice(final ItemPriceCallback callback, String itemCode) {
        HashMap<String, String> map = buildCommonParams();
        map.put("itemCode", itemCode);

        sendRequest(ApiServiceFactory.getInstance()
                .createPayApi()
                .queryItemInfo(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                String code = JsonUtil.getValue(data, "itemCode");
                String money = JsonUtil.getValue(data, "amount");
                String currency = JsonUtil.getValue(data, "currency");
                // OrderInfo is updated before the callback runs, so code reading OrderInfo inside
                // the callback already sees the new item code, amount and currency.
                OrderInfo.getInstance().setItemCode(code);
                OrderInfo.getInstance().setAmount(JsonUtil.getValue(data, "amount"));
                OrderInfo.getInstance().setCurrency(JsonUtil.getValue(data, "currency"));
                callback.onPriceLoaded(code, money, currency);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        }, "1000");
    }

    public void notifyFailure(String msg) {
        callback.onFailure(msg);
    }

    /**
     * Returns an empty string when the lookup throws, so DeviceID is sent empty instead of the
     * order failing.
     */
    public String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    AppEnv.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    public void notifySuccess(String msg) {
        callback.onSuccess(msg);
    }
}
