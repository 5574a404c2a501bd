/*
 * Lists the nine seats of a full ring table, each tied to a SeatPosition, and steps around them as
 * a cycle. next() walks the declared order from UTG to BB and wraps back to UTG, and previous()
 * walks it backwards, so UTG.previous() is BB.
 */
package com.calnenia.preflopplus.tally;

import com.calnenia.preflopplus.nash.SeatPosition;

/**
 * Tally seat positions
 *
 *  UTG
 *  UTG+1
 *  MP1
 *  MP2
 *  MP3
 *  CO
 *  BTN
 *  SB
 *  BB
 */
public enum TallySeatPosition {

    UTG(SeatPosition.UTG),
    UTG1(SeatPosition.UTG1),
    MP1(SeatPosition.MP1),
    MP2(SeatPosition.MP2),
    MP3(SeatPosition.MP3),
    CO(SeatPosition.CO),
    BTN(SeatPosition.BTN),
    SB(SeatPosition.SB),
    BB(SeatPosition.BB);

    private SeatPosition seatPosition;

    TallySeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    /**
     * UTG, the first declared seat, is the starting seat.
     */
    public static TallySeatPosition getDefault() {
        return UTG;
    }

    public TallySeatPosition previous() {
        // Every constant has a case here, so the trailing return UTG is reached only by a constant
        // that was added without its own case.
        switch (this) {
            case UTG:
                return BB;
            case UTG1:
                return UTG;
            case MP1:
                return UTG1;
            case MP2:
                return MP1;
            case MP3:
                return MP2;
            case CO:
                return MP3;
            case BTN:
                return CO;
            case SB:
                return BTN;
            case BB:
                return SB;
        }
        return UTG;
    }

    public TallySeatPosition next() {
        // Example: BTN.next() gives SB, SB.next() gives BB and BB.next() wraps to UTG, so nine
        // calls of next() return to the seat you started from.
        switch (this) {
            case UTG:
                return UTG1;
            case UTG1:
                return MP1;
            case MP1:
                return MP2;
            case MP2:
                return MP3;
            case MP3:
                return CO;
            case CO:
                return BTN;
            case BTN:
                return SB;
            case SB:
                return BB;
            case BB:
                return UTG;
        }
        return UTG;
    }

}
