package com.calnenia.preflopplus.training.history;

import com.calnenia.preflopplus.training.PuzzleResult;

/**
 * One answer of the Nash push/fold trainer.
 */
public class TrainingHistory extends AbstractTrainingHistory {

    public TrainingHistory(PuzzleResult result, int eloChange, long createdOn) {
        super(result, eloChange, createdOn);
    }
}
