package com.calnenia.preflopplus.training.equity;

/**
 * Streets an equity drill may be dealt to.
 */
public enum EquityPuzzleGeneratorOptionBoard {
    INCLUDE_PREFLOP("Preflop"),
    INCLUDE_FLOP("Flop"),
    INCLUDE_TURN("Turn");

    private final String label;

    EquityPuzzleGeneratorOptionBoard(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
