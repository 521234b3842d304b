/*
 * Runs one purchase of the item named in the launching intent. onCreate resends missed orders,
 * stores the item code and parameter in the OrderInfo singleton and starts a chain of callbacks.
 * First the item price is queried, then a point payment is made, and then an update check chooses
 * the route. If the check fails, the purchase goes through GooglePlayBilling. If the check returns
 * an app, that app is started and its result comes back through completionReceiver, or it is
 * downloaded and installed when it is missing. Error branches close the screen, and completed
 * purchases are either submitted through MissOrderManager or consumed by PurchaseConsumeAction.
 */
package com.eltero.lqsdk.acitivity.pay;

import sdk.core.internal.base.BaseActivity;
import app.dialog.LoadingDialog;
import app.billing.GooglePlayBilling;
import app.billing.LpointPayAction;
import app.billing.MissOrderManager;
import app.billing.PurchaseConsumeAction;
import app.billing.UpdateDownloadAction;
import app.model.OrderInfo;
import sdk.core.internal.util.AppInstallChecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

public class LQPayActivity extends BaseActivity {

    public String itemCode;
    public String payParam;
    public UpdateDownloadAction billingHelper;
    public Intent stickyIntent;
    public LpointPayAction paymentTask;

    // Receives the purchase result broadcast by the external payment app
    public BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the failure flag is set, the screen closes at once without reading any other
            // extra.
            boolean isFailure = intent.getBooleanExtra("isFailure", false);
            if (isFailure) {
                finish();
            } else {
                String action = intent.getAction();

                // Only the action that registerCompletionReceiver listens for is handled. Its name
                // is the host package name plus ".completed", so for a package "a.b" it is
                // "a.b.completed".
                if ((getPackageName() + ".completed").equals(action)) {
                    String purchaseData = null;
                    String dataSignature = null;
                    try {
                        purchaseData = intent.getStringExtra("purchaseData");
                        dataSignature = intent.getStringExtra("dataSignature");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both extras must be non-empty. A null from the lookup, or from the caught
                    // exception, lands in the else branch, which closes the screen.
                    if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                        try {
                            // isConsume picks the branch: true consumes the purchase through
                            // PurchaseConsumeAction, and false submits it as an order through
                            // startPurchase.
                            boolean isConsume = intent.getBooleanExtra("isConsume", false);

                            if (isConsume) {
                                PurchaseConsumeAction consumeAction = new PurchaseConsumeAction();
                                consumeAction.consumePurchase(purchaseData, dataSignature);
                            } else {
                                startPurchase(dataSignature, purchaseData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MissOrderManager().resendMissedOrders();
        // getExtras must be non-null, so the activity has to be launched with at least one extra;
        // a missing key gives a null value.
        itemCode = getIntent().getExtras().getString("itemCode");
        payParam = getIntent().getExtras().getString("param");
        OrderInfo.getInstance().setPayParam(payParam);
        OrderInfo.getInstance().setItemCode(itemCode);
        beginPayment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the screen closes, marking the shared order as closed.
        OrderInfo.getInstance().markClosed(true);
        // The receiver is registered only on the external-app route. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, which the empty catch absorbs.
        try {
            if (completionReceiver != null) {
                unregisterReceiver(completionReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
    }

    public final void beginPayment() {
        startPayment();
    }

    public final void startSignedPayment() {
        // The indicator shown here is cleared by onError or, after a purchase, by the order
        // callbacks in startPurchase.
        showLoading();

        GooglePlayBilling.getInstance(this).purchaseItem(
                OrderInfo.getInstance().getItemCode(),
                OrderInfo.getInstance().getParam(),
                payParam,
                new GooglePlayBilling.BillingListener() {
                    @Override
                    public void onError(String errorMsg) {
                        hideLoading();
                        // The error dialog finishes the activity only once confirmed, so the
                        // screen stays behind the dialog until then.
                        LoadingDialog dialog = new LoadingDialog(LQPayActivity.this);
                        dialog.setMessage(errorMsg);
                        dialog.setOnConfirmListener(new LoadingDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onPurchase(String orderId, String receiptJson) {
                        startPurchase(orderId, receiptJson);
                    }
                });
    }

    public final void startPurchase(String orderId, String receiptJson) {
        // Either result hides the indicator and closes the screen; success shows the callback's
        // message, and failure shows a fixed text.
        MissOrderManager orderManager = new MissOrderManager();
        orderManager.submitOrder(
                OrderInfo.getInstance().getItemCode(),
                payParam,
                orderId,
                receiptJson,
                new MissOrderManager.OrderCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        showMessage(msg);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        showMessage("Purchase complete!");
                        finish();
                    }
                });
    }

    public final void registerCompletionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".completed");
        // The receiver is registered before the external app is started, so the completion
        // broadcast cannot arrive while nothing is listening.
        stickyIntent = registerReceiver(completionReceiver, filter);
    }

    public final void launchExternalApp(String packageName, String downloadUrl, String storeUrl) {
        // The installed app is reached through an intent action made of its package name plus
        // ".MyBroadcast". It is given this app's package name, which is also the base of the
        // completion action filtered above.
        if (AppInstallChecker.isInstalled(this, packageName)) {
            registerCompletionReceiver();
            Intent intent = new Intent(packageName + ".MyBroadcast");
            intent.putExtra("packageName", getPackageName());
            intent.putExtra("itemCode", OrderInfo.getInstance().getItemCode());
            startActivity(intent);
        } else {
            // When the app is not installed, the file at downloadUrl is fetched and handed to the
            // installer instead.
            installFromUrl(downloadUrl);
        }
    }

    public final void downloadAndInstall(boolean forceDownload, String downloadUrl) {
        showLoading();
        // billingHelper is created in initBillingHelper, so this method depends on that call
        // having run first; on the shown path it always has.
        billingHelper.downloadUpdate(
                forceDownload,
                downloadUrl,
                new UpdateDownloadAction.DownloadCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        hideLoading();
                        showMessage(errorMsg);
                        finish();
                    }

                    @Override
                    public void onDownloaded(File apkFile) {
                        hideLoading();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri apkUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkUri = FileProvider.getUriForFile(LQPayActivity.this, getPackageName() + ".provider", apkFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            apkUri = Uri.fromFile(apkFile);
                        }
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(intent);
                        // The screen closes right after the APK is handed to the installer, so the
                        // purchase does not resume here once installation finishes.
                        finish();
                    }
                });
    }

    public final void installFromUrl(String downloadUrl) {
        // installFromUrl always passes false as the forceDownload flag.
        boolean forceInstall = false;
        downloadAndInstall(forceInstall, downloadUrl);
    }

    public final void initBillingHelper() {
        billingHelper = new UpdateDownloadAction();
        billingHelper.checkUpdate(new UpdateDownloadAction.UpdateCheckCallback() {
            @Override
            public void onError(String errorMsg) {
                hideLoading();
                startSignedPayment();
            }

            @Override
            public void onUpdateAvailable(String packageName, String downloadUrl, String platformUrl) {
                hideLoading();
                launchExternalApp(packageName, downloadUrl, platformUrl);
            }
        });
    }

    public final void startPayment() {
        // This indicator stays up through the price query, the point payment and the update check,
        // and is cleared in whichever callback ends the chain or hands it off.
        showLoading();
        paymentTask = new LpointPayAction();
        paymentTask.queryItemPrice(new LpointPayAction.ItemPriceCallback() {
            @Override
            public void onError(String errorMsg) {
                showMessage(errorMsg);
                hideLoading();
                finish();
            }

            @Override
            public void onPriceLoaded(String priceText, String currency, String itemCode) {
                // The price, currency and item code from the query pass unchanged into the point
                // payment, together with payParam.
                submitOrder(priceText, currency, itemCode);
            }
        }, itemCode);
    }

    public final void submitOrder(final String priceText, final String currency, final String itemCode) {
        paymentTask.payWithPoint(new LpointPayAction.PayResultCallback() {
            @Override
            public void onSuccess(String orderId) {
                // A successful point payment moves on to the update check instead of closing the
                // screen.
                initBillingHelper();
            }

            @Override
            public void onFailure(String errorMsg) {
                showMessage(errorMsg);
                hideLoading();
                finish();
            }
        }, priceText, currency, itemCode, payParam);
    }
}
