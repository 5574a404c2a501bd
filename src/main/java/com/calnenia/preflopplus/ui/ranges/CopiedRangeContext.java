package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.RangeSpotCell;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own clipboard for range cells, kept for the life of the process. It holds a copy, so
 * later edits of the copied spot do not change it.
 */
public final class CopiedRangeContext {

    private static Set<RangeSpotCell> copiedCells = new HashSet<>();

    private CopiedRangeContext() {
    }

    public static void copyToClipboard(Set<RangeSpotCell> cells) {
        copiedCells = new HashSet<>(cells);
    }

    /**
     * A fresh copy, never null: empty while nothing was copied.
     */
    public static Set<RangeSpotCell> getFromClipboard() {
        return new HashSet<>(copiedCells);
    }
}
