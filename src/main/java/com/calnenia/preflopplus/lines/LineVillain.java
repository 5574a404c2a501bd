/*
 * Mutable holder for the villain's seat and four ranges. LineCheckerService saves the starting
 * range with the line row, and each street range into its own column when that street is saved.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Set;

/**
 * The villain of a line: seat and the range put on them before the flop and on each street. A
 * street's range stays null until that street is played.
 */
public class LineVillain {

    private SeatPosition seatPosition;
    /**
     * Setters store the given set by reference, so later changes the caller makes to it show up
     * here.
     */
    private Set<NashHand> startingRange;
    /**
     * Read when createFlop runs: null is written as null to villain_flop_range, while an empty set
     * is written as an empty string.
     */
    private Set<NashHand> flopRange;
    private Set<NashHand> turnRange;
    private Set<NashHand> riverRange;

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    public Set<NashHand> getStartingRange() {
        return startingRange;
    }

    public void setStartingRange(Set<NashHand> startingRange) {
        this.startingRange = startingRange;
    }

    public Set<NashHand> getFlopRange() {
        return flopRange;
    }

    public void setFlopRange(Set<NashHand> flopRange) {
        this.flopRange = flopRange;
    }

    public Set<NashHand> getTurnRange() {
        return turnRange;
    }

    public void setTurnRange(Set<NashHand> turnRange) {
        this.turnRange = turnRange;
    }

    public Set<NashHand> getRiverRange() {
        return riverRange;
    }

    public void setRiverRange(Set<NashHand> riverRange) {
        this.riverRange = riverRange;
    }

    @Override
    public String toString() {
        return "LineVillain{seatPosition=" + seatPosition + ", startingRange=" + startingRange +
                ", flopRange=" + flopRange + ", turnRange=" + turnRange + ", riverRange=" + riverRange + '}';
    }
}
