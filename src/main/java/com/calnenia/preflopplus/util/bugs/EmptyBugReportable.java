package com.calnenia.preflopplus.util.bugs;

import java.util.ArrayList;
import java.util.List;

/**
 * A bug report with a label and no metadata lines.
 */
public class EmptyBugReportable implements BugReportable {

    private final String label;

    public EmptyBugReportable(String label) {
        this.label = label;
    }

    @Override
    public List<String> getMetadataLines() {
        return new ArrayList<>();
    }

    @Override
    public String getLabel() {
        return label;
    }
}
