/*
 * Keeps the names of purchased premium ranges as a string set under one key in a private
 * preferences file. Each change reads the set, copies it, edits the copy and commits it. No state
 * is held between calls, so marking a range twice, or locking one never bought, just rewrites the
 * same set.
 */
package com.calnenia.preflopplus.ranges;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, in a private preferences file, the names of the premium ranges the user bought.
 */
public class PurchasedPremiumRangesRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.PurchasedPremiumRangesRegistry";
    private static final String PURCHASED_PREMIUM_RANGES = "PURCHASED_PREMIUM_RANGES";

    private final Context context;

    public PurchasedPremiumRangesRegistry(Context context) {
        this.context = context;
    }

    public void markPurchased(PremiumRangeType premiumRangeType) {
        Set<String> purchased = getPurchased();
        purchased.add(premiumRangeType.name());
        save(purchased);
    }

    public void lockPremiumRange(PremiumRangeType premiumRangeType) {
        Set<String> purchased = getPurchased();
        purchased.remove(premiumRangeType.name());
        save(purchased);
    }

    public boolean isPurchased(PremiumRangeType premiumRangeType) {
        return getPurchased().contains(premiumRangeType.name());
    }

    /**
     * A copy: the set handed out by SharedPreferences must not be changed.
     */
    private Set<String> getPurchased() {
        // When the key is missing, the default yields an empty set.
        return new HashSet<>(getPreferences().getStringSet(PURCHASED_PREMIUM_RANGES, new HashSet<String>()));
    }

    private void save(Set<String> purchased) {
        // commit writes before it returns, unlike apply, so the change is on disk once save
        // returns.
        getPreferences().edit().putStringSet(PURCHASED_PREMIUM_RANGES, purchased).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
