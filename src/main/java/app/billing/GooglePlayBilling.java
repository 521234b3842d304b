/*
 * Wraps the Play Billing client for one-time in-app items. purchaseItem stores the caller's
 * listener and, once connected, handles items already owned before looking up the product, whose
 * details open the purchase screen. Billing calls go through runWhenReady, which builds a new
 * client and connects first when none is ready, so queued work runs only after a successful setup.
 * Purchase results return through purchasesUpdatedListener, which consumes purchased items and
 * hands each receipt and signature to the listener, or turns the response code into an error
 * message. The shared instance keeps the Activity it was first created with.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppEnv;
import app.network.BaseRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class GooglePlayBilling extends BaseRequest {

    /**
     * Receives purchase outcomes: onPurchase gets the signature and raw purchase JSON of each item
     * whose package name matches this app, and onError gets a readable message from setup, query
     * or purchase failures.
     */
    public interface BillingListener {
        void onPurchase(String signature, String receipt);
        void onError(String error);
    }

    /**
     * Null until the first connectAndRun, which runWhenReady treats as not ready; each later
     * connectAndRun replaces it with a fresh client.
     */
    public BillingClient billingClient;
    /**
     * Has to be an Activity, because launchBillingFlow casts it back; it is also used to build the
     * client and to read string resources.
     */
    public Context context;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile GooglePlayBilling instance;
    /**
     * Set by purchaseItem; while it is null, purchase results and errors are dropped.
     */
    public BillingListener listener;

    /**
     * Registered on every client built in connectAndRun, so it receives the result of each
     * purchase screen opened through launchBillingFlow.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult,
                                               List<Purchase> purchases) {
                    Log.d("LQGooglePlayAction", "mPurchasesUpdatedListener");
                    // When the response code is 0, purchases are acknowledged first. Each one
                    // reaches the listener only if its package name is this app's.
                    if (billingResult.getResponseCode() == 0) {
                        // Consumption is only started here and completes asynchronously, so the
                        // listener below can be told about a purchase before it has been consumed.
                        acknowledgePurchases(purchases);
                        for (Purchase purchase : purchases) {
                            String signature = purchase.getSignature();
                            String receipt = purchase.getOriginalJson();
                            // Purchases from other packages are still consumed above but never
                            // reported to the listener.
                            if (listener != null && purchase.getPackageName().equals(AppEnv.getPackageName())) {
                                listener.onPurchase(signature, receipt);
                            }
                        }
                    } else {
                        // Known codes map to fixed messages. Code 6 passes the debug message
                        // through, and unknown codes report both values.
                        switch (billingResult.getResponseCode()) {
                            case 1:
                                reportError(GooglePlayBilling.this, "user canceled");
                                break;
                            case 2:
                                reportError(GooglePlayBilling.this, "service unavailable");
                                break;
                            case 3:
                                reportError(GooglePlayBilling.this, "billing unavailable");
                                break;
                            case 4:
                                reportError(GooglePlayBilling.this, "item unavailable");
                                break;
                            case 5:
                                reportError(GooglePlayBilling.this, "developer unavailable");
                                break;
                            case 6:
                                reportError(GooglePlayBilling.this, billingResult.getDebugMessage());
                                break;
                            case 7:
                                reportError(GooglePlayBilling.this, "item already owned");
                                break;
                            case 8:
                                reportError(GooglePlayBilling.this, "item not owned");
                                break;
                            case -2:
                                reportError(GooglePlayBilling.this, "feature not supported");
                                break;
                            default:
                                // Example: code 12 with debug message "x" is reported as
                                // "responseCode : 12   x".
                                reportError(GooglePlayBilling.this, "responseCode : "
                                        + billingResult.getResponseCode() + "   " + billingResult.getDebugMessage());
                                break;
                        }
                    }
                }
            };

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two threads from each creating an instance. The context argument matters only on the
     * first call; later calls return the instance bound to that first Activity.
     */
    public static GooglePlayBilling getInstance(Activity context) {
        if (instance == null) {
            synchronized (GooglePlayBilling.class) {
                if (instance == null) {
                    instance = new GooglePlayBilling(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the Activity; no client exists until the first runWhenReady call connects.
     */
    public GooglePlayBilling(Activity context) {
        this.context = context;
    }

    /**
     * Builds flow parameters from the product details, setting extra as the account ID only when
     * it is non-empty, and opens the purchase screen on the stored Activity. The outcome arrives
     * in purchasesUpdatedListener, not here.
     */
    public final void launchBillingFlow(final SkuDetails skuDetails,
                                        final String extra) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder;
                if (!TextUtils.isEmpty(extra)) {
                    builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    builder.setObfuscatedAccountId(extra);
                } else {
                    builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                }

                BillingFlowParams params = builder.build();
                billingClient.launchBillingFlow((Activity) context, params);
            }
        });
    }

    // Runs the task right away when the client is connected, otherwise connects first.
    public final void runWhenReady(Runnable task) {
        // A null client covers the first call. A client that exists but is not ready, for example
        // after a disconnect, is replaced with a new one rather than reconnected.
        if (billingClient == null || !billingClient.isReady()) {
            connectAndRun(task);
        } else {
            task.run();
        }
    }

    /**
     * With no listener set, the message is discarded.
     */
    public final void notifyError(String msg) {
        if (listener != null) listener.onError(msg);
    }

    /**
     * The static helpers from here on take the instance explicitly and only forward to its fields
     * or methods.
     */
    public static BillingListener getListener(GooglePlayBilling self) {
        return self.listener;
    }

    public static void startPurchase(GooglePlayBilling self,
                                     SkuDetails sku,
                                     String token) {
        self.launchBillingFlow(sku, token);
    }
    public static void reportError(GooglePlayBilling self, String msg) {
        self.notifyError(msg);
    }

    public static void queryAndLaunch(GooglePlayBilling self,
                                      String productId,
                                      String token) {
        self.queryAndLaunchInternal(productId, token);
    }

    public static void restorePurchases(GooglePlayBilling self,
                                        List<Purchase> purchases) {
        self.consumePurchases(purchases);
    }

    public static Context getContext(GooglePlayBilling self) {
        return self.context;
    }

    public static BillingClient getBillingClient(
            GooglePlayBilling self) {
        return self.billingClient;
    }

    /**
     * ProductQueryTask runs only after a successful connection; it looks up the product, and its
     * listener launches the flow with token as the extra.
     */
    public final void queryAndLaunchInternal(String productId, String token) {
        runWhenReady(new ProductQueryTask(this, productId, token));
    }

    /**
     * Replaces the listener used by all later callbacks. Once connected, it handles already owned
     * items before starting the product lookup.
     */
    public void purchaseItem(final String productId,
                             final String version,
                             final String token,
                             final BillingListener callback) {
        this.listener = callback;

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                refreshPurchases();
                queryAndLaunch(GooglePlayBilling.this, productId, version);
            }
        });
    }

    /**
     * Each consume is wrapped in runWhenReady, so it waits for a connection when the client is not
     * ready; the item is identified to the client by its purchase token.
     */
    public void acknowledgePurchases(List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            int state = purchase.getPurchaseState();
            // Only purchases whose state is 1 are consumed, and the consume result is not
            // checked.
            if (state == 1) {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                        builder.setPurchaseToken(purchase.getPurchaseToken());
                        ConsumeParams params = builder.build();
                        getBillingClient(GooglePlayBilling.this)
                                .consumeAsync(params, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult,
                                                                  String purchaseToken) {
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Reads the owned in-app items from the connected client and passes them through
     * restorePurchases to consumePurchases.
     */
    public void refreshPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result =
                        getBillingClient(GooglePlayBilling.this)
                                .queryPurchases("inapp");
                if (result == null || result.getPurchasesList() == null) {
                    return;
                }
                restorePurchases(GooglePlayBilling.this, result.getPurchasesList());
            }
        });
    }

    /**
     * Every call builds a new client, registers purchasesUpdatedListener and enables pending
     * purchases, then connects. onReady runs later from the setup callback, not before this method
     * returns.
     */
    public final void connectAndRun(final Runnable onReady) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(purchasesUpdatedListener);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // onReady runs only when the response code is 0. Otherwise the debug message is
                // reported and the task is dropped.
                if (billingResult.getResponseCode() == 0) {
                    if (onReady != null) {
                        onReady.run();
                    }
                } else {
                    reportError(GooglePlayBilling.this, billingResult.getDebugMessage());
                }
            }

            // A disconnect needs no handling here, because the next runWhenReady call finds the
            // client not ready and builds a new one.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * A null or empty list returns at once. Otherwise, purchased items are reported to the server
     * through PurchaseConsumeAction and then consumed.
     */
    public final void consumePurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.size() <= 0) return;
        for (final Purchase purchase : purchases) {
            int state = purchase.getPurchaseState();
            if (state == 1) {
                // Each purchase whose state is 1 has its receipt and signature sent to the server.
                new PurchaseConsumeAction()
                        .consumePurchase(purchase.getOriginalJson(), purchase.getSignature());
                acknowledgePurchases(purchases);
            }
        }
    }
}
