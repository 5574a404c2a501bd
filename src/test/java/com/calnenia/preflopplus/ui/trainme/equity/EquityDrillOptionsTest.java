package com.calnenia.preflopplus.ui.trainme.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionDifficulty;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/**
 * Of the five offered equities exactly one is graded right, at every difficulty and at the edges
 * of the scale.
 */
public class EquityDrillOptionsTest {

    @Test
    public void exactlyOneOptionIsRight() {
        for (EquityPuzzleGeneratorOptionDifficulty difficulty : EquityPuzzleGeneratorOptionDifficulty.values()) {
            for (double heroEquity : new double[]{0.4, 37.6, 50, 99.8}) {
                EquityPuzzle puzzle = new EquityPuzzle(null, null, null, null, Collections.emptyList(), null, null, heroEquity, 100 - heroEquity);
                List<Integer> options = EquityDrillOptions.optionsFor(heroEquity, difficulty);
                assertEquals(EquityDrillOptions.OPTION_COUNT, options.size());
                int right = 0;
                for (int option : options) {
                    assertTrue(option >= 0 && option <= 100);
                    right += puzzle.judge(option, difficulty) == PuzzleResult.CORRECT ? 1 : 0;
                }
                assertEquals(1, right);
            }
        }
    }
}
