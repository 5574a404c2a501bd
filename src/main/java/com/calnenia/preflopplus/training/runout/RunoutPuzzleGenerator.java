/*
 * Builds a runout puzzle in one blocking call: shuffle a deck, pick a random pair of quizzing
 * ranges, give each side a hand or a range, deal three or four board cards, then evaluate hero's
 * equity on that board and again after each card left in the deck. Every card dealt to a player or
 * the board is excluded from the runouts because the loop drains the same deck. The evaluator is
 * built with TRIALS_PER_CARD, so one call costs one evaluation per remaining card plus one for the
 * baseline.
 */
package com.calnenia.preflopplus.training.runout;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Deals hero and villain a hand or a range each and a flop or turn, then works out hero's equity
 * after every card that can still come.
 */
public class RunoutPuzzleGenerator {

    /**
     * Fewer trials per card than a single equity question: a puzzle runs one evaluation per card.
     */
    private static final int TRIALS_PER_CARD = 3000;

    private final AvailableRangeForQuizzingPairGenerator rangePairGenerator = new AvailableRangeForQuizzingPairGenerator();
    private final NativePokerHandEvaluator evaluator = new NativePokerHandEvaluator(TRIALS_PER_CARD);
    private final Random random = new Random();

    public RunoutPuzzleGenerator(Context context) {
    }

    public RunoutPuzzle createNewPuzzle(RunoutPuzzleGenerationOption option) {
        Deck deck = new Deck().shuffle();
        AvailableRangeForQuizzingPair pair = rangePairGenerator.getRandom();
        List<PreflopCard> playerCards = new ArrayList<>();
        // Hero is created first, so when both sides hold hands hero's cards leave the deck before
        // villain's; playerCards collects the hole cards of either side.
        NativePokerEval heroEval = createEval(pair.getRange1(), option.getHero(), deck, playerCards);
        NativePokerEval villainEval = createEval(pair.getRange2(), option.getVillain(), deck, playerCards);

        List<PreflopCard> boardCards = new ArrayList<>();
        // Coin flip between a flop of 3 cards and a turn board of 4.
        int boardSize = random.nextBoolean() ? 3 : 4;
        for (int i = 0; i < boardSize; i++) {
            boardCards.add(deck.deal());
        }

        // Baseline equity on the board alone; each runout change is measured against it.
        double heroEquity = evaluator.evaluateRange(heroEval, villainEval, toEvalCards(boardCards)).getHeroEquity();
        RunoutPuzzle puzzle = new RunoutPuzzle(heroEval, villainEval, boardCards, playerCards, heroEquity);
        // Drains the deck, dealing each remaining card once; if 45 cards are left after dealing,
        // 45 evaluations are added and the deck ends empty.
        while (deck.size() > 0) {
            PreflopCard card = deck.deal();
            // A fresh list per card, so boardCards stays the starting board throughout the loop.
            List<PreflopCard> nextBoard = new ArrayList<>(boardCards);
            nextBoard.add(card);
            double equityAfter = evaluator.evaluateRange(heroEval, villainEval, toEvalCards(nextBoard)).getHeroEquity();
            // Change is after minus before: 60.0 after and 52.5 before gives +7.5.
            puzzle.addRunoutCardEvaluation(new RunoutCardEvaluation(card, equityAfter, equityAfter - heroEquity));
        }
        // Set only after the loop, so the flag means every remaining card has an evaluation.
        puzzle.setAllDeckEquitiesCalculated(true);
        return puzzle;
    }

    /**
     * A range with CARD_ONLY never, RANGE_ONLY always and otherwise half the time; a hand is dealt
     * from the range and its cards leave the deck.
     */
    private NativePokerEval createEval(AvailableRangeForQuizzing range, RunoutGenerationOptionSpot spot, Deck deck, List<PreflopCard> playerCards) {
        // Short-circuit: the coin is flipped only when the spot is neither RANGE_ONLY nor
        // CARD_ONLY, i.e. for ALL_SPOT or a null spot.
        boolean useRange = spot == RunoutGenerationOptionSpot.RANGE_ONLY || (spot != RunoutGenerationOptionSpot.CARD_ONLY && random.nextBoolean());
        if (useRange) {
            // A range takes no cards from the deck, so nothing is added to playerCards.
            return new NativePokerEvalRange(range.getNashHands());
        }
        PreflopHoleCards holeCards = deck.dealHoleCardsMatchingNashHands(range.getNashHands());
        // Both hole cards are recorded so the puzzle lists which cards the players hold.
        playerCards.add(holeCards.getCard1());
        playerCards.add(holeCards.getCard2());
        return new NativePokerEvalHand(holeCards);
    }

    /**
     * Wraps each card for the native evaluator, keeping the board order.
     */
    private List<NativePokerEvalCard> toEvalCards(List<PreflopCard> cards) {
        List<NativePokerEvalCard> evalCards = new ArrayList<>();
        for (PreflopCard card : cards) {
            evalCards.add(new NativePokerEvalCard(card));
        }
        return evalCards;
    }
}
