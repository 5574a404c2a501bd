package com.calnenia.preflopplus.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzle;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGenerator;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGenerator;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistory;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzleHandType;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzle;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerator;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * One generated puzzle per trainer, judged by its own rule, then a right and a wrong answer
 * recorded: the rating moves up then down and the history holds both, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertRecorded(AbstractTrainMeTrackingRegistry registry, AbstractTrainingHistoryService<?> service,
                                AbstractTrainingHistory right, AbstractTrainingHistory wrong) {
        assertEquals(PuzzleResult.CORRECT, right.getResult());
        assertTrue(right.getEloChange() > 0);
        assertEquals(PuzzleResult.WRONG, wrong.getResult());
        assertTrue(wrong.getEloChange() < 0);
        assertEquals(1000 + right.getEloChange() + wrong.getEloChange(), registry.getElo());
        List<? extends AbstractTrainingHistory> past = service.fetchPastX(12);
        assertEquals(PuzzleResult.CORRECT, past.get(0).getResult());
        assertEquals(PuzzleResult.WRONG, past.get(1).getResult());
        assertEquals(1, service.fetchSummary().getPass());
        assertEquals(50, service.fetchSummary().getFailPercent());
    }

    private static PuzzleResult result(boolean right) {
        return right ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
    }

    @Test
    public void combinatorics() {
        // an emptied board set falls back to the free flop
        CombinatoricsPuzzleGeneratorOption option = new CombinatoricsPuzzleGeneratorOption(new ArrayList<CombinatoricsPuzzleGeneratorOptionBoard>());
        CombinatoricsPuzzle puzzle = new CombinatoricsPuzzleGenerator().generateNew(option);
        assertEquals(3, puzzle.getBoardCards().size());
        assertTrue(puzzle.getOptions().contains(puzzle.getCorrectAnswer()));
        CombinatoricsTrainerHistoryService service = new CombinatoricsTrainerHistoryService(app);
        assertRecorded(new CombinatoricsTrackingRegistry(app), service,
                service.recordCompleted(result(puzzle.isCorrect(puzzle.getCorrectAnswer()))),
                service.recordCompleted(result(puzzle.isCorrect(puzzle.getCorrectAnswer() + 1))));
    }

    @Test
    public void equity() {
        EquityPuzzleGeneratorOption option = new EquityPuzzleGeneratorOption(new ArrayList<EquityPuzzleGeneratorOptionBoard>());
        option.ensureAllOptionsSet();
        EquityPuzzle puzzle = new EquityPuzzleGenerator(app).generateNew(option.getHero(), option.getVillain(), option.getBoardOptions(), option.getHeroCardType());
        assertEquals(0, puzzle.getBoardCards().size());
        assertEquals(100, puzzle.getHeroEquity() + puzzle.getVillainEquity(), 1);
        EquityTrainingHistoryService service = new EquityTrainingHistoryService(app);
        assertRecorded(new EquityDrillsTrackingRegistry(app), service,
                service.recordCompleted(puzzle.judge(puzzle.getHeroEquity() + 4, option.getDifficulty()), option),
                service.recordCompleted(puzzle.judge(puzzle.getHeroEquity() + 6, option.getDifficulty()), option));
    }

    @Test
    public void potOdds() {
        PotOddsGeneratorOption option = new PotOddsGeneratorOption(new ArrayList<com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard>());
        PotOddsPuzzle puzzle = new PotOddsTrainingInitializer(app).createNewPuzzle(option, true);
        assertEquals(0, puzzle.getBoardCards().size());
        // the required equity is shown rounded to 0.1: only an equity clear of the rounding is judged here
        double margin = puzzle.getHero().getEquity().doubleValue() - puzzle.getEquityRequiredToCall().doubleValue();
        if (Math.abs(margin) > 0.05) {
            assertEquals(margin > 0 ? Decision.GOOD : Decision.FOLD, puzzle.getCorrectDecision());
        }
        Decision wrongDecision = puzzle.getCorrectDecision() == Decision.GOOD ? Decision.FOLD : Decision.GOOD;
        PotOddsTrainingHistoryService service = new PotOddsTrainingHistoryService(app);
        assertRecorded(new PotOddsTrackingRegistry(app), service,
                service.recordCompleted(result(puzzle.getCorrectDecision() == puzzle.getCorrectDecision()), option, PotOddsPuzzleHandType.CARD_CARD),
                service.recordCompleted(result(wrongDecision == puzzle.getCorrectDecision()), option, PotOddsPuzzleHandType.CARD_CARD));
    }

    @Test
    public void ev() {
        EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot>());
        EvPuzzle puzzle = new EvPuzzleGenerator(app, new EvGameTableRenderer(app, 600)).generateNew(option);
        assertEquals(5, puzzle.getBoardCards().size());
        assertTrue(puzzle.getEvOptions().size() >= 4);
        assertTrue(!puzzle.getEvOptions().contains(puzzle.getCorrectEv()));
        EvTrainerHistoryService service = new EvTrainerHistoryService(app);
        assertRecorded(new EvTrainerTrackingRegistry(app), service,
                service.recordCompleted(result(puzzle.getCorrectEv().equals(puzzle.getCorrectEv())), option),
                service.recordCompleted(result(puzzle.getEvOptions().get(0).equals(puzzle.getCorrectEv())), option));
    }

    @Test
    public void runout() {
        RunoutPuzzle puzzle = new RunoutPuzzleGenerator(app).createNewPuzzle(new RunoutPuzzleGenerationOption());
        assertTrue(puzzle.isAllDeckEquitiesCalculated());
        List<RunoutCardEvaluation> sorted = puzzle.getSortedRunoutCardEvaluations();
        assertEquals(52 - puzzle.getBoardCards().size() - puzzle.getPlayerCards().size(), sorted.size());
        // graded against distinct equity changes: a dealt board may leave many cards tied, so its worst card can be in the top 12
        List<RunoutCardEvaluation> reference = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            reference.add(new RunoutCardEvaluation(sorted.get(i).getPreflopCard(), 50, sorted.size() - i));
        }
        RunoutTrainerHistoryService service = new RunoutTrainerHistoryService(app);
        RunoutTrainerHistory right = service.recordCompleted(reference.subList(0, 2), reference);
        assertEquals(2, right.getEloChanges().size());
        RunoutTrainerHistory wrong = service.recordCompleted(Collections.singletonList(reference.get(reference.size() - 1)), reference);
        assertRecorded(new RunoutTrackingRegistry(app), service, right, wrong);
    }

    @Test
    public void ranges() {
        Range range = null;
        for (Range candidate : new RangeService(app).getAllRanges()) {
            if (!new RangeSpotService(app).fetchFor(candidate.getId()).isEmpty()) {
                range = candidate;
            }
        }
        RangeTrainingGenerationOption option = new RangeTrainingGenerationOption(new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<com.calnenia.preflopplus.nash.HeroPosition>());
        option.setSelectedRange(range);
        RangeTrainingPuzzle puzzle = new RangeTrainingInitializer(app).reInitialize(option);
        assertEquals(169, puzzle.getNashCells().size());
        RangeTrainingDecision right = puzzle.getCorrectDecision().get(0);
        RangeTrainingDecision wrong = right == RangeTrainingDecision.ACTION ? RangeTrainingDecision.FOLD : RangeTrainingDecision.ACTION;
        if (puzzle.getCorrectDecision().size() == 2) {
            wrong = null;
        }
        RangesTrainingHistoryService service = new RangesTrainingHistoryService(app);
        assertRecorded(new com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry(app), service,
                service.recordCompleted(result(puzzle.getCorrectDecision().contains(right)), option),
                service.recordCompleted(result(puzzle.getCorrectDecision().contains(wrong)), option));
    }

    @Test
    public void allowanceRunsOutWithoutUpgrade() {
        TrainMeTrackingRegistry registry = new TrainMeTrackingRegistry(app);
        long free = new com.calnenia.preflopplus.billing.LicenseRegistry(app).getFreeTrainingPerDay();
        assertEquals(free, registry.getRemainingToday());
        for (int i = 0; i < free + 1; i++) {
            registry.incrementForToday();
        }
        assertEquals(0, registry.getRemainingToday());
        assertNotEquals(0, free);
    }
}
