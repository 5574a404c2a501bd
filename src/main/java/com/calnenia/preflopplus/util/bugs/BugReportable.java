package com.calnenia.preflopplus.util.bugs;

import java.util.List;

/**
 * What a screen puts into a bug report: a label and lines describing its state.
 */
public interface BugReportable {

    List<String> getMetadataLines();

    String getLabel();
}
