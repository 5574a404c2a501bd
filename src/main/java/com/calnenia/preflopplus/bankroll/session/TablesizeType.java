package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

/**
 * Table size of a session; stored by name in session.tablesize_type.
 */
public enum TablesizeType implements PreflopEnum {

    HEADS_UP("Heads-Up"),
    SHORT_HANDED("6-Max"),
    FULL_RING("Full Ring");

    private final String label;

    TablesizeType(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
