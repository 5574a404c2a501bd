package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ranges.RangeService;

/**
 * Decides whether the user may create another range of their own: always while the licence is
 * unlocked (upgraded or in the free period), otherwise only below FREE_USER_RANGES own ranges.
 */
public class RangePaywallHandler {

    static final int FREE_USER_RANGES = 1;

    private final LicenseRegistry licenseRegistry;
    private final RangeService rangeService;

    public RangePaywallHandler(Activity activity) {
        this.licenseRegistry = new LicenseRegistry(activity);
        this.rangeService = new RangeService(activity);
    }

    public boolean isAllowedToCreate() {
        return !licenseRegistry.isLocked() || rangeService.countUserRanges() < FREE_USER_RANGES;
    }
}
