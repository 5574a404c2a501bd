package com.calnenia.preflopplus.training.potodds;

/**
 * What hero and villain were evaluated with; ranges make a puzzle harder, so it is rated higher.
 */
public enum PotOddsPuzzleHandType {
    CARD_CARD(1000),
    CARD_VS_RANGE(1050),
    RANGE_VS_RANGE(1100);

    private final int puzzleRating;

    PotOddsPuzzleHandType(int puzzleRating) {
        this.puzzleRating = puzzleRating;
    }

    public int getPuzzleRating() {
        return puzzleRating;
    }
}
