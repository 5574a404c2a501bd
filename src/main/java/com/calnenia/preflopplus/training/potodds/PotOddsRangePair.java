/*
 * Plain holder for hero's and villain's ranges in one puzzle; it stores both as given and checks
 * neither for null nor for equality.
 */
package com.calnenia.preflopplus.training.potodds;

public class PotOddsRangePair {

    private final PotOddsRange heroRange;
    private final PotOddsRange villainRange;

    public PotOddsRangePair(PotOddsRange heroRange, PotOddsRange villainRange) {
        this.heroRange = heroRange;
        this.villainRange = villainRange;
    }

    public PotOddsRange getHeroRange() {
        return heroRange;
    }

    public PotOddsRange getVillainRange() {
        return villainRange;
    }
}
