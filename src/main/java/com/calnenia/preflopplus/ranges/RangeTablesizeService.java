package com.calnenia.preflopplus.ranges;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The table sizes offered on range charts, kept in range_tablesizes in ascending order. At least
 * one stays enabled.
 */
public class RangeTablesizeService {

    private final RangeSizeTable table;

    public RangeTablesizeService(Context context) {
        this.table = new RangeSizeTable(context, "range_tablesizes", "tablesize");
    }

    public List<UpdatableRangeTablesize> getAllRangeTablesizes() {
        List<UpdatableRangeTablesize> tablesizes = new ArrayList<>();
        for (long[] row : table.getRows()) {
            tablesizes.add(new UpdatableRangeTablesize(row[0], (int) row[1], row[2] == 1));
        }
        return tablesizes;
    }

    /**
     * Saves the enabled flag; false (and nothing saved) when it would leave no size enabled.
     */
    public boolean update(UpdatableRangeTablesize tablesize) {
        return table.updateEnabled(tablesize.getId(), tablesize.isEnabled());
    }

    public List<Integer> getAllEnabledRangeTablesizes() {
        return table.getSizes(true);
    }
}
