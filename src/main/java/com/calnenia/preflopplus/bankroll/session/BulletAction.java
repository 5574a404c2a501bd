package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

/**
 * Something recorded on a bullet after its buy-in: add-on, expense, cashout or break.
 */
public abstract class BulletAction implements Serializable {

    private final Long id;
    private final Date createdOn;
    private final String note;

    BulletAction(Long id, Date createdOn, String note) {
        this.id = id;
        this.createdOn = createdOn;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getNote() {
        return note;
    }
}
