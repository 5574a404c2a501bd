/*
 * Gives the combinatorics trainer its own answer type; result, Elo change and timestamp pass
 * unchanged to the shared base record.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

public class CombinatoricsTrainerHistory extends AbstractTrainingHistory {

    public CombinatoricsTrainerHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
