package com.calnenia.preflopplus.training.runout;

/**
 * Whether a side holds a hand, a range, or either at random.
 */
public enum RunoutGenerationOptionSpot {
    ALL_SPOT,
    CARD_ONLY,
    RANGE_ONLY
}
