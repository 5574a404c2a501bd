/*
 * Plain holder of two quiz ranges. The constructor does not check that they differ; that comes
 * from AvailableRangeForQuizzingPairGenerator. PotOddsRangeGenerator reads range1 as hero's range
 * and range2 as villain's.
 */
package com.calnenia.preflopplus.training.ranges;

/**
 * Two different quiz ranges, one for each side of a puzzle.
 */
public class AvailableRangeForQuizzingPair {

    private final AvailableRangeForQuizzing range1;
    private final AvailableRangeForQuizzing range2;

    public AvailableRangeForQuizzingPair(AvailableRangeForQuizzing range1, AvailableRangeForQuizzing range2) {
        this.range1 = range1;
        this.range2 = range2;
    }

    public AvailableRangeForQuizzing getRange1() {
        return range1;
    }

    public AvailableRangeForQuizzing getRange2() {
        return range2;
    }
}
