/*
 * Wraps a range and the spot it is shown for so a bug report can carry them: two metadata lines,
 * the range first and then the spot, plus a label built from the range name.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the range and the spot on screen in a bug report.
 */
class ShowRangeBugReportable implements BugReportable {

    private final Range range;
    private final RangeSpot rangeSpot;

    ShowRangeBugReportable(Range range, RangeSpot rangeSpot) {
        this.range = range;
        this.rangeSpot = rangeSpot;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        // Id, name and type are joined with single spaces; string concatenation prints a null name
        // or type as the text null.
        lines.add("range: " + range.getId() + " " + range.getName() + " " + range.getRangeType());
        // The spot appears as its own toString output.
        lines.add("spot: " + rangeSpot);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Show range " + range.getName();
    }
}
