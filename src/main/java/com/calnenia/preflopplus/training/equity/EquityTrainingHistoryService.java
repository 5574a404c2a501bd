/*
 * Records equity drill answers under the trainer key EQUITY, with the Elo kept in the equity
 * drills tracking registry.
 */
package com.calnenia.preflopplus.training.equity;

import android.content.Context;

import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

public class EquityTrainingHistoryService extends AbstractTrainingHistoryService<EquityTrainingHistory> {

    public EquityTrainingHistoryService(Context context) {
        super(context, "EQUITY", new EquityDrillsTrackingRegistry(context));
    }

    public EquityTrainingHistory recordCompleted(PuzzleResult result, EquityPuzzleGeneratorOption option) {
        // The detail joins the enum names and the board set, e.g.
        // NORMAL,ALL_SPOT,CARD_ONLY,[INCLUDE_PREFLOP, INCLUDE_FLOP]; the board set adds its own
        // commas, so the number of comma-separated parts varies.
        return record(result, PUZZLE_RATING, option.getDifficulty() + "," + option.getHero() + "," + option.getVillain() + "," + option.getBoardOptions());
    }

    @Override
    protected EquityTrainingHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new EquityTrainingHistory(result, eloChange, createdOn);
    }
}
