/*
 * Lists the combo types that key a villain's combinations, each tied to the string resource shown
 * as its label.
 */
package com.calnenia.preflopplus.combinatorics;

import com.calnenia.preflopplus.R;

/**
 * The kinds of villain combinations counted: exact made hands, draws, and "plus" kinds that also
 * hold every stronger made hand.
 */
public enum CombinatoricsComboType {

    /**
     * Nine exact made hands from HIGH_CARD to STRAIGHT_FLUSH come first, then three draws, then
     * seven plus types. EnumMap-keyed tables such as CombinatoricsCombination iterate in this
     * declaration order.
     */
    HIGH_CARD(R.string.combinatorics_combo_type_high_card),
    ONE_PAIR(R.string.combinatorics_combo_type_one_pair),
    TWO_PAIR(R.string.combinatorics_combo_type_two_pair),
    SET(R.string.combinatorics_combo_type_set),
    STRAIGHT(R.string.combinatorics_combo_type_straight),
    FLUSH(R.string.combinatorics_combo_type_flush),
    FULLHOUSE(R.string.combinatorics_combo_type_fullhouse),
    QUAD(R.string.combinatorics_combo_type_quad),
    STRAIGHT_FLUSH(R.string.combinatorics_combo_type_straight_flush),
    FLUSH_DRAW(R.string.combinatorics_combo_type_flush_draw),
    OESD(R.string.combinatorics_combo_type_oesd),
    GUTSHOT(R.string.combinatorics_combo_type_gutshot),
    ONE_PAIR_PLUS(R.string.combinatorics_combo_type_one_pair_plus),
    TWO_PAIR_PLUS(R.string.combinatorics_combo_type_two_pair_plus),
    SET_PLUS(R.string.combinatorics_combo_type_set_plus),
    STRAIGHT_PLUS(R.string.combinatorics_combo_type_straight_plus),
    FLUSH_PLUS(R.string.combinatorics_combo_type_flush_plus),
    FULLHOUSE_PLUS(R.string.combinatorics_combo_type_fullhouse_plus),
    QUAD_PLUS(R.string.combinatorics_combo_type_quad_plus);

    /**
     * An R.string id that is resolved through a Context, not the display text itself.
     */
    private final int label;

    CombinatoricsComboType(int label) {
        this.label = label;
    }

    /**
     * A string resource id.
     */
    public int getLabel() {
        return label;
    }
}
