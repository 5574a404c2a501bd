package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.Purchase;

interface DetailedItemPurchasedListener {
    /**
     * Called with each purchase the store reports as PURCHASED.
     */
    void onPurchased(Purchase purchase);
}
