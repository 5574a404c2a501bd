package com.calnenia.preflopplus.ui.billing;

/**
 * The plan chosen on the upgrade screen.
 */
public enum SelectedUpgradePathType {
    ANNUAL,
    MONTHLY,
    LIFETIME,
    HEAVY_DISCOUNT_MONTHLY,
    HEAVY_DISCOUNT_ANNUAL,
    HEAVY_DISCOUNT_LIFETIME;

    /**
     * The plan preselected when no discount applies.
     */
    public static SelectedUpgradePathType getDefault() {
        return ANNUAL;
    }
}
