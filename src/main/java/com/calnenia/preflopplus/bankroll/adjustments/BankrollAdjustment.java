/*
 * Immutable value for one deposit or withdrawal read from bankroll_adjustment. The sign of the
 * total tells which it is. The event's foreign id is the row's own id, which is how a
 * bankroll_event row links back to it.
 */
package com.calnenia.preflopplus.bankroll.adjustments;

import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollEventType;

import java.util.Date;

/**
 * A deposit (positive total) or withdrawal (negative total) outside of sessions.
 */
public class BankrollAdjustment implements BankrollEvent {

    private final Long id;
    private final long totalInCents;
    private final String note;
    private final Date timestamp;

    BankrollAdjustment(Long id, long totalInCents, String note, Date timestamp) {
        this.id = id;
        this.totalInCents = totalInCents;
        this.note = note;
        this.timestamp = timestamp;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public long getTotalInCents() {
        return totalInCents;
    }

    /**
     * Paired with isAdd for display: a total of -2500 gives 2500 here and false from isAdd.
     */
    public long getAbsoluteTotalInCents() {
        return Math.abs(totalInCents);
    }

    /**
     * Zero counts as an add, because only a negative total is treated as a withdrawal.
     */
    public boolean isAdd() {
        return totalInCents >= 0;
    }

    public String getNote() {
        return note;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public BankrollEventType getType() {
        return BankrollEventType.ADJUSTMENT;
    }

    /**
     * The bankroll_adjustment row the event points at.
     */
    @Override
    public Long getForeignTypeId() {
        // Same value as getId, since the adjustment row is the foreign row itself.
        return id;
    }
}
