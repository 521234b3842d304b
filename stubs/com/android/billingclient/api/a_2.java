/*
 * Stand-in for Google Play Billing's client (not served here). It answers unpaid: connecting
 * succeeds, any non-blank product id is known, and a launched purchase flow reports code 1
 * ("user canceled") with no purchases. Listener callbacks are posted to the main looper.
 *
 * Test hook (nothing in the program calls it): a_2.setNextPurchase(true) makes the next launched
 * purchase flow (one only, then it resets) deliver code 0 and one purchase (state 1) for that
 * product. Its original JSON holds orderId, packageName (the launching activity's), productId,
 * purchaseTime, purchaseState (1), purchaseToken and obfuscatedAccountId (the flow's extra, ""
 * if none); its signature is the lowercase hex SHA-256 of that JSON's UTF-8 bytes. A delivered
 * purchase is owned (listed by e("inapp"), process-wide) until acknowledged.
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

public final class a_2 {

    private static volatile boolean deliverNext;
    private static final List<h> OWNED = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final i purchasesListener;
    private volatile boolean ready;

    private a_2(i purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Test hook: when true, the next launched purchase flow delivers a purchase (then resets). */
    public static void setNextPurchase(boolean deliver) {
        deliverNext = deliver;
    }

    public static a_3 d(Context context) {
        return new a_3();
    }

    /** Is ready (connected). */
    public boolean b() {
        return ready;
    }

    /** Starts the connection; it always succeeds. */
    public void g(final c_2 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.a(new e_2(0, ""));
            }
        });
    }

    /** Queries product details: one per non-blank id asked. */
    public void f(k params, final l listener) {
        final List<j> details = new ArrayList<>();
        if (params != null) {
            for (String id : params.productIds) {
                if (id != null && !id.trim().isEmpty()) details.add(new j(id, "$0.99"));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(new e_2(0, ""), details);
            }
        });
    }

    /** Launches the purchase flow; the result goes to the purchases-updated listener. */
    public void c(Activity activity, d_2 params) {
        final e_2 result;
        final List<h> purchases = new ArrayList<>();
        boolean deliver = deliverNext;
        deliverNext = false;
        if (params == null || params.product == null) {
            result = new e_2(4, "item unavailable");
        } else if (deliver) {
            h purchase = newPurchase(activity.getPackageName(), params.product.productId, params.extra);
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            purchases.add(purchase);
            result = new e_2(0, "");
        } else {
            result = new e_2(1, "user canceled");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) purchasesListener.a(result, purchases);
            }
        });
    }

    /** Acknowledges a purchase: it stops being listed as owned. */
    public void a(final f params, final g listener) {
        final String token = params == null ? null : params.purchaseToken;
        synchronized (OWNED) {
            for (Iterator<h> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().d().equals(token)) it.remove();
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(new e_2(0, ""), token);
            }
        });
    }

    /** Owned, unacknowledged purchases of the given type ("inapp"). */
    public h.a_2 e(String type) {
        if (!"inapp".equals(type)) return new h.a_2(Collections.<h>emptyList());
        synchronized (OWNED) {
            return new h.a_2(new ArrayList<>(OWNED));
        }
    }

    private static h newPurchase(String packageName, String productId, String extra) {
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
        return new h(json, sha256Hex(json), packageName, 1, token);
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
    public static final class a_3 {
        private i listener;

        a_3() {
        }

        /** Purchases-updated listener. */
        public a_3 c(i listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases (nothing to do here). */
        public a_3 b() {
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }
}
