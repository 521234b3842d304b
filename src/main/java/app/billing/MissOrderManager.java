/*
 * Verifies a store purchase with the server and keeps a file copy of each order so that an
 * unverified one can be sent again. submitOrder writes the request parameters as JSON to a file in
 * missOrderDir named after the current order ID, sends them for verification, and on success
 * deletes the file before notifying the listener and the session's PayCallback. resendMissedOrders
 * later walks that directory, uses resendOrder to count attempts per file and drop a file after
 * too many, and resends the saved fields, deleting each file whose verification succeeds. When no
 * order ID is set, no file is written.
 */
package app.billing;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;
import app.config.AppEnv;
import app.log.DebugLog;
import app.network.BaseRequest;
import app.network.api.ApiCallback;
import app.network.api.ApiServiceFactory;
import app.storage2.JsonUtil;
import app.util.FileUtils;
import session.state.SessionHolder;
import com.eltero.lqsdk.api.PayCallback;
import app.model.OrderInfo;
import app.model.ProductInfo;
import app.model.RoleInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MissOrderManager extends BaseRequest {

    /**
     * Computed once when the class loads, from the app files directory plus the game code and
     * package name, so AppEnv has to be initialised before this class is first used.
     */
    public static String missOrderDir = AppEnv.getAppContext().getFilesDir().getAbsolutePath()
            + java.io.File.separator
            + AppEnv.getGameCode()
            + AppEnv.getPackageName()
            + java.io.File.separator
            + "missOrder";

    public interface OrderCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    /**
     * Set by submitOrder; notifySuccess and notifyFailure call it without a null check.
     */
    public OrderCallback listener;

    // Reads a saved order and bumps its retry count; the file is dropped once the count before this attempt exceeds 3.
    @SuppressWarnings("rawtypes")
    public final Map resendOrder(String orderJson) {
        Map<String, String> map = null;
        try {
            String json = FileUtils.readTextFile(missOrderDir, orderJson);
            // A missing or empty file gives null, which resendMissedOrders skips.
            if (TextUtils.isEmpty(json)) return null;
            // The count is kept as a string in the saved JSON, which is why it is parsed here and
            // written back with String.valueOf.
            map = new Gson().fromJson(json, Map.class);
            int count = 0;
            if (map.containsKey("count")) {
                count = Integer.parseInt(map.get("count"));
            }
            map.put("count", String.valueOf(count + 1));
            // Example: a new file has no count, so successive runs see 0, 1, 2 and 3 and resend it
            // four times; the fifth run reads 4 and deletes the file.
            if (count > 3) {
                FileUtils.deleteFile(missOrderDir, orderJson);
                return null;
            }
            // The raised count is saved before the resend, so an attempt still counts if the app
            // stops before the server replies.
            FileUtils.writeTextFile(missOrderDir, orderJson, new Gson().toJson(map));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the read throws, map is still null and the file is skipped. If only the write throws,
        // the map is returned and the order is resent with its count unsaved.
        return map;
    }

    /**
     * The order file is written before the request is sent, so the purchase stays on disk for
     * resendMissedOrders if the request fails or the app stops first.
     */
    public void submitOrder(String itemCode, String token, String signature,
                            String receipt, OrderCallback callback) {
        this.listener = callback;

        OrderInfo.getInstance().setItemCode(itemCode);

        Map<String, String> map = buildCommonParams();
        map.put("purchaseData", receipt);
        map.put("dataSignature", signature);
        map.put("tokenParams", token);
        map.put("serverCode", RoleInfo.getServerCode());
        map.put("roleid", RoleInfo.getRoleId());
        map.put("orderID", OrderInfo.getInstance().getOrderId());
        map.put("passport", ProductInfo.getPassport());

        String jsonOrder = new Gson().toJson(map);
        recordOrder(jsonOrder);

        sendRequest(ApiServiceFactory.getInstance()
                .createPayApi()
                .verifyPurchase(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                String lpoint = JsonUtil.getValue(data, "lpoint");
                AnalyticsTracker.getInstance().trackPurchase(
                        AppEnv.getAppContext(), lpoint);
                // The file is found by OrderInfo's current order ID, so that ID has to stay the
                // same between submitOrder and this response.
                removeOrderFile(MissOrderManager.this);
                notifySuccess(data);
                // The session's PayCallback is told last, and only when one is set.
                PayCallback pc = SessionHolder.getInstance().getConfig();
                if (pc != null) pc.onPaySuccess();
            }

            @Override
            public void onError(String msg) {
                notifyFailure(msg);
            }
        }, "1");
    }

    public static void removeOrderFile(MissOrderManager self) {
        self.deleteOrderFile();
    }

    public final void deleteOrderFile() {
        DebugLog.logError("deleteFile");
        FileUtils.deleteFile(missOrderDir, OrderInfo.getInstance().getOrderId());
    }

    public void notifySuccess(String msg) {
        listener.onSuccess(msg);
    }

    /**
     * Returns at once when the directory is missing or empty. Each file name is an order ID and is
     * passed to resendOrder to read and count the attempt.
     */
    public void resendMissedOrders() {
        try {
            java.io.File dir = new java.io.File(missOrderDir);
            if (!dir.isDirectory() || dir.listFiles().length <= 0) return;

            for (java.io.File file : dir.listFiles()) {
                Map json = resendOrder(file.getName());
                if (json == null) continue;

                // Only these fields are copied from the saved order, so its count and orderID are
                // not sent.
                Map map = new HashMap<>();
                map.put("passport", json.get("passport"));
                map.put("siteCode", json.get("siteCode"));
                map.put("gameCode", json.get("gameCode"));
                map.put("serverCode", json.get("serverCode"));
                map.put("packageName", json.get("packageName"));
                map.put("os", json.get("os"));
                map.put("roleid", json.get("roleid"));
                map.put("language", json.get("language"));
                map.put("purchaseData", json.get("purchaseData"));
                map.put("dataSignature", json.get("dataSignature"));
                map.put("tokenParams", json.get("tokenParams"));

                sendRequest(ApiServiceFactory.getInstance()
                        .createPayApi()
                        .verifyPurchase(map), new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        String lpoint = JsonUtil.getValue(data, "lpoint");
                        AnalyticsTracker.getInstance().trackPurchase(
                                AppEnv.getAppContext(), lpoint);
                        // The callback captures its own file, so each successful response deletes
                        // that file. On error the file stays, and its count rises again on the
                        // next run.
                        FileUtils.deleteFile(missOrderDir, file.getName());
                    }

                    @Override
                    public void onError(String msg) {
                    }
                }, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyFailure(String msg) {
        listener.onFailure(msg);
    }

    /**
     * Files are keyed by order ID, so a second submit under the same ID overwrites the earlier
     * saved order.
     */
    public final void recordOrder(String jsonOrder) {
        DebugLog.logError("saveRePayInfo");
        try {
            if (TextUtils.isEmpty(OrderInfo.getInstance().getOrderId())) return;
            FileUtils.writeTextFile(missOrderDir,
                    OrderInfo.getInstance().getOrderId(), jsonOrder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
