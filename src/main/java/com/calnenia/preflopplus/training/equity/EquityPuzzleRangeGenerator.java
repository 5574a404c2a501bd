/*
 * Draws a random pair of quiz ranges and wraps each as an EquityPuzzleRange with its Nash hands
 * and label, the first for hero and the second for villain.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;

public class EquityPuzzleRangeGenerator {

    /**
     * One pair generator per instance, reused on every call.
     */
    private final AvailableRangeForQuizzingPairGenerator generator = new AvailableRangeForQuizzingPairGenerator();

    /**
     * Two different quiz ranges, hero first.
     */
    public EquityPuzzleRangePair createRandomPair() {
        AvailableRangeForQuizzingPair pair = generator.getRandom();
        return new EquityPuzzleRangePair(toRange(pair.getRange1()), toRange(pair.getRange2()));
    }

    private EquityPuzzleRange toRange(AvailableRangeForQuizzing range) {
        return new EquityPuzzleRange(range.getNashHands(), range.getLabel());
    }
}
