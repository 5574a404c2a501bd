package com.calnenia.preflopplus.training.combinatorics;

/**
 * Streets a counting puzzle may be dealt to.
 */
public enum CombinatoricsPuzzleGeneratorOptionBoard {
    INCLUDE_FLOP("Flop"),
    INCLUDE_TURN("Turn"),
    INCLUDE_RIVER("River");

    private final String label;

    CombinatoricsPuzzleGeneratorOptionBoard(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
