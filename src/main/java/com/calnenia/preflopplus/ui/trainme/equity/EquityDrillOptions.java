package com.calnenia.preflopplus.ui.trainme.equity;

import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionDifficulty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The five equities offered as answers to an equity drill. The right one is hero's equity rounded;
 * the others lie whole steps of twice the difficulty's tolerance away, so only the right answer is
 * within tolerance, and a step of at most 20 leaves room for four of them between 0 and 100. Harder
 * drills offer closer wrong answers.
 */
public final class EquityDrillOptions {

    public static final int OPTION_COUNT = 5;

    private EquityDrillOptions() {
    }

    /**
     * The options in ascending order, all between 0 and 100.
     */
    public static List<Integer> optionsFor(double heroEquity, EquityPuzzleGeneratorOptionDifficulty difficulty) {
        final int correct = (int) Math.round(heroEquity);
        final int step = (int) (2 * difficulty.getTolerance());
        final List<Integer> wrong = new ArrayList<>();
        for (int k = 1; k < OPTION_COUNT; k++) {
            for (int value : new int[]{correct - k * step, correct + k * step}) {
                if (value >= 0 && value <= 100) {
                    wrong.add(value);
                }
            }
        }
        Collections.shuffle(wrong);
        final List<Integer> options = new ArrayList<>(wrong.subList(0, OPTION_COUNT - 1));
        options.add(correct);
        Collections.sort(options);
        return options;
    }
}
