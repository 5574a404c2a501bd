/*
 * Gives the EV trainer its own answer type; result, Elo change and timestamp go unchanged to the
 * shared base record.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

public class EvTrainerHistory extends AbstractTrainingHistory {

    public EvTrainerHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
