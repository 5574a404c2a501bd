package com.calnenia.preflopplus.billing;

import com.calnenia.preflopplus.ranges.PremiumRangeType;

public interface RangeItemPurchasedListener {
    /**
     * Called after a completed purchase of the premium range has been recorded.
     */
    void onPurchased(PremiumRangeType premiumRangeType);
}
