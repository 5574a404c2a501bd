/*
 * Gives the equity trainer its own answer type; result, Elo change and timestamp pass unchanged to
 * the shared base record.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

public class EquityTrainingHistory extends AbstractTrainingHistory {

    public EquityTrainingHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
