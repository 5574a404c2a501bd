package com.calnenia.preflopplus.training.ev;

/**
 * The EV question a puzzle asks: the EV of calling a bet, or of betting into a villain who may
 * fold.
 */
public enum EvPuzzleGenerationOptionSpot {
    CALLING_EV("Calling EV"),
    BETTING_EV("Betting EV");

    private final String label;

    EvPuzzleGenerationOptionSpot(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
