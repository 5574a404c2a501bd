/*
 * Builds each table renderer from real generated data under Robolectric and checks that the bitmap
 * it returns has the width the renderer was created with. Card drawing and the Nash chart draw on
 * a random database combination. The pot-odds and EV tables come from their puzzle generators, and
 * the range table from a saved range that has spots. For the pot-odds and EV tables, the hero's
 * seat is expected to be the last entry of the seat coordinate list.
 */
package com.calnenia.preflopplus.ui.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.database.NashRawDataCombination;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTable;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

/**
 * Each table renderer draws a generated puzzle into a bitmap of the asked width.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderersTest {

    /**
     * Shared Robolectric application context, passed to every renderer, service and generator
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cardsAndNashTable() {
        CardRenderer cardRenderer = new CardRenderer(app);
        Bitmap ace = cardRenderer.createCard(new PreflopCard(PreflopDigit.ACE, PreflopSuit.HEART));
        // A null card still yields a bitmap, and it must be as wide as a face-up ace so both fit
        // the same slot.
        assertEquals(cardRenderer.createCard(null).getWidth(), ace.getWidth());
        // Pixel (5, 5) sits just inside the corner, and a face-down card must colour it
        // differently from the ace's face.
        assertNotEquals(cardRenderer.createTurnedOverCard().getPixel(5, 5), ace.getPixel(5, 5));

        // Only stack size and seat are left open, so the random pick is always a shove spot at a
        // ten-percent ante on a six-seat table.
        NashRawDataCombination combination = new PreFlopDatabase(app).getRandomCombination(EnumSet.of(ShoveOrCall.SHOVE),
                EnumSet.of(Ante.TEN_PERCENT), EnumSet.of(TableSize.SIX), EnumSet.allOf(EffectiveStacksize.class), EnumSet.allOf(SeatPosition.class));
        List<NashCell> cells = new ArrayList<>();
        // The puzzle gets a single cell for AA, built from the first value of the combination's
        // raw data.
        cells.add(new NashCell(NashHand.AA, combination.getNashRawData().getData().get(0)));
        // That cell's probability is also passed as the puzzle's expected value.
        TrainingPuzzle puzzle = new TrainingPuzzle(combination.getDataLookupKey(), NashHand.AA, cells.get(0).getProbability(), cells);
        assertEquals(600, new GameTableRenderer(app, 600).renderGame(puzzle).getWidth());
    }

    @Test
    public void potOddsTable() {
        PotOddsPuzzle puzzle = new PotOddsTrainingInitializer(app).createNewPuzzle(new PotOddsGeneratorOption(), true);
        // Every additional-stats mode draws the same puzzle, so a layout change in any one mode is
        // caught.
        for (PotOddsGeneratorOptionAdditionalStats stats : PotOddsGeneratorOptionAdditionalStats.values()) {
            PotOddsGameTable table = new PotOddsGameTableRenderer(app, 600, stats).render(puzzle);
            assertEquals(600, table.getGameTable().getWidth());
            // The hero's seat is expected at the end of the coordinate list.
            assertEquals(puzzle.getHero().getSeatPosition(), table.getSeatCoOrdinates().get(table.getSeatCoOrdinates().size() - 1).getSeatPosition());
        }
    }

    @Test
    public void evTable() {
        // All EV spots are allowed and equity display is on, so the renderer draws its fullest
        // variant.
        EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
        option.setShowEquity(true);
        EvGameTableRenderer renderer = new EvGameTableRenderer(app, 600);
        // The generator gets the same renderer instance that later draws the puzzle.
        EvPuzzle puzzle = new EvPuzzleGenerator(app, renderer).generateNew(option);
        EvGameTable table = renderer.render(puzzle, option);
        assertEquals(600, table.getGameTable().getWidth());
        assertEquals(puzzle.getHero().getSeatPosition(), table.getSeatCoOrdinates().get(table.getSeatCoOrdinates().size() - 1).getSeatPosition());
    }

    @Test
    public void rangeTable() {
        Range range = null;
        // Keeps the last range whose spot list is non-empty, so ranges without spots are passed
        // over.
        for (Range candidate : new RangeService(app).getAllRanges()) {
            if (!new RangeSpotService(app).fetchFor(candidate.getId()).isEmpty()) {
                range = candidate;
            }
        }
        // Empty lists for the first two options, and every hero position allowed.
        RangeTrainingGenerationOption option = new RangeTrainingGenerationOption(new ArrayList<Integer>(), new ArrayList<Integer>(), Arrays.asList(HeroPosition.values()));
        option.setSelectedRange(range);
        assertEquals(600, new RangeTrainingTableRenderer(app, 600).renderGame(new RangeTrainingInitializer(app).reInitialize(option)).getWidth());
    }
}
