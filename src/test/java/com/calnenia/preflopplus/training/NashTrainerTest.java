/*
 * Draws one marginal push-or-fold puzzle, checks that its right answer follows the sign of the
 * hand value, then records a right and a wrong answer through TrainingHistoryService. The records
 * must show a rise then a fall in rating, TrainMeTrackingRegistry must hold the running rating
 * they produce, and the history must list the wrong answer second.
 */
package com.calnenia.preflopplus.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Nash spot from the Nash data: the hand's sign decides, a right then a wrong answer move the
 * rating up then down and both are in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class NashTrainerTest {

    @Test
    public void pushFold() {
        Application app = RuntimeEnvironment.getApplication();
        TrainingOptions options = new TrainingOptions();
        options.setMarginalSpotsOnly(true);
        TrainingPuzzle puzzle = new TrainingInitializer(app).reInitialize(options);
        // A positive hand value makes GOOD the right answer; zero or below makes it FOLD.
        assertEquals(puzzle.getHandValue().signum() > 0 ? Decision.GOOD : Decision.FOLD, puzzle.getCorrectDecision());
        Decision wrong = puzzle.getCorrectDecision() == Decision.GOOD ? Decision.FOLD : Decision.GOOD;

        TrainingHistoryService service = new TrainingHistoryService(app);
        TrainingHistory[] answers = new TrainingHistory[2];
        Decision[] decisions = {puzzle.getCorrectDecision(), wrong};
        for (int i = 0; i < 2; i++) {
            // Both records pass 1000 as the rating, and judge scores each decision against the
            // puzzle's correct one.
            answers[i] = service.recordCompleted(1000, puzzle.getKey().getShoveOrCall(), puzzle.getKey().getAnte(), puzzle.getKey().getTableSize(),
                    puzzle.getKey().getStacksize(), puzzle.getKey().getHeroPosition(), puzzle.getKey().getVillainPosition(), puzzle.getTargetHand(),
                    puzzle.getHandValue(), decisions[i], puzzle.getCorrectDecision(), puzzle.judge(decisions[i]));
        }
        assertEquals(PuzzleResult.CORRECT, answers[0].getResult());
        assertTrue(answers[0].getEloChange() > 0 && answers[1].getEloChange() < 0);
        // The stored rating is 1000 plus both changes, so each record adds its change to the
        // registry's rating.
        assertEquals(1000 + answers[0].getEloChange() + answers[1].getEloChange(), new TrainMeTrackingRegistry(app).getElo());
        // Index 1 of the recent history is the wrong answer, the second one recorded.
        assertEquals(PuzzleResult.WRONG, service.fetchPastX(12).get(1).getResult());
    }
}
