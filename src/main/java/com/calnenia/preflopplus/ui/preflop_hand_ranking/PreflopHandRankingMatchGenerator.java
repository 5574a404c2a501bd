package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;

import java.util.Set;

/**
 * Picks the hands that make up a share of all combos under a hand ranking model.
 */
public interface PreflopHandRankingMatchGenerator {

    Set<NashHand> generateHandsFor(HandRankingModel rankingModel, TopRankSelection selection);

    /**
     * percentage is the share of all 1326 combos, 0..100.
     */
    Set<NashHand> generateHandsFor(HandRankingModel rankingModel, int percentage);

    /**
     * The label of the toggle button that switches between generators.
     */
    String getLabel();
}
