package com.calnenia.preflopplus.training;

/**
 * A trainer answer: GOOD acts (shove, call), FOLD gives up the hand.
 */
public enum Decision {
    GOOD,
    FOLD
}
