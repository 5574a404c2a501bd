/*
 * A stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the app calls. The store it stands for sells nothing to this user: no purchase
 * is owned and no purchase flow completes. Only tests (same package, under src/test) can add owned
 * purchases, through package-private members.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /**
     * Purchases the store reports as owned; empty unless a test adds some.
     */
    static final List<Purchase> OWNED_PURCHASES = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connects at once: the listener hears OK.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    /**
     * Answers OK with the owned purchases of the given product type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : OWNED_PURCHASES) {
            if (purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
    }

    /**
     * The store lists no products: OK with an empty list.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK),
                new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
    }

    /**
     * No purchase can be made: the purchases listener and the return value say ITEM_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unavailable = result(BillingResponseCode.ITEM_UNAVAILABLE);
        listener.onPurchasesUpdated(unavailable, null);
        return unavailable;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : OWNED_PURCHASES) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
