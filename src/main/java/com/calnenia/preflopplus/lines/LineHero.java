/*
 * Holds the hero's two hole cards and seat; LineCheckerService reads them when it saves the line
 * row.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;

/**
 * The hero of a line: hole cards and seat.
 */
public class LineHero {

    private PreflopCard card1;
    private PreflopCard card2;
    private SeatPosition seatPosition;

    /**
     * Leaves all three fields null, and with no setters in this class they stay null;
     * LineCheckerService then stores the cards as empty strings and the seat as null.
     */
    public LineHero() {
    }

    public LineHero(PreflopCard card1, PreflopCard card2, SeatPosition seatPosition) {
        this.card1 = card1;
        this.card2 = card2;
        this.seatPosition = seatPosition;
    }

    public PreflopCard getCard1() {
        return card1;
    }

    public PreflopCard getCard2() {
        return card2;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    @Override
    public String toString() {
        return "LineHero{card1=" + card1 + ", card2=" + card2 + ", seatPosition=" + seatPosition + '}';
    }
}
