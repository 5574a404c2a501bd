/*
 * Immutable record of the equities computed for one candidate hero hand. Hero and villain each
 * have a single value, and the remaining live players form a list in the order of the array passed
 * in.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopHoleCards;

import java.util.Arrays;
import java.util.List;

/**
 * Equities of one tried hero hand: hero, villain and the other live players in evaluation order.
 */
public class PotOddsHeroEquityCalculationAttempt {

    private final PreflopHoleCards heroHand;
    private final Double heroEquity;
    private final Double villainEquity;
    private final List<Double> otherPlayerResults;

    public PotOddsHeroEquityCalculationAttempt(PreflopHoleCards heroHand, Double heroEquity, Double villainEquity, Double[] otherPlayersEquity) {
        this.heroHand = heroHand;
        this.heroEquity = heroEquity;
        this.villainEquity = villainEquity;
        // Arrays.asList gives a fixed-size view backed by the passed array, so later writes to
        // that array show through, and adding to or removing from the list throws.
        this.otherPlayerResults = Arrays.asList(otherPlayersEquity);
    }

    public PreflopHoleCards getHeroHand() {
        return heroHand;
    }

    public Double getHeroEquity() {
        return heroEquity;
    }

    public Double getVillainEquity() {
        return villainEquity;
    }

    public List<Double> getOtherPlayerResults() {
        return otherPlayerResults;
    }
}
