/*
 * A runout history entry that adds the per-card Elo changes to the shared result, Elo change and
 * timestamp. The constructor copies the list it is given, so later changes to the caller's list
 * don't reach it.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * One runout answer; the per-card changes are known only for an answer just recorded.
 */
public class RunoutTrainerHistory extends AbstractTrainingHistory {

    private final List<RunoutPuzzleCardEloChange> eloChanges;

    public RunoutTrainerHistory(PuzzleResult result, int eloChange, long createdOn, List<RunoutPuzzleCardEloChange> eloChanges) {
        super(result, eloChange, createdOn);
        this.eloChanges = new ArrayList<>(eloChanges);
    }

    public List<RunoutPuzzleCardEloChange> getEloChanges() {
        return eloChanges;
    }
}
