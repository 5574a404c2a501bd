package com.calnenia.preflopplus.training.equity;

/**
 * Streets a pot-odds puzzle may be dealt to; turn and river share one option.
 */
public enum PotOddsGeneratorOptionBoard {
    INCLUDE_PREFLOP("Preflop"),
    INCLUDE_FLOP("Flop"),
    INCLUDE_TURN_RIVER("Turn/River");

    private final String label;

    PotOddsGeneratorOptionBoard(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
