package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppEnv;
import app.network.BaseRequest;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;

import java.util.List;

/**
 * Wraps the billing client. It connects on demand, queries a product, launches the purchase flow
 * and reports purchases and errors to one listener.
 */
public class GooglePlayBilling extends BaseRequest {

    public interface BillingListener {
        void onPurchase(String signature, String receipt);
        void onError(String error);
    }

    public com.android.billingclient.api.a_2 billingClient;
    public Context context;
    /**
     * volatile with the double check in getInstance makes the fully built instance visible to
     * other threads.
     */
    public static volatile GooglePlayBilling instance;
    public BillingListener listener;

    public i purchasesUpdatedListener =
            new i() {
                @Override
                public void a(e_2 responseCode,
                              List<h> purchases) {
                    Log.d("LQGooglePlayAction", "mPurchasesUpdatedListener");
                    // When responseCode.b() is 0, purchases are acknowledged first. Each one
                    // reaches the listener only if purchase.b() equals this app's package name.
                    if (responseCode.b() == 0) {
                        acknowledgePurchases(purchases);
                        for (h purchase : purchases) {
                            String signature = purchase.e();
                            String receipt = purchase.a();
                            if (listener != null && purchase.b().equals(AppEnv.getPackageName())) {
                                listener.onPurchase(signature, receipt);
                            }
                        }
                    } else {
                        // Known codes map to fixed messages. Code 6 passes responseCode.a()
                        // through, and unknown codes report both values.
                        switch (responseCode.b()) {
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
                                reportError(GooglePlayBilling.this, responseCode.a());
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
                                reportError(GooglePlayBilling.this, "responseCode : "
                                        + responseCode.b() + "   " + responseCode.a());
                                break;
                        }
                    }
                }
            };

    /**
     * The first Activity passed is kept for the life of the instance; later arguments are ignored.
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

    public GooglePlayBilling(Activity context) {
        this.context = context;
    }

    public final void launchBillingFlow(final j skuDetails,
                                        final String extra) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                d_2.a_2 builder;
                // extra is attached only when it is non-empty.
                if (!TextUtils.isEmpty(extra)) {
                    builder = d_2.e();
                    builder.c(skuDetails);
                    builder.b(extra);
                } else {
                    builder = d_2.e();
                    builder.c(skuDetails);
                }

                d_2 params = builder.a();
                // The cast holds because context is always set from the Activity constructor
                // argument.
                billingClient.c((Activity) context, params);
            }
        });
    }

    // Runs the task right away when the client is connected, otherwise connects first.
    public final void runWhenReady(Runnable task) {
        if (billingClient == null || !billingClient.b()) {
            connectAndRun(task);
        } else {
            task.run();
        }
    }

    public final void notifyError(String msg) {
        if (listener != null) listener.onError(msg);
    }

    /**
     * These static accessors let the anonymous classes and helper classes in this package reach
     * instance members.
     */
    public static BillingListener getListener(GooglePlayBilling self) {
        return self.listener;
    }

    public static void startPurchase(GooglePlayBilling self,
                                     j sku,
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
                                        List<h> purchases) {
        self.consumePurchases(purchases);
    }

    public static Context getContext(GooglePlayBilling self) {
        return self.context;
    }

    public static com.android.billingclient.api.a_2 getBillingClient(
            GooglePlayBilling self) {
        return self.billingClient;
    }

    public final void queryAndLaunchInternal(String productId, String token) {
        runWhenReady(new ProductQueryTask(this, productId, token));
    }

    public void purchaseItem(final String productId,
                             final String version,
                             final String token,
                             final BillingListener callback) {
        // Each purchase replaces the listener, so an earlier caller stops receiving results.
        this.listener = callback;

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // Pending purchases are looked up before the product query starts.
                refreshPurchases();
                queryAndLaunch(GooglePlayBilling.this, productId, version);
            }
        });
    }

    public void acknowledgePurchases(List<h> purchases) {
        for (final h purchase : purchases) {
            int state = purchase.c();
            // Only purchases whose c() is 1 are acknowledged, and the acknowledge result is not
            // checked.
            if (state == 1) {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        f.a_2 builder = f.b();
                        builder.b(purchase.d());
                        f params = builder.a();
                        getBillingClient(GooglePlayBilling.this)
                                .a(params, new g() {
                                    @Override
                                    public void a(com.android.billingclient.api.e_2 billingResult,
                                                  String purchaseToken) {
                                    }
                                });
                    }
                });
            } else {
                purchase.c();
            }
        }
    }

    public void refreshPurchases() {
        billingClient.b();
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                h.a_2 result =
                        getBillingClient(GooglePlayBilling.this)
                                .e("inapp");
                // A null result or null list means there is nothing to restore.
                if (result == null || result.a() == null) {
                    return;
                }
                restorePurchases(GooglePlayBilling.this, result.a());
            }
        });
    }

    /**
     * Each call builds and stores a new client with purchasesUpdatedListener attached, replacing
     * any earlier one.
     */
    public final void connectAndRun(final Runnable onReady) {
        com.android.billingclient.api.a_2.a_3 builder = com.android.billingclient.api.a_2.d(context);
        builder.c(purchasesUpdatedListener);
        builder.b();
        billingClient = builder.a();

        billingClient.g(new c_2() {
            @Override
            public void a(e_2 billingResult) {
                // onReady runs only when billingResult.b() is 0. Otherwise billingResult.a() is
                // reported and the task is dropped.
                if (billingResult.b() == 0) {
                    if (onReady != null) {
                        onReady.run();
                    }
                } else {
                    reportError(GooglePlayBilling.this, billingResult.a());
                }
            }

            // Nothing is done here. The next runWhenReady call connects again when the client is
            // not ready.
            @Override
            public void b() {
            }
        });
    }

    public final void consumePurchases(List<h> purchases) {
        // A null or empty list is ignored.
        if (purchases == null || purchases.size() <= 0) return;
        for (final h purchase : purchases) {
            int state = purchase.c();
            if (state == 1) {
                // Each purchase whose c() is 1 has its receipt and signature sent to the server.
                new PurchaseConsumeAction()
                        .consumePurchase(purchase.a(), purchase.e());
                acknowledgePurchases(purchases);
            }
        }
    }
}
