package com.calnenia.preflopplus.training.equity;

/**
 * REALISTIC deals hero a hand of hero's range; RANDOM redraws both cards from the deck.
 */
public enum EquityPuzzleGeneratorOptionHeroCardType {
    REALISTIC,
    RANDOM
}
