package com.calnenia.preflopplus.ui.preflop_hand_ranking;

/**
 * A top-% selection of the hand ranking: the share of all combos, in percent, to take.
 */
public class TopRankSelection {

    private final int percentage;

    public TopRankSelection(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public String toString() {
        return percentage + "%";
    }
}
