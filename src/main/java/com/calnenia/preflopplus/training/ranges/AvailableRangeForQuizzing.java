package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import java.util.Set;

/**
 * The ranges the trainers quiz against, from a premium few to a loose opening range: each is the
 * strongest share of all combinations, hands ranked by their equity against one random hand
 * (ComplexRangeType.strongestHands).
 */
public enum AvailableRangeForQuizzing {

    TOP_5_PERCENT(5),
    TOP_10_PERCENT(10),
    TOP_15_PERCENT(15),
    TOP_20_PERCENT(20),
    TOP_30_PERCENT(30),
    TOP_40_PERCENT(40),
    TOP_50_PERCENT(50);

    private final int percentage;

    AvailableRangeForQuizzing(int percentage) {
        this.percentage = percentage;
    }

    public String getLabel() {
        return "Top " + percentage + "%";
    }

    public Set<NashHand> getNashHands() {
        return ComplexRangeType.strongestHands(percentage / 100.0);
    }
}
