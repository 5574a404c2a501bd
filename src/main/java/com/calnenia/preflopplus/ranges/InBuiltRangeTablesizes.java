package com.calnenia.preflopplus.ranges;

/**
 * Table sizes that range charts support (the seat maps of RangeAvailableOptionsGenerator cover
 * exactly these).
 */
public enum InBuiltRangeTablesizes {
    TWO(2),
    THREE(3),
    SIX(6),
    NINE(9),
    ;

    private final int players;

    InBuiltRangeTablesizes(int players) {
        this.players = players;
    }

    /**
     * The table size offered when range features are locked.
     */
    public static InBuiltRangeTablesizes getDefault() {
        return SIX;
    }

    public int getPlayers() {
        return players;
    }
}
