package com.calnenia.preflopplus.ranges;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names the raw CSV resource of a premium range for each of its table sizes:
 * &lt;prefix&gt;_&lt;players&gt;, e.g. premium_range_short_stack_push_fold_6.
 */
public class PremiumRangeDataFactory {

    private final String filePrefix;
    private final List<InBuiltRangeTablesizes> tablesizes;

    PremiumRangeDataFactory(String filePrefix, List<InBuiltRangeTablesizes> tablesizes) {
        this.filePrefix = filePrefix;
        this.tablesizes = tablesizes;
    }

    public Map<InBuiltRangeTablesizes, String> createTablesizeToRangeFilenames() {
        Map<InBuiltRangeTablesizes, String> filenames = new LinkedHashMap<>();
        for (InBuiltRangeTablesizes tablesize : tablesizes) {
            filenames.put(tablesize, filePrefix + "_" + tablesize.getPlayers());
        }
        return filenames;
    }
}
