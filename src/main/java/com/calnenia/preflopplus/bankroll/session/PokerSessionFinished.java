package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;

/**
 * Result of a finished session: the amount taken away (cents) and, for tournaments, the place.
 */
public class PokerSessionFinished implements Serializable {

    private final long winningInCents;
    private Integer position;

    public PokerSessionFinished(long winningInCents) {
        this.winningInCents = winningInCents;
    }

    public Long getWinningInCents() {
        return winningInCents;
    }

    /**
     * The winnings are what the session adds to the bankroll on finishing.
     */
    public long getTotalInCents() {
        return winningInCents;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
