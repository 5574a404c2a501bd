/*
 * Lists the known referral sources. Each has a promo code that install-referrer values are matched
 * against, a SKU suffix, and the subscription types it supports. Several constants share a SKU
 * suffix, but lookups use only the constant name or the promo code, scanning values() in
 * declaration order.
 */
package com.calnenia.preflopplus.util.referral;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum Referrer {

    TIER_2("TIER_2", "tier2"),
    LOYALTY("LOYALTY", "loyalty"),
    LOYALTY_TIER_2("LOYALTY_TIER_2", "loyalty_tier2_v2"),
    DUST("DUST", "lip"),
    GOLD("GOLD", "jfp"),
    BEAST("BEAST", "nikky"),


    STREAMER_BLUFF("BLUFF", "bluff", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),


    CLP("CLP", "clp"),
    APS("APS", "aps"),
    BTG("BTG", "aps"),
    STREAMER_NIKKY("MOUSE", "hans", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    STREAMER_JFP("JFP", "hans", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    STREAMER_HANS("WURST", "hans", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),


    LIP("LIP", "hans"),

    GUTSHOT("GUTSHOT", "gutshot"),
    FB40("FB40", "facebook_40"),
    IVO("IVO", "ivo"),
    PENGUIN("PENGUIN", "penguin");

    private String promoCode;
    private String skuSuffix;
    private Set<ReferrerSubscriptionType> supportedTypes;

    /**
     * Matches the trimmed value against constant names, ignoring case, so " tier_2 " gives TIER_2.
     * Null or no match gives null.
     */
    public static Referrer valueOfSafely(String value) {
        if (value == null) {
            return null;
        }
        for (Referrer referrer : Referrer.values()) {
            if (referrer.name().equalsIgnoreCase(value.trim())) {
                return referrer;
            }
        }
        return null;
    }

    /**
     * Works like valueOfSafely but compares against the promo code, which can differ from the
     * constant name: "bluff" gives STREAMER_BLUFF.
     */
    public static Referrer fromPromoCode(String promoCode) {
        if (promoCode == null) {
            return null;
        }
        for (Referrer referrer : Referrer.values()) {
            if (referrer.getPromoCode().equalsIgnoreCase(promoCode.trim())) {
                return referrer;
            }
        }
        return null;
    }

    /**
     * Without explicit types, a referrer supports every ReferrerSubscriptionType.
     */
    Referrer(String promoCode, String skuSuffix) {
        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(ReferrerSubscriptionType.values()));
    }

    /**
     * With explicit types, only those are supported; passing none gives an empty set.
     */
    Referrer(String promoCode, String skuSuffix, ReferrerSubscriptionType... types) {

        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(types));

    }

    public Set<ReferrerSubscriptionType> getSupportedTypes() {
        return supportedTypes;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getSkuSuffix() {
        return skuSuffix;
    }
}
