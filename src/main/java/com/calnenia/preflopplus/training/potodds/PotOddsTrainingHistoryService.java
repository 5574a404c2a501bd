/*
 * Records pot-odds answers under the "POT_ODDS" key with a PotOddsTrackingRegistry. Each answer is
 * rated by the puzzle's hand type, and its detail logs that hand type, the allowed boards and the
 * extra-opponent setting. create gives the base class the pot-odds entry type.
 */
package com.calnenia.preflopplus.training.potodds;

import android.content.Context;

import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

public class PotOddsTrainingHistoryService extends AbstractTrainingHistoryService<PotOddsTrainingHistory> {

    public PotOddsTrainingHistoryService(Context context) {
        super(context, "POT_ODDS", new PotOddsTrackingRegistry(context));
    }

    /**
     * The puzzle is rated by its hand type: ranges make it harder.
     */
    public PotOddsTrainingHistory recordCompleted(PuzzleResult result, PotOddsGeneratorOption option, PotOddsPuzzleHandType handType) {
        // E.g. a CARD_CARD puzzle is recorded with rating 1000, a CARD_VS_RANGE puzzle with 1050
        // and a RANGE_VS_RANGE puzzle with 1100.
        return record(result, handType.getPuzzleRating(), handType + "," + option.getBoardOptions() + "," + option.getAdditionalOpponents());
    }

    @Override
    protected PotOddsTrainingHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new PotOddsTrainingHistory(result, eloChange, createdOn);
    }
}
