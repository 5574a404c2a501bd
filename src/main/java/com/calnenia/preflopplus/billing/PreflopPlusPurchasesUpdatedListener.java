/*
 * Routes Play Billing purchase-update callbacks to two listeners that are fixed at construction.
 * An already-owned response notifies the owned listener. Any other response that is not OK stops
 * processing. For OK and already-owned responses, each returned purchase in the PURCHASED state is
 * handed to the detailed purchase listener.
 */
package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;

class PreflopPlusPurchasesUpdatedListener implements PurchasesUpdatedListener {

    private final ItemAlreadyOwnedListener itemAlreadyOwnedListener;
    private final DetailedItemPurchasedListener itemPurchasedListener;

    PreflopPlusPurchasesUpdatedListener(ItemAlreadyOwnedListener itemAlreadyOwnedListener,
                                        DetailedItemPurchasedListener itemPurchasedListener) {
        this.itemAlreadyOwnedListener = itemAlreadyOwnedListener;
        this.itemPurchasedListener = itemPurchasedListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        PreFlopPlusLogger.i("#onPurchasesUpdated with response code [" + responseCode.getResponseCode() + "]");
        if (BillingResponseCode.ITEM_ALREADY_OWNED == responseCode.getResponseCode()) {
            PreFlopPlusLogger.i("User already owns this item! processing now");
            // There is no return after this call, so execution falls through to the purchase loop.
            // Purchases delivered alongside an already-owned code are still forwarded.
            itemAlreadyOwnedListener.onItemOwnedReceived();
        } else if (BillingResponseCode.OK != responseCode.getResponseCode()) {
            PreFlopPlusLogger.w("#onPurchasesUpdated was not successful. Aborting now");
            return;
        }

        // A null list is only logged. An empty list logs a size of zero and forwards nothing.
        if (null != purchases) {
            PreFlopPlusLogger.i("#onPurchasesUpdated with [" + purchases.size() + "] purchases");
            for (Purchase purchase : purchases) {
                PreFlopPlusLogger.i("#onPurchasesUpdated found purchased item with [" + purchase.getSkus().size() + "] skus");
                // Pending or unspecified purchases are skipped. The listener is called once for
                // each completed purchase in the list.
                if (purchase.getPurchaseState() == PurchaseState.PURCHASED)
                    itemPurchasedListener.onPurchased(purchase);
            }
        } else {
            PreFlopPlusLogger.i("#onPurchasesUpdated found ZERO purchases");
        }
    }
}
