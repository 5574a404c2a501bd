package com.calnenia.preflopplus.bankroll.session;

import java.util.Date;

/**
 * Money taken off the table during a bullet; adds to the bankroll.
 */
public class BulletCashout extends BulletAction {

    private final Long totalInCents;

    BulletCashout(Long id, Date createdOn, String note, Long totalInCents) {
        super(id, createdOn, note);
        this.totalInCents = totalInCents;
    }

    public Long getTotalInCents() {
        return totalInCents;
    }
}
