package com.calnenia.preflopplus.ranges;

import java.io.File;
import java.util.Map;

/**
 * Result of a range export: the zip of CSVs and, per exported range, the server backup id (or a
 * failure note).
 */
public class ExportedRangeContent {

    private final File exportFile;
    private final Map<Range, String> rangeToSyncGuid;

    public ExportedRangeContent(File exportFile, Map<Range, String> rangeToSyncGuid) {
        this.exportFile = exportFile;
        this.rangeToSyncGuid = rangeToSyncGuid;
    }

    public File getExportFile() {
        return exportFile;
    }

    public Map<Range, String> getRangeToSyncGuid() {
        return rangeToSyncGuid;
    }
}
