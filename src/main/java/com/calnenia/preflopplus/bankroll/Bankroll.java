/*
 * Holds one bankroll's id, creation time, currency and sessions, and merges the sessions with the
 * adjustments into one event list that is sorted by timestamp once, in the constructor. Every list
 * getter hands out a new ArrayList, so callers can sort, reverse or change what they receive
 * without touching the bankroll's own state. The reverse-order view is built by reversing such a
 * copy.
 */
package com.calnenia.preflopplus.bankroll;

import com.calnenia.preflopplus.bankroll.session.PokerSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The bankroll with its sessions and adjustments.
 */
public class Bankroll implements Serializable {

    private final Long id;
    private final Date createdOn;
    private final BankrollCurrency currency;
    private final List<PokerSession> pokerSessions;
    /**
     * Filled only in the constructor and kept in ascending timestamp order from then on.
     */
    private final List<BankrollEvent> events = new ArrayList<BankrollEvent>();

    Bankroll(Long id, Date createdOn, BankrollCurrency currency, List<PokerSession> pokerSessions, List<? extends BankrollEvent> adjustments) {
        this.id = id;
        this.createdOn = createdOn;
        this.currency = currency;
        this.pokerSessions = pokerSessions;
        events.addAll(pokerSessions);
        events.addAll(adjustments);
        // Collections.sort is stable, so a session and an adjustment with equal timestamps keep
        // their insertion order, which puts sessions before adjustments.
        Collections.sort(events, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent e1, BankrollEvent e2) {
                return e1.getTimestamp().compareTo(e2.getTimestamp());
            }
        });
    }

    public Long getId() {
        return id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public BankrollCurrency getCurrency() {
        return currency;
    }

    public List<PokerSession> getPokerSessions() {
        return new ArrayList<PokerSession>(pokerSessions);
    }

    /**
     * Sessions by start time and adjustments by date, oldest first.
     */
    public List<BankrollEvent> getEventsInChronologicalOrder() {
        return new ArrayList<BankrollEvent>(events);
    }

    public List<BankrollEvent> getEventsInReverseChronologicalOrder() {
        // Reverses a fresh copy, so the stored ascending order is never disturbed.
        List<BankrollEvent> reversed = getEventsInChronologicalOrder();
        Collections.reverse(reversed);
        return reversed;
    }
}
