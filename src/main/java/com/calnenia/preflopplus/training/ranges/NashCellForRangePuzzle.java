package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

/**
 * One cell of the answer chart: whether the range takes the action with the hand, and how often.
 */
public class NashCellForRangePuzzle {

    private final NashHand nashHand;
    private final RangeTrainingDecision decision;
    private final int frequencyFromOneToHundred;

    public NashCellForRangePuzzle(NashHand nashHand, RangeTrainingDecision decision, int frequencyFromOneToHundred) {
        this.nashHand = nashHand;
        this.decision = decision;
        this.frequencyFromOneToHundred = frequencyFromOneToHundred;
    }

    public NashHand getNashHand() {
        return nashHand;
    }

    public RangeTrainingDecision getDecision() {
        return decision;
    }

    public int getFrequencyFromOneToHundred() {
        return frequencyFromOneToHundred;
    }
}
