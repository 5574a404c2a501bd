/*
 * A stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the app calls. The store it stands for sells nothing to this user: no purchase
 * is owned and no purchase flow completes. Only tests (same package, under src/test) can add owned
 * purchases, through package-private members.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    final String productType;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productType, List<String> products, int purchaseState, String purchaseToken) {
        this.productType = productType;
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /**
     * The older name of getProducts.
     */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(products);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
