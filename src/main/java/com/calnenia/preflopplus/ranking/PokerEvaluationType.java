package com.calnenia.preflopplus.ranking;

/**
 * Which path produced an evaluation: two given hands enumerated exactly, or ranges.
 */
public enum PokerEvaluationType {
    HAND, RANGE
}
