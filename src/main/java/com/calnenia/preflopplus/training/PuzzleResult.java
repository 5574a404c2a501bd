package com.calnenia.preflopplus.training;

/**
 * Outcome of one answer in a trainer.
 */
public enum PuzzleResult {
    CORRECT,
    WRONG
}
