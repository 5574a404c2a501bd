package com.calnenia.preflopplus.training.potodds;

/**
 * SHOW draws hero's equity on the table and lets the user toggle it.
 */
public enum PotOddsGeneratorOptionAdditionalStats {
    SHOW,
    HIDE
}
