/*
 * Keeps one seat's hand, range and hidden flag, all fixed at construction, plus an equity that is
 * set later and stays null until setEquity runs.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;

/**
 * A player still in a pot-odds hand. Hidden players are evaluated as holding any cards; the
 * equity is kept in percent at one decimal, e.g. 45.5.
 */
public class PotOddsLivePlayer {

    private final PreflopHoleCards hand;
    private final PotOddsRange range;
    private final SeatPosition seatPosition;
    private final boolean hidden;
    private BigDecimal equity;

    public PotOddsLivePlayer(PreflopHoleCards hand, PotOddsRange range, SeatPosition seatPosition, boolean hidden) {
        this.hand = hand;
        this.range = range;
        this.seatPosition = seatPosition;
        this.hidden = hidden;
    }

    /**
     * A player without a range gets the shared PotOddsRange.EMPTY rather than null, so
     * getRange().getLabel() is safe to call.
     */
    public PotOddsLivePlayer(PreflopHoleCards hand, SeatPosition seatPosition, boolean hidden) {
        this(hand, PotOddsRange.EMPTY, seatPosition, hidden);
    }

    public PreflopHoleCards getHand() {
        return hand;
    }

    public PotOddsRange getRange() {
        return range;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public boolean isHidden() {
        return hidden;
    }

    public BigDecimal getEquity() {
        return equity;
    }

    public void setEquity(Double equity) {
        // Rounds half up at one decimal, e.g. 45.55 becomes 45.6 and 45.54 becomes 45.5; a null
        // argument throws NullPointerException when it is unboxed.
        this.equity = BigDecimal.valueOf(equity).setScale(1, BigDecimal.ROUND_HALF_UP);
    }
}
