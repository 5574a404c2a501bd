/*
 * Describes hero in an EV puzzle: hole cards, seat, chips already in the pot, remaining stack and
 * equity, all fixed at construction.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;

/**
 * Hero of an EV puzzle; a stack of 0 means all in, equity is in whole percent.
 */
public class EvHero {

    private final PreflopHoleCards cards;
    private final SeatPosition seatPosition;
    private final int bbsIntoPot;
    private final int stacksize;
    private final int equity;

    /**
     * Takes stacksize before equity, the reverse of EvLiveVillain's constructor; both are ints, so
     * swapped arguments still compile.
     */
    public EvHero(PreflopHoleCards cards, SeatPosition seatPosition, int bbsIntoPot, int stacksize, int equity) {
        this.cards = cards;
        this.seatPosition = seatPosition;
        this.bbsIntoPot = bbsIntoPot;
        this.stacksize = stacksize;
        this.equity = equity;
    }

    public PreflopHoleCards getCards() {
        return cards;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public int getBbsIntoPot() {
        return bbsIntoPot;
    }

    public int getStacksize() {
        return stacksize;
    }

    public int getEquity() {
        return equity;
    }
}
