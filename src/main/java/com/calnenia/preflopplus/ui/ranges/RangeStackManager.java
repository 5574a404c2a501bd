/*
 * Holds one process-wide undo/redo history of RangeSpot snapshots, with the newest at index 0 and
 * currentPosition pointing at the entry being shown. cache pushes a new snapshot and drops
 * anything newer than the current position. undo moves toward older entries and redo toward newer
 * ones, and both hand back copies. canUndo and canRedo read the same pointer, so callers can check
 * them before stepping.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public enum RangeStackManager {
    
    INSTANCE;

    public static final int MAX_ITEMS_IN_HISTORY = 100;
    private int currentPosition = 0;
    /**
     * Newest first; cache trims it to 100 entries.
     */
    private LinkedList<RangeSpot> rangeSpotList;

    {
        rangeSpotList = new LinkedList<>();
    }

    public void clear() {
        rangeSpotList.clear();
        currentPosition = 0;
    }

    /**
     * Example: with [C,B,A] and two undos, currentPosition is 2; cache(D) keeps subList(2,3) =
     * [A], then prepends D to give [D,A] and resets the position to 0, so B and C can no longer be
     * redone.
     */
    public void cache(RangeSpot rangeSpotCells) {

        if (currentPosition > 0) {
            // Drop the range items between the new item and where you rolled back so far in the stack up until the most recent.
            List<RangeSpot> remaining = rangeSpotList.subList(currentPosition, rangeSpotList.size());
            rangeSpotList = new LinkedList<>(remaining);
        }

        // Stores a copy so later edits to the caller's object do not change the history.
        rangeSpotList.addFirst(new RangeSpot(rangeSpotCells));
        // Reset the pointer to point at the newest item (zero in the array)
        currentPosition = 0;

        // Drops the oldest entries once the count goes past 100.
        while (rangeSpotList.size() > 100) {
            rangeSpotList.removeLast();
        }
    }


    /**
     * Returns null and logs when already at the newest entry; otherwise steps one toward index 0.
     */
    public RangeSpot redo() {
        if (rangeSpotList.isEmpty()) {
            PreFlopPlusLogger.w("There was nothing to redo. Ignoring.");
            return null;
        }

        if (currentPosition <= 0) {
            PreFlopPlusLogger.w("There was nothing to redo. Ignoring.");
            currentPosition = 0;
            return null;
        }

        // We're moving "forward" (aka more recent in toward zero)
        currentPosition--;
        RangeSpot lastRangeSpot = rangeSpotList.get(currentPosition);

        PreFlopPlusLogger.i("Redoing to rangeSpot: " + lastRangeSpot);
        PreFlopPlusLogger.d("Hands to redo to is: " + ArrayUtils.toString(lastRangeSpot.getRangeSpotCells()));
        return new RangeSpot(lastRangeSpot);
    }

    /**
     * Steps one toward older entries; past the oldest it clamps the pointer to size - 1 and
     * returns null.
     */
    public RangeSpot undo() {
        if (rangeSpotList.isEmpty()) {
            PreFlopPlusLogger.w("There was nothing to undo. Ignoring.");
            return null;
        }

        currentPosition++;

        if (currentPosition >= rangeSpotList.size()) {
            PreFlopPlusLogger.w("There was nothing to undo. Ignoring.");
            currentPosition = rangeSpotList.size() -1;
            return null;
        }

        RangeSpot lastRangeSpot = rangeSpotList.get(currentPosition);

        PreFlopPlusLogger.i("Undoing to rangeSpot: " + lastRangeSpot);
        PreFlopPlusLogger.d("Hands to undo to is: " + ArrayUtils.toString(lastRangeSpot.getRangeSpotCells()));
        return new RangeSpot(lastRangeSpot);
    }

    public boolean canUndo() {
        // True only when an entry older than the current one exists.
        return currentPosition + 1 < rangeSpotList.size();
    }

    public boolean canRedo() {
        return currentPosition > 0;
    }

}
