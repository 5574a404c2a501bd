package com.calnenia.preflopplus.bankroll.session;

import java.util.Date;

/**
 * Chips bought on top of a bullet; costs the bankroll its amount.
 */
public class BulletAddOn extends BulletAction {

    private final Long amountInCents;

    BulletAddOn(Long id, Date createdOn, String note, Long amountInCents) {
        super(id, createdOn, note);
        this.amountInCents = amountInCents;
    }

    public Long getAmountInCents() {
        return amountInCents;
    }
}
