/*
 * Holds one ranges-training answer: its result, Elo change and creation time, all handed to the
 * shared history base type.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

public class RangesTrainingHistory extends AbstractTrainingHistory {

    public RangesTrainingHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
