/*
 * Entry type of the pot-odds history. It passes the result, rating change and creation time to the
 * base class and adds nothing of its own.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

public class PotOddsTrainingHistory extends AbstractTrainingHistory {

    public PotOddsTrainingHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
