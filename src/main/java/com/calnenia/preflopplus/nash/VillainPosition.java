package com.calnenia.preflopplus.nash;

/**
 * The villain's seat; one constant per SeatPosition, with the same name.
 */
public enum VillainPosition {

    UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN, SB, BB;

    public SeatPosition getSeatPosition() {
        return SeatPosition.valueOf(name());
    }

    public String toLabel() {
        return getSeatPosition().getLabel();
    }

    public static VillainPosition fromSeatPosition(SeatPosition seatPosition) {
        return valueOf(seatPosition.name());
    }

    /**
     * Case-insensitive; null when nothing matches.
     */
    public static VillainPosition valueOfSafely(String name) {
        SeatPosition seatPosition = SeatPosition.valueOfSafely(name);
        return seatPosition == null ? null : fromSeatPosition(seatPosition);
    }
}
