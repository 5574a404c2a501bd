package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Collections;
import java.util.Set;

/**
 * The range one side of an equity drill holds; EMPTY when that side holds a hand.
 */
public class EquityPuzzleRange {

    public static final EquityPuzzleRange EMPTY = new EquityPuzzleRange(Collections.<NashHand>emptySet(), "");

    private final Set<NashHand> rangeOfNashHands;
    private final String label;

    public EquityPuzzleRange(Set<NashHand> rangeOfNashHands, String label) {
        this.rangeOfNashHands = rangeOfNashHands;
        this.label = label;
    }

    public Set<NashHand> getRangeOfNashHands() {
        return rangeOfNashHands;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEmpty() {
        return rangeOfNashHands.isEmpty();
    }
}
