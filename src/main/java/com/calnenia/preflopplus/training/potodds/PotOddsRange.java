package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Collections;
import java.util.Set;

/**
 * A player's range in a pot-odds puzzle; EMPTY when the player is evaluated with the hand.
 */
public class PotOddsRange {

    public static final PotOddsRange EMPTY = new PotOddsRange(Collections.<NashHand>emptySet(), "");

    private final Set<NashHand> rangeOfNashHands;
    private final String label;

    public PotOddsRange(Set<NashHand> rangeOfNashHands, String label) {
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
