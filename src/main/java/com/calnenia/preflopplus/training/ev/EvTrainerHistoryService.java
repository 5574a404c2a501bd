/*
 * Records EV puzzle answers under the trainer key EV, with the Elo kept in the EV trainer tracking
 * registry.
 */
package com.calnenia.preflopplus.training.ev;

import android.content.Context;

import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

public class EvTrainerHistoryService extends AbstractTrainingHistoryService<EvTrainerHistory> {

    public EvTrainerHistoryService(Context context) {
        super(context, "EV", new EvTrainerTrackingRegistry(context));
    }

    public EvTrainerHistory recordCompleted(PuzzleResult result, EvPuzzleGenerationOption option) {
        // The detail is the spot set's text plus the flag, e.g. [CALLING_EV],showEquity=false;
        // several spots appear in the set's own iteration order.
        return record(result, PUZZLE_RATING, option.getSpots() + ",showEquity=" + option.isShowEquity());
    }

    @Override
    protected EvTrainerHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new EvTrainerHistory(result, eloChange, createdOn);
    }
}
