package com.calnenia.preflopplus.training;

/**
 * The street a puzzle is dealt to: no board, 3, 4 or 5 board cards.
 */
public enum BoardCardSetup {
    PREFLOP,
    FLOP,
    TURN,
    RIVER
}
