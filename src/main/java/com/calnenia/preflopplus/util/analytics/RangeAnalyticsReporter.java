/*
 * Each method maps one range action to an event name and at most one string parameter, taken from
 * a name the caller supplies, an enum constant's name or a Range's name.
 */
package com.calnenia.preflopplus.util.analytics;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeType;

/**
 * The range screens' analytics events, logged through PreflopPlusFirebaseAnalyticsReporter.
 */
public class RangeAnalyticsReporter {

    private static final String PARAM_RANGE = "range";

    private final PreflopPlusFirebaseAnalyticsReporter reporter;

    /**
     * Package-private, so code outside this package gets an instance through
     * getRangeAnalyticsReporter.
     */
    RangeAnalyticsReporter(PreflopPlusFirebaseAnalyticsReporter reporter) {
        this.reporter = reporter;
    }

    public void duplicateRange(RangeType rangeType) {
        reporter.log("range_duplicated", "range_type", rangeType.name());
    }

    public void newRange(String name) {
        reporter.log("range_created", PARAM_RANGE, name);
    }

    public void exportRanges() {
        // The null is the Bundle, so this event carries no parameters.
        reporter.log("ranges_exported", null);
    }

    public void showRange(Range range) {
        // Only the name is logged, so ranges sharing a name report alike.
        reporter.log("range_shown", PARAM_RANGE, range.getName());
    }

    public void newRangeSpot(HeroAction heroAction) {
        reporter.log("range_spot_created", "hero_action", heroAction.name());
    }

    public void startTraining(Range range) {
        reporter.log("range_training_started", PARAM_RANGE, range.getName());
    }
}
