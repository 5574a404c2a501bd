package com.calnenia.preflopplus.bankroll;

import java.io.Serializable;
import java.util.Date;

/**
 * Something that moves the bankroll: a session or an adjustment.
 */
public interface BankrollEvent extends Serializable {

    Long getId();

    /**
     * Signed amount the event adds to the bankroll.
     */
    long getTotalInCents();

    BankrollEventType getType();

    Date getTimestamp();

    Long getForeignTypeId();
}
