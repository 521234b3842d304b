/*
 * Stand-in for Google Play Billing's client (not served here). It answers unpaid: connecting
 * succeeds, any non-blank product id is known, and a launched purchase flow reports code 1
 * ("user canceled") with no purchases. Listener callbacks are posted to the main looper.
 *
 * Test hook (nothing in the program calls it): BillingClient.setNextPurchase(true) makes the next
 * launched purchase flow (one only, then it resets) deliver code 0 and one purchase (state 1) for
 * that product. Its original JSON holds orderId, packageName (the launching activity's), productId,
 * purchaseTime, purchaseState (1), purchaseToken and obfuscatedAccountId (the flow's extra, ""
 * if none); its signature is the lowercase hex SHA-256 of that JSON's UTF-8 bytes. A delivered
 * purchase is owned (listed by queryPurchases("inapp"), process-wide) until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class BillingClient {

    private static volatile boolean deliverNext;
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Test hook: when true, the next launched purchase flow delivers a purchase (then resets). */
    public static void setNextPurchase(boolean deliver) {
        deliverNext = deliver;
    }

    /**
     * The context is ignored here; the real library uses it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Starts the connection; it always succeeds. */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    /** Queries product details: one per non-blank id asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // Every non-blank id is known here at a fixed "$0.99", unlike Play, which returns only
        // products set up for the app.
        final List<SkuDetails> details = new ArrayList<>();
        if (params != null) {
            for (String id : params.productIds) {
                if (id != null && !id.trim().isEmpty()) details.add(new SkuDetails(id, "$0.99"));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSkuDetailsResponse(new BillingResult(0, ""), details);
            }
        });
    }

    /** Launches the purchase flow; the result goes to the purchases-updated listener. */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns nothing and shows no purchase screen, unlike Play Billing, whose
        // launchBillingFlow returns a BillingResult and shows Google Play's purchase dialog.
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        boolean deliver = deliverNext;
        deliverNext = false;
        if (params == null || params.product == null) {
            result = new BillingResult(4, "item unavailable");
        } else if (deliver) {
            Purchase purchase = newPurchase(activity.getPackageName(), params.product.productId, params.extra);
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            purchases.add(purchase);
            result = new BillingResult(0, "");
        } else {
            result = new BillingResult(1, "user canceled");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) purchasesListener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    /** Consumes a purchase: it stops being listed as owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        // Answers code 0 even for a token it does not hold, where Play reports the item as not
        // owned.
        final String token = params == null ? null : params.purchaseToken;
        synchronized (OWNED) {
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(token)) it.remove();
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConsumeResponse(new BillingResult(0, ""), token);
            }
        });
    }

    /** Owned, unconsumed purchases of the given type ("inapp"). */
    public Purchase.PurchasesResult queryPurchases(String type) {
        if (!"inapp".equals(type)) return new Purchase.PurchasesResult(Collections.<Purchase>emptyList());
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
        }
    }

    private static Purchase newPurchase(String packageName, String productId, String extra) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        String json;
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", orderId);
            o.put("packageName", packageName);
            o.put("productId", productId);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 1);
            o.put("purchaseToken", token);
            o.put("obfuscatedAccountId", extra == null ? "" : extra);
            json = o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(json, sha256Hex(json), packageName, 1, token);
    }

    private static String sha256Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Builder for the client. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases (nothing to do here). */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds a client whatever was set, unlike Play Billing, which throws
         * IllegalArgumentException when no purchases listener was given or
         * enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
