package com.calnenia.preflopplus.ui.nash;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxImageShownDecision;

/**
 * Shows the lock icon on a spot option unless the option is free regardless of licence, or the
 * licence is unlocked.
 */
class LicenseDependentPreflopPlusRadioBoxImageShownDecision implements PreflopPlusRadioBoxImageShownDecision {

    private final LicenseRegistry licenseRegistry;
    private final boolean unconditionallyFree;

    LicenseDependentPreflopPlusRadioBoxImageShownDecision(LicenseRegistry licenseRegistry, boolean unconditionallyFree) {
        this.licenseRegistry = licenseRegistry;
        this.unconditionallyFree = unconditionallyFree;
    }

    @Override
    public boolean shouldShowIcon() {
        return !unconditionallyFree && licenseRegistry.isLocked();
    }
}
