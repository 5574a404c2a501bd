/*
 * Pairs a Range with what a list row needs: a sort key, a layout id and the listener to run on
 * tap. The name, id and type getters read straight through to the wrapped range, so they reflect
 * its current values.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

/**
 * A range as a list row: what it shows, where it sorts, and what a tap on it does.
 */
public class DisplayableRange {

    private final Range range;
    private final PreflopGeneralListener clickedListener;
    /**
     * Sorted ascending; MyRangesActivity sets it from the range type's sort order.
     */
    private final int sortOrder;
    private final int layoutResId;

    public DisplayableRange(Range range, PreflopGeneralListener clickedListener, int sortOrder, int layoutResId) {
        this.range = range;
        this.clickedListener = clickedListener;
        this.sortOrder = sortOrder;
        this.layoutResId = layoutResId;
    }

    public Range getRange() {
        return range;
    }

    public String getName() {
        return range.getName();
    }

    public Long getId() {
        return range.getId();
    }

    public RangeType getRangeType() {
        return range.getRangeType();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public PreflopGeneralListener getClickedListener() {
        return clickedListener;
    }
}
