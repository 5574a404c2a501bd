/*
 * Names a villain range in an EV puzzle by its Nash hands and label; unlike the equity drill's
 * range, it has no EMPTY marker or isEmpty check.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Set;

public class EvPuzzleRange {

    private final Set<NashHand> rangeOfNashHands;
    private final String label;

    public EvPuzzleRange(Set<NashHand> rangeOfNashHands, String label) {
        this.rangeOfNashHands = rangeOfNashHands;
        this.label = label;
    }

    public Set<NashHand> getRangeOfNashHands() {
        return rangeOfNashHands;
    }

    public String getLabel() {
        return label;
    }
}
