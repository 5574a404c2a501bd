package com.calnenia.preflopplus.tally;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Actions that can be tallied per seat; each has a count column in tally_positions and a row (by
 * name) in tally_item_position_order.
 */
public enum TallyItem {

    RFI("RFI"),
    LIMP("Limp"),
    CALL("Call"),
    THREE_BET("3-Bet"),
    CALL_THREE_BET_AFTER_RFI("Call 3-Bet after RFI"),
    CALL_THREE_BET_AFTER_CALL("Call 3-Bet after Call"),
    OVERLIMP("Overlimp"),
    SQUEEZE("Squeeze"),
    COLD_CALL_THREE_BET("Cold Call 3-Bet"),
    FOUR_BET("4-Bet"),
    FOLD("Fold"),
    RAISE_LIMP("Raise Limp"),
    FOLD_TO_THREE_BET_AFTER_RFI("Fold to 3-Bet after RFI"),
    FOLD_TO_THREE_BET_AFTER_CALL("Fold to 3-Bet after Call"),
    CHECK_BB("Check BB"),
    FOUR_BET_AFTER_RFI("4-Bet after RFI");

    /**
     * Items usable without the installation-time unlock.
     */
    public static final Collection<TallyItem> ALWAYS_UNLOCKED_TALLY_ITEMS =
            Collections.unmodifiableList(Arrays.asList(RFI, CALL, FOLD, CHECK_BB));

    private final String label;

    TallyItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
