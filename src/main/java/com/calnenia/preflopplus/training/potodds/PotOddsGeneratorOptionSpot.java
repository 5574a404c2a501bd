package com.calnenia.preflopplus.training.potodds;

/**
 * Whether a side is evaluated with its hand, its range, or either at random.
 */
public enum PotOddsGeneratorOptionSpot {
    ALL_SPOT,
    CARD_ONLY,
    RANGE_ONLY
}
