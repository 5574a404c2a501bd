/*
 * A stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the app calls. The store it stands for sells nothing to this user: no purchase
 * is owned and no purchase flow completes. Only tests (same package, under src/test) can add owned
 * purchases, through package-private members.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
