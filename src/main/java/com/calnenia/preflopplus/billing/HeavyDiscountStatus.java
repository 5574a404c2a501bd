package com.calnenia.preflopplus.billing;

import java.util.Date;

/**
 * Answer of LicenseRegistry.isTimeToShowHeavyDiscount: whether the discount is offered, and how
 * long it still runs as of the time it was asked.
 */
public class HeavyDiscountStatus {

    private final boolean enabled;
    private final Date timeQueried;
    private final long millisRemaining;

    public HeavyDiscountStatus(boolean enabled, Date timeQueried, long millisRemaining) {
        this.enabled = enabled;
        this.timeQueried = timeQueried;
        this.millisRemaining = millisRemaining;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Date getTimeQueried() {
        return timeQueried;
    }

    public long getMillisRemaining() {
        return millisRemaining;
    }
}
