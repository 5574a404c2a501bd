/*
 * Holds a cash game's blinds as boxed cents that stay null until set. The setters take primitive
 * longs, so once a blind is set it cannot be cleared back to null through them.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;

/**
 * Stakes of a cash game in cents.
 */
public class PokerSessionCashFields implements Serializable {

    private Long smallBlindInCents;
    private Long bigBlindInCents;

    public Long getSmallBlindInCents() {
        return smallBlindInCents;
    }

    public void setSmallBlindInCents(long smallBlindInCents) {
        this.smallBlindInCents = smallBlindInCents;
    }

    public Long getBigBlindInCents() {
        return bigBlindInCents;
    }

    public void setBigBlindInCents(long bigBlindInCents) {
        this.bigBlindInCents = bigBlindInCents;
    }
}
