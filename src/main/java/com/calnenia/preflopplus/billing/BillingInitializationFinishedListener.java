package com.calnenia.preflopplus.billing;

public interface BillingInitializationFinishedListener {
    /**
     * Called once the billing client is connected and, for upgrades, the licence is refreshed.
     */
    void onComplete();
}
