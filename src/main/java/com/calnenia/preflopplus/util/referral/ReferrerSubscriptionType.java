package com.calnenia.preflopplus.util.referral;

/**
 * The purchase kinds a Referrer may carry partner pricing for; they match the billing SKUs.
 */
public enum ReferrerSubscriptionType {
    WEEKLY,
    MONTHLY,
    ANNUAL,
    LIFETIME
}
