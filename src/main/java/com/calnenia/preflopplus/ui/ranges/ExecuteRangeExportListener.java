package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.ExportedRangeContent;

/**
 * The export work RangeExportManager runs off the UI thread.
 */
public interface ExecuteRangeExportListener {

    ExportedRangeContent execute();
}
