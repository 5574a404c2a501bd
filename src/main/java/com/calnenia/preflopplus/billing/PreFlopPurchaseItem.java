package com.calnenia.preflopplus.billing;

/**
 * Upgrade products the app sells; the name goes to analytics.
 */
public enum PreFlopPurchaseItem {
    LIFETIME,
    SUBSCRIPTION_ANNUAL,
    SUBSCRIPTION_MONTHLY,
    SUBSCRIPTION_WEEKLY
}
