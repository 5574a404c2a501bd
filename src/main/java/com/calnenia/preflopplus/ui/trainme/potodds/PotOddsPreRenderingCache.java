/*
 * Pairs one pot odds puzzle with two renderings of it that cannot change afterwards.
 * PotOddsPreRenderingCacheGenerator builds each instance from a single puzzle, rendering it once
 * with stats shown and once with them hidden, so both tables always match the puzzle held here.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;

/**
 * A generated pot odds puzzle with its table rendered with and without the additional stats.
 */
public class PotOddsPreRenderingCache {

    private final PotOddsPuzzle puzzle;
    /**
     * The copy from the renderer set to SHOW; the field below comes from the one set to HIDE.
     */
    private final PotOddsGameTable potOddsGameTableWithStats;
    private final PotOddsGameTable potOddsGameTableWithoutStats;

    public PotOddsPreRenderingCache(PotOddsPuzzle puzzle, PotOddsGameTable potOddsGameTableWithStats, PotOddsGameTable potOddsGameTableWithoutStats) {
        this.puzzle = puzzle;
        this.potOddsGameTableWithStats = potOddsGameTableWithStats;
        this.potOddsGameTableWithoutStats = potOddsGameTableWithoutStats;
    }

    public PotOddsPuzzle getPuzzle() {
        return puzzle;
    }

    public PotOddsGameTable getPotOddsGameTableWithStats() {
        return potOddsGameTableWithStats;
    }

    public PotOddsGameTable getPotOddsGameTableWithoutStats() {
        return potOddsGameTableWithoutStats;
    }
}
