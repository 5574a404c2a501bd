/*
 * Records ranges-training answers through the shared history service, under the "RANGES" key and
 * with this mode's own tracking registry; the rating used depends on whether marginal calls were
 * quizzed, and create builds the stored entry.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.Context;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

public class RangesTrainingHistoryService extends AbstractTrainingHistoryService<RangesTrainingHistory> {

    /**
     * Marginal hands are the hard ones, so those puzzles are rated higher.
     */
    private static final int MARGINAL_PUZZLE_RATING = 1100;

    public RangesTrainingHistoryService(Context context) {
        super(context, "RANGES", new RangesTrainingTrackingRegistry(context));
    }

    public RangesTrainingHistory recordCompleted(PuzzleResult result, RangeTrainingGenerationOption option) {
        // A missing selected range gives null, which string concatenation writes as "null", e.g.
        // "null,marginal=false".
        String rangeName = option.getSelectedRange() == null ? null : option.getSelectedRange().getName();
        // Marginal-call puzzles use the higher 1100 rating; all others use PUZZLE_RATING from the
        // base service.
        return record(result, option.isMarginalCalls() ? MARGINAL_PUZZLE_RATING : PUZZLE_RATING, rangeName + ",marginal=" + option.isMarginalCalls());
    }

    @Override
    protected RangesTrainingHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new RangesTrainingHistory(result, eloChange, createdOn);
    }
}
