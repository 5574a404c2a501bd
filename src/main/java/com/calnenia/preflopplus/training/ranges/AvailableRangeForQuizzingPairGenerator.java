/*
 * Picks two quiz ranges for one puzzle.
 */
package com.calnenia.preflopplus.training.ranges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AvailableRangeForQuizzingPairGenerator {

    /**
     * Two distinct ranges drawn uniformly at random.
     */
    public AvailableRangeForQuizzingPair getRandom() {
        // Shuffling a list of all seven values and taking the first two always gives two distinct
        // ranges, with each of the 42 ordered pairs equally likely.
        List<AvailableRangeForQuizzing> ranges = new ArrayList<>(Arrays.asList(AvailableRangeForQuizzing.values()));
        Collections.shuffle(ranges);
        return new AvailableRangeForQuizzingPair(ranges.get(0), ranges.get(1));
    }
}
