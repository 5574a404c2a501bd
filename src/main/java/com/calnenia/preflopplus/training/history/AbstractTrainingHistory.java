package com.calnenia.preflopplus.training.history;

import com.calnenia.preflopplus.training.PuzzleResult;

import java.io.Serializable;

/**
 * One stored answer of a trainer: its result, the Elo change it gave and when it was made.
 */
public abstract class AbstractTrainingHistory implements Serializable {

    private final PuzzleResult result;
    private final int eloChange;
    private final long createdOn;

    protected AbstractTrainingHistory(PuzzleResult result, int eloChange, long createdOn) {
        this.result = result;
        this.eloChange = eloChange;
        this.createdOn = createdOn;
    }

    public PuzzleResult getResult() {
        return result;
    }

    public int getEloChange() {
        return eloChange;
    }

    public long getCreatedOn() {
        return createdOn;
    }
}
