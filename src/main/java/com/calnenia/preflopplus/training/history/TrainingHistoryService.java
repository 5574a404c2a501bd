/*
 * Records each answer of the Nash push/fold trainer under the "NASH" key with a
 * TrainMeTrackingRegistry, and leaves the storing to the shared base service. recordCompleted
 * joins the spot, the hand, both decisions and the answer time into one detail string. Every Nash
 * answer gets the same inherited PUZZLE_RATING. create supplies the entry type that the base class
 * hands back.
 */
package com.calnenia.preflopplus.training.history;

import android.content.Context;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;

import java.math.BigDecimal;

/**
 * History of the Nash push/fold trainer; the spot and both decisions are kept with each answer.
 */
public class TrainingHistoryService extends AbstractTrainingHistoryService<TrainingHistory> {

    public TrainingHistoryService(Context context) {
        super(context, "NASH", new TrainMeTrackingRegistry(context));
    }

    public TrainingHistory recordCompleted(long durationMs, ShoveOrCall shoveOrCall, Ante ante, TableSize tableSize,
                                           EffectiveStacksize stacksize, HeroPosition heroPosition, VillainPosition villainPosition,
                                           NashHand hand, BigDecimal handValue, Decision userDecision, Decision correctDecision,
                                           PuzzleResult result) {
        // Eleven values are joined by their toString in a fixed order: the spot settings, then the
        // hand and its value, the user's decision before the correct one, and the duration in
        // milliseconds last.
        String detail = shoveOrCall + "," + ante + "," + tableSize + "," + stacksize + "," + heroPosition + "," + villainPosition
                + "," + hand + "," + handValue + "," + userDecision + "," + correctDecision + "," + durationMs;
        // The rating is the same inherited constant for every spot, so unlike the pot-odds
        // trainer, nothing about this spot changes how the answer is rated.
        return record(result, PUZZLE_RATING, detail);
    }

    @Override
    protected TrainingHistory create(PuzzleResult result, int eloChange, long createdOn) {
        return new TrainingHistory(result, eloChange, createdOn);
    }
}
