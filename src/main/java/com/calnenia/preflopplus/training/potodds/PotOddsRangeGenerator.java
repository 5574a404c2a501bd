/*
 * Turns a random pair of distinct quiz ranges into PotOddsRange values for a pot-odds puzzle; the
 * first range of the pair becomes hero's and the second becomes villain's.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;

public class PotOddsRangeGenerator {

    private final AvailableRangeForQuizzingPairGenerator generator = new AvailableRangeForQuizzingPairGenerator();

    /**
     * Two different, non-empty quiz ranges, hero first.
     */
    public PotOddsRangePair createRandomPair() {
        AvailableRangeForQuizzingPair pair = generator.getRandom();
        return new PotOddsRangePair(toRange(pair.getRange1()), toRange(pair.getRange2()));
    }

    private PotOddsRange toRange(AvailableRangeForQuizzing range) {
        // Each call asks the enum for its hands again and keeps its label, such as "Top 5%".
        return new PotOddsRange(range.getNashHands(), range.getLabel());
    }
}
