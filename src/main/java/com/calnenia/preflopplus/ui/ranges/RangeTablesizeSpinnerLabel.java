package com.calnenia.preflopplus.ui.ranges;

import java.util.Objects;

/**
 * Spinner item whose toString is the displayed label. A null players marks the entry that opens the
 * tablesize manager.
 */
public class RangeTablesizeSpinnerLabel {

    private final Integer players;
    private final String label;

    public RangeTablesizeSpinnerLabel(Integer players, String label) {
        this.players = players;
        this.label = label;
    }

    public Integer getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Equality and hash use only players.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(players, ((RangeTablesizeSpinnerLabel) o).players);
    }

    @Override
    public int hashCode() {
        return Objects.hash(players);
    }
}
