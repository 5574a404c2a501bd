/*
 * Pairs hero's and villain's ranges for one equity drill, as built by EquityPuzzleRangeGenerator;
 * both are set once and never reassigned.
 */
package com.calnenia.preflopplus.training.equity;

public class EquityPuzzleRangePair {

    private final EquityPuzzleRange heroRange;
    private final EquityPuzzleRange villainRange;

    public EquityPuzzleRangePair(EquityPuzzleRange heroRange, EquityPuzzleRange villainRange) {
        this.heroRange = heroRange;
        this.villainRange = villainRange;
    }

    public EquityPuzzleRange getHeroRange() {
        return heroRange;
    }

    public EquityPuzzleRange getVillainRange() {
        return villainRange;
    }
}
