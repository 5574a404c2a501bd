package com.calnenia.preflopplus.ranges;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack sizes (in big blinds) offered on range charts, kept in range_stacksizes in ascending
 * order. At least one stays enabled.
 */
public class RangeStacksizeService {

    private final RangeSizeTable table;

    public RangeStacksizeService(Context context) {
        this.table = new RangeSizeTable(context, "range_stacksizes", "stacksize");
    }

    public List<Integer> getAllRangeStacksizeBbs() {
        return table.getSizes(false);
    }

    /**
     * Adds a custom stack size, enabled.
     */
    public void create(int bbs) {
        table.create(bbs);
    }

    public List<UpdatableRangeStacksize> getAllRangeStacksizes() {
        List<UpdatableRangeStacksize> stacksizes = new ArrayList<>();
        for (long[] row : table.getRows()) {
            stacksizes.add(new UpdatableRangeStacksize(row[0], (int) row[1], row[2] == 1));
        }
        return stacksizes;
    }

    /**
     * Saves the enabled flag; false (and nothing saved) when it would leave no size enabled.
     */
    public boolean update(UpdatableRangeStacksize stacksize) {
        return table.updateEnabled(stacksize.getId(), stacksize.isEnabled());
    }

    public List<Integer> getAllEnabledRangeStacksizes() {
        return table.getSizes(true);
    }
}
