package com.android.billingclient.api;

import java.util.Collections;

/**
 * Test-only access to the billing stand-in: makes the store report a product as owned.
 */
public class BillingTestStore {

    public static void own(String productType, String productId) {
        BillingClient.OWNED_PURCHASES.add(new Purchase(productType, Collections.singletonList(productId),
                Purchase.PurchaseState.PURCHASED, "token-" + productId));
    }

    public static void clear() {
        BillingClient.OWNED_PURCHASES.clear();
    }
}
