/*
 * Selects the weakest share of the starting hands. The percentage picks a position in an ascending
 * sorted copy of the chosen table, and the value found there becomes a threshold. Every hand whose
 * table value is at or below that threshold is then returned.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreflopBottomHandRankingMatchGenerator
        extends AbstractPreflopHandRankingMatchGenerator
        implements PreflopHandRankingMatchGenerator {

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel rankingModel, TopRankSelection topRankSelection) {

        PreFlopPlusLogger.i("Generating preflop BOTTOM hand ranking for " + rankingModel + "] and selection " + topRankSelection + "]");

        return generateHandsFor(rankingModel, topRankSelection.getPercentage());
    }

    @Override
    public Set<NashHand> generateHandsFor(HandRankingModel rankingModel, int percentage) {

        PreFlopPlusLogger.i("Generating preflop BOTTOM hand ranking for [" + rankingModel + "] and percentage [" + percentage + "]");

        // Zero or a negative percentage gives an empty set, before any table work is done.
        if ( percentage <= 0 ) {
            return new HashSet<>();
        }

        List<Float> cardEquities;

        // Only RAW_EQUITY uses the equity table; every other model falls back to RANDOM_EQUITY.
        switch (rankingModel) {
            case RAW_EQUITY:
                cardEquities = CARD_RAW_EQUITY;
                break;
            default:
                cardEquities = RANDOM_EQUITY;
                break;
        }

        float highestEvToAccept = calculateHighestEvToAccept((float) percentage / 100F, cardEquities);

        Set<NashHand> bottomNashHands = new HashSet<>();

        NashHand[] values = NashHand.values();
        // Table entry i is paired with the i-th NashHand, so NashHand must not have more entries
        // than the table has.
        for (int i = 0; i < values.length; i++) {
            NashHand nashHand = values[i];

            float evForThisHand = cardEquities.get(i);
            // With <=, the threshold hand and any hand tied with it are all included. At 10
            // percent, the index is 16, so at least 17 hands are returned, and exactly 17 if the
            // values are distinct.
            if (evForThisHand <= highestEvToAccept) {
                bottomNashHands.add(nashHand);
            }
        }

        return bottomNashHands;
    }

    @Override
    public String getLabel() {
        return "Bot %";
    }

    private float calculateHighestEvToAccept(float proportionHands, List<Float> cardEquities) {
        // Copied because the static table is shared, and sorting it in place would break the
        // index-to-hand pairing for every caller.
        List<Float> sortedEquities = new ArrayList<>(cardEquities);

        Collections.sort(sortedEquities, new Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                return o1.compareTo(o2);
            }
        });

        // Truncates toward zero. For example, 169 * 0.1 = 16.9 gives index 16, the 17th smallest
        // value.
        int index = (int) (sortedEquities.size() * proportionHands);

        // Any percentage of 100 or more gives index 169 or above, which is clamped to 168, the
        // largest value, so every hand is returned.
        if (index >= sortedEquities.size()) {
            index = sortedEquities.size() - 1;
        }

        float highestEvToAccept = sortedEquities.get(index);

        return highestEvToAccept;
    }
}
