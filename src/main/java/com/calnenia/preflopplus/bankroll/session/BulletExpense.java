package com.calnenia.preflopplus.bankroll.session;

import java.util.Date;

/**
 * Money spent during a bullet (tips, food...), described by a free-text type.
 */
public class BulletExpense extends BulletAction {

    private final Long totalInCents;
    private final String type;

    BulletExpense(Long id, Date createdOn, String note, Long totalInCents, String type) {
        super(id, createdOn, note);
        this.totalInCents = totalInCents;
        this.type = type;
    }

    public Long getTotalInCents() {
        return totalInCents;
    }

    public String getType() {
        return type;
    }
}
