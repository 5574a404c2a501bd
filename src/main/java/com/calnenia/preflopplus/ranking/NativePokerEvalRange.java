/*
 * Wraps a set of starting hands as one player's holding: the evaluator expands each hand into its
 * suit combinations, while getLabel and the string form describe the range.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A range of starting hands, each standing for all its suit combinations.
 */
public class NativePokerEvalRange implements NativePokerEval {

    /**
     * 52 * 51 / 2, the number of two-card combinations.
     */
    private static final int ALL_COMBOS = 1326;

    private final Set<NashHand> selectedHands;

    public NativePokerEvalRange() {
        this(new HashSet<NashHand>());
    }

    public NativePokerEvalRange(Set<NashHand> selectedHands) {
        // Stores the caller's set itself, so later changes to it show in the range.
        this.selectedHands = selectedHands;
    }

    public Set<NashHand> getSelectedHands() {
        return selectedHands;
    }

    /**
     * The range's share of all 1326 combinations, e.g. "15.4%".
     */
    public String getLabel() {
        int combos = 0;
        for (NashHand hand : selectedHands) {
            combos += hand.getWholeNumberComboCount();
        }
        // Locale.US keeps a dot as the decimal separator; e.g. 204 combos give 204 * 100 / 1326 =
        // 15.38, shown as "15.4%".
        return String.format(Locale.US, "%.1f%%", combos * 100f / ALL_COMBOS);
    }

    @Override
    public String getStringRepresentation() {
        StringBuilder builder = new StringBuilder();
        // Keys follow the set's iteration order; an empty range gives an empty string.
        for (NashHand hand : selectedHands) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(hand.getKey());
        }
        return builder.toString();
    }

    @Override
    public List<PreflopCard> getCards() {
        return new ArrayList<PreflopCard>();
    }

    @Override
    public String toString() {
        return getStringRepresentation();
    }
}
