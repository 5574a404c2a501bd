package com.calnenia.preflopplus.ui.ranges;

import java.util.Objects;

/**
 * Spinner item whose toString is the displayed label. A null stacksize marks the entry that opens the
 * stacksize manager.
 */
public class RangeStacksizeSpinnerLabel {

    private final Integer stacksize;
    private final String label;

    public RangeStacksizeSpinnerLabel(Integer stacksize, String label) {
        this.stacksize = stacksize;
        this.label = label;
    }

    public Integer getStacksize() {
        return stacksize;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Equality and hash use only stacksize.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(stacksize, ((RangeStacksizeSpinnerLabel) o).stacksize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stacksize);
    }
}
