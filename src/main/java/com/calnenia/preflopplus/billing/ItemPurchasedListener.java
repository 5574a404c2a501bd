package com.calnenia.preflopplus.billing;

public interface ItemPurchasedListener {
    /**
     * Called after a completed purchase of the item has been recorded in the licence.
     */
    void onPurchased(PreFlopPurchaseItem purchaseItem);
}
