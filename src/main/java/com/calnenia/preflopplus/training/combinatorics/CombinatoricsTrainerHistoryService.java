/*
 * Records combinatorics answers under the trainer key COMBINATORICS, with the Elo kept in a
 * combinatorics tracking registry; the base service works out the Elo change and writes the row.
 */
package com.calnenia.preflopplus.training.combinatorics;

import android.content.Context;

import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

public class CombinatoricsTrainerHistoryService extends AbstractTrainingHistoryService<CombinatoricsTrainerHistory> {

    public CombinatoricsTrainerHistoryService(Context context) {
        super(context, "COMBINATORICS", new CombinatoricsTrackingRegistry(context));
    }

    /**
     * No detail text is stored, so the row's detail column is null. At Elo 1200 the expected score
     * against the 1000 puzzle rating is about 0.76, so a correct answer gives +8 and a wrong one
     * -24.
     */
    public CombinatoricsTrainerHistory recordCompleted(PuzzleResult result) {
        return record(result, PUZZLE_RATING, null);
    }

    @Override
    protected CombinatoricsTrainerHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new CombinatoricsTrainerHistory(result, eloChange, createdOn);
    }
}
