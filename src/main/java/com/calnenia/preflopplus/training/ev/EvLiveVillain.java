/*
 * Describes the villain of an EV puzzle by range, seat, chips in the pot, equity and remaining
 * stack; all values are fixed at construction, and EvPuzzle reads them for its bug-report lines.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.nash.SeatPosition;

/**
 * Villain of an EV puzzle, known by range only; a stack of 0 or less means all in.
 */
public class EvLiveVillain {

    private final EvPuzzleRange range;
    private final SeatPosition seatPosition;
    private final int bbsIntoPot;
    private final int equity;
    private final int stacksize;

    /**
     * Equity comes before stacksize here, the reverse of EvHero, and both are ints.
     */
    public EvLiveVillain(EvPuzzleRange range, SeatPosition seatPosition, int bbsIntoPot, int equity, int stacksize) {
        this.range = range;
        this.seatPosition = seatPosition;
        this.bbsIntoPot = bbsIntoPot;
        this.equity = equity;
        this.stacksize = stacksize;
    }

    public EvPuzzleRange getRange() {
        return range;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public int getBbsIntoPot() {
        return bbsIntoPot;
    }

    public int getEquity() {
        return equity;
    }

    public int getStacksize() {
        return stacksize;
    }
}
