/*
 * Computes the hero's and the first villain's equity by running a fresh PokerHandEvaluator for
 * each board, using all of the bundle's cards and ranges. current() evaluates the bundle's board
 * as it stands. byNextCard() first gathers every card already on the board or complete in a
 * player's hand, then evaluates the board plus each remaining card. On a flop with hero and
 * villain holding cards, that is 52 - 3 - 4 = 45 evaluations, all on the caller's thread, which is
 * why the activity runs them in background work.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ranking.PokerHandEvaluator;
import com.calnenia.preflopplus.ranking.UpdatePercentagesListener;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes, with the core evaluator, the hero's and the first villain's equity on the bundle's board
 * and after each card that can still come (every card not held by a player or on the board), in
 * suit then digit order.
 */
class RunoutEquityCalculator {

    /**
     * Hero and villain win equity, in percent.
     */
    static class Equities {
        /**
         * Taken from the evaluator's heroPercentage and villainPercentage, so tie percentages are
         * not included.
         */
        final float hero;
        final float villain;

        Equities(float hero, float villain) {
            this.hero = hero;
            this.villain = villain;
        }
    }

    private final RunoutAnalysisBundle bundle;

    RunoutEquityCalculator(RunoutAnalysisBundle bundle) {
        this.bundle = bundle;
    }

    Equities current() {
        return evaluate(bundle.getBoard());
    }

    Map<PreflopCard, Equities> byNextCard() {
        // A HashSet, so the contains check below matches cards by PreflopCard's equals and
        // hashCode.
        Set<PreflopCard> dead = new HashSet<>(bundle.getBoard());
        for (PreflopCard card : new PreflopCard[]{bundle.getHero1(), bundle.getHero2(), bundle.getVillain1(), bundle.getVillain2(),
                bundle.getVillain2Card1(), bundle.getVillain2Card2(), bundle.getVillain3Card1(), bundle.getVillain3Card2()}) {
            // Skipping incomplete cards means a player given only by a range adds no dead cards.
            if (card.isComplete()) {
                dead.add(card);
            }
        }
        // A LinkedHashMap keeps insertion order, which is suit then digit.
        Map<PreflopCard, Equities> result = new LinkedHashMap<>();
        for (PreflopSuit suit : PreflopSuit.values()) {
            for (PreflopDigit digit : PreflopDigit.values()) {
                PreflopCard next = new PreflopCard(digit, suit);
                if (!dead.contains(next)) {
                    // A fresh copy for each card, so the bundle's board never grows between
                    // iterations.
                    List<PreflopCard> board = new ArrayList<>(bundle.getBoard());
                    board.add(next);
                    result.put(next, evaluate(board));
                }
            }
        }
        return result;
    }

    private Equities evaluate(List<PreflopCard> board) {
        // An array so the anonymous listener can write results back into this method.
        final float[] equities = new float[2];
        UpdatePercentagesListener listener = new UpdatePercentagesListener() {
            @Override
            public void update(float heroPercentage, float heroTiePercentage, float villainPercentage, float villainTiePercentage, int trialCount) {
                // Each update call overwrites the previous one, so the values returned are the
                // last ones stored when evaluate() returns; if update is never called, both stay
                // 0.
                equities[0] = heroPercentage;
                equities[1] = villainPercentage;
            }

            // Results for the third and fourth players are dropped; only the hero and first
            // villain are reported.
            @Override
            public void updateThirdPlayer(float percentage, float tiePercentage) {
            }

            @Override
            public void updateForthPlayer(float percentage, float tiePercentage) {
            }
        };
        // A no-op completion callback; the result is read from the array instead.
        PreflopGeneralListener done = new PreflopGeneralListener() {
            @Override
            public void onEvent() {
            }
        };
        new PokerHandEvaluator(bundle.getHero1(), bundle.getHero2(), bundle.getVillain1(), bundle.getVillain2(), listener, done, board, false,
                bundle.getHeroRange(), bundle.getVillainRange(), bundle.getVillain2Card1(), bundle.getVillain2Card2(), bundle.getVillain2Range(),
                bundle.getVillain3Card1(), bundle.getVillain3Card2(), bundle.getVillain3Range()).evaluate();
        return new Equities(equities[0], equities[1]);
    }
}
