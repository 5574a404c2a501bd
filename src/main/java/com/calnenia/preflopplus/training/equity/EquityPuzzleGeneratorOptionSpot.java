package com.calnenia.preflopplus.training.equity;

/**
 * Whether a side holds a hand, a range, or either at random.
 */
public enum EquityPuzzleGeneratorOptionSpot {
    ALL_SPOT,
    CARD_ONLY,
    RANGE_ONLY
}
