/*
 * Holds which EV spots a puzzle may use and whether equity is shown; showEquity starts false and
 * can change through its setter.
 */
package com.calnenia.preflopplus.training.ev;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

public class EvPuzzleGenerationOption implements Serializable {

    private final Set<EvPuzzleGenerationOptionSpot> spots;
    private boolean showEquity;

    public EvPuzzleGenerationOption(Set<EvPuzzleGenerationOptionSpot> spots) {
        // Keeps the caller's set itself, so ensureAllOptionsSet adds into that same set and the
        // caller sees the change.
        this.spots = spots;
    }

    /**
     * An emptied spot set falls back to both spots; neither is locked.
     */
    public void ensureAllOptionsSet() {
        if (spots.isEmpty()) {
            spots.addAll(Arrays.asList(EvPuzzleGenerationOptionSpot.values()));
        }
    }

    public Set<EvPuzzleGenerationOptionSpot> getSpots() {
        return spots;
    }

    public boolean isShowEquity() {
        return showEquity;
    }

    public void setShowEquity(boolean showEquity) {
        this.showEquity = showEquity;
    }
}
