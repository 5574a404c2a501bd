/*
 * Pairs hero's and villain's quiz ranges for an EV puzzle, kept as AvailableRangeForQuizzing
 * values rather than converted range objects as in the equity drill's pair.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;

public class EvPuzzleRangePair {

    private final AvailableRangeForQuizzing heroRange;
    private final AvailableRangeForQuizzing villainRange;

    public EvPuzzleRangePair(AvailableRangeForQuizzing heroRange, AvailableRangeForQuizzing villainRange) {
        this.heroRange = heroRange;
        this.villainRange = villainRange;
    }

    public AvailableRangeForQuizzing getHeroRange() {
        return heroRange;
    }

    public AvailableRangeForQuizzing getVillainRange() {
        return villainRange;
    }
}
