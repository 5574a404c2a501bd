/*
 * Builds one equity-training puzzle: it picks a random pair of ranges, decides for each side
 * whether it is evaluated as a whole range or as concrete hole cards dealt from that range,
 * optionally deals a flop or turn, then asks the native evaluator for both sides' equity. Every
 * card comes from one shuffled deck, dealt in order: hero cards, villain cards, board, then filler
 * cards. Sides evaluated as a range still get filler cards after evaluation, so each puzzle
 * carries four hole cards.
 */
package com.calnenia.preflopplus.training.equity;

import android.app.Application;
import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.BoardCardSetup;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EquityPuzzleGenerator {

    /**
     * Math.random() values below this choose a range, so spots that are neither CARD_ONLY nor
     * RANGE_ONLY get a range about half the time.
     */
    private static final double RANDOM_RANGE_THRESHOLD = 0.5;

    private final Context context;
    private final EquityPuzzleRangeGenerator equityPuzzleRangeGenerator;
    private final NativePokerHandEvaluator evaluator;

    public EquityPuzzleGenerator(Application application) {
        this.context = application;
        equityPuzzleRangeGenerator = new EquityPuzzleRangeGenerator();
        evaluator = new NativePokerHandEvaluator();
    }

    public EquityPuzzle generateNew(
            EquityPuzzleGeneratorOptionSpot heroSpotOption,
            EquityPuzzleGeneratorOptionSpot villainSpotOption,
            Set<EquityPuzzleGeneratorOptionBoard> boardOptions,
            EquityPuzzleGeneratorOptionHeroCardType heroCardTypeOption) {

        // A fresh deck each call, so nothing dealt in an earlier puzzle is missing from this one.
        final Deck deck = new Deck().shuffle();

        EquityPuzzleRange heroRange;
        EquityPuzzleRange villainRange;

        final EquityPuzzleRangePair rangePair = equityPuzzleRangeGenerator.createRandomPair();

        // The parity of the current millisecond decides which range of the pair goes to hero, so
        // hero can receive either range.
        if (System.currentTimeMillis() % 2 == 0) {
            heroRange = rangePair.getHeroRange();
            villainRange = rangePair.getVillainRange();
        } else {
            heroRange = rangePair.getVillainRange();
            villainRange = rangePair.getHeroRange();
        }

        NativePokerEval heroEval;
        PreflopCard heroCard1 = null;
        PreflopCard heroCard2 = null;
        // Figure out from the options whether the Hero side will be a hand or a Range
        if (shouldIncludeRange(heroSpotOption)) {
            // Hero will be given a range
            heroEval = new NativePokerEvalRange(heroRange.getRangeOfNashHands());
        } else {
            // Hero gets a hand
            PreflopHoleCards preflopHoleCards = deck.dealHoleCardsMatchingNashHands(heroRange.getRangeOfNashHands());

            // Card 1 is normalised before card 2 against the same deck, so with the RANDOM option
            // hero's final hand need not belong to the hero range at all.
            heroCard1 = normaliseHeroCardWithOption(preflopHoleCards.getCard1(), heroCardTypeOption, deck);
            heroCard2 = normaliseHeroCardWithOption(preflopHoleCards.getCard2(), heroCardTypeOption, deck);
            heroEval = new NativePokerEvalHand(new PreflopHoleCards(heroCard1, heroCard2));
            // Hero's range is cleared once hero holds a hand, so the puzzle keeps a range only for
            // a side that was evaluated as one.
            heroRange = EquityPuzzleRange.EMPTY;
        }

        NativePokerEval villainEval;
        PreflopCard villainCard1 = null;
        PreflopCard villainCard2 = null;
        // Figure out from the options whether the Villain side will be a hand or a Range
        if (shouldIncludeRange(villainSpotOption)) {
            // Villain will be given a range
            villainEval = new NativePokerEvalRange(villainRange.getRangeOfNashHands());
        } else {
            // Villain gets a hand
            PreflopHoleCards preflopHoleCards = deck.dealHoleCardsMatchingNashHands(villainRange.getRangeOfNashHands());
            // Villain cards skip normalisation and always come from the villain range.
            villainCard1 = preflopHoleCards.getCard1();
            villainCard2 = preflopHoleCards.getCard2();
            villainEval = new NativePokerEvalHand(new PreflopHoleCards(villainCard1, villainCard2));
            villainRange = EquityPuzzleRange.EMPTY;
        }

        List<PreflopCard> boardCards = new ArrayList<>();
        List<NativePokerEvalCard> jniBoardCards = new ArrayList<>();
        BoardCardSetup boardSetup = selectBoardCardSetupRandomly(boardOptions);
        // PREFLOP leaves the board empty, FLOP deals three cards and TURN four. Board cards are
        // dealt after both sides' hole cards, so they come from what the deck has left.
        switch (boardSetup) {
            case PREFLOP:
                break;
            case FLOP:
                PreFlopPlusLogger.i("Board cards: added FLOP");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                break;
            case TURN:
                PreFlopPlusLogger.i("Board cards: added TURN");
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add(deck.deal());
                boardCards.add((deck.deal()));
                break;
        }

        for (PreflopCard card : boardCards) {
            jniBoardCards.add(new NativePokerEvalCard(card));

        }

        PreFlopPlusLogger.i("Board cards size is [" + jniBoardCards.size() + "]");
        // Evaluation runs before the filler cards below are dealt, so for a range side the equity
        // covers the whole range and the filler cards play no part in it.
        final NativePokerEvalResult result = evaluator.evaluateRange(heroEval, villainEval, jniBoardCards);

        // A null card here means hero was given a range; a random card is dealt only so the puzzle
        // always has hole cards to hold.
        if (heroCard1 == null) {
            heroCard1 = deck.deal();
        }

        if (heroCard2 == null) {
            heroCard2 = deck.deal();
        }

        if (villainCard1 == null) {
            villainCard1 = deck.deal();
        }

        if (villainCard2 == null) {
            villainCard2 = deck.deal();
        }

        // Populate the result
        final EquityPuzzle puzzle = new EquityPuzzle(
                heroCard1,
                heroCard2,
                villainCard1,
                villainCard2,
                boardCards,
                heroRange,
                villainRange,
                result.getHeroEquity(),
                result.getVillainEquity());
        // The cast only shapes how the equity value is logged; the puzzle's value is unchanged.
        PreFlopPlusLogger.i("Hero equity [" + (double) puzzle.getHeroEquity() + "]");

        return puzzle;
    }

    /**
     * Returns the card unchanged unless the option is RANDOM; then the card goes back into the
     * deck, the deck is reshuffled and a new card is dealt, which may be the same card again.
     */
    private PreflopCard normaliseHeroCardWithOption(PreflopCard heroCard, EquityPuzzleGeneratorOptionHeroCardType heroCardType, Deck deck) {
        PreFlopPlusLogger.d("Normalising Hero Card " + heroCard + " based upon selected hero card Type option [" + heroCardType + "]");
        if (EquityPuzzleGeneratorOptionHeroCardType.RANDOM == heroCardType) {
            deck.addCard(heroCard);
            heroCard = deck.shuffle().deal();
        }
        PreFlopPlusLogger.d("Hero card will be : " + heroCard);

        return heroCard;
    }

    /**
     * Weighted pick: PREFLOP gets three entries, FLOP two and TURN one. With all three options the
     * chances are 3/6, 2/6 and 1/6; with only FLOP and TURN they are 2/3 and 1/3. An empty option
     * set leaves the list empty, so get(0) throws IndexOutOfBoundsException.
     */
    private BoardCardSetup selectBoardCardSetupRandomly(Set<EquityPuzzleGeneratorOptionBoard> boardOptions) {
        List<BoardCardSetup> values = new ArrayList<>();

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP)) {
            // Add multiple to increase likelihood of selection relative to others.
            values.add(BoardCardSetup.PREFLOP);
            values.add(BoardCardSetup.PREFLOP);
            values.add(BoardCardSetup.PREFLOP);
        }

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP)) {
            values.add(BoardCardSetup.FLOP);
            values.add(BoardCardSetup.FLOP);
        }

        if (boardOptions.contains(EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)) {
            values.add(BoardCardSetup.TURN);
        }

        // Shuffling and taking the first entry makes every entry equally likely, which produces
        // the weights above.
        Collections.shuffle(values);
        Collections.shuffle(values);

        return values.get(0);
    }

    private boolean shouldIncludeRange(EquityPuzzleGeneratorOptionSpot optionSpot) {
        // Both checks use ==, so a null option does not throw; it falls through to the random
        // choice below, like any other value.
        if (optionSpot == EquityPuzzleGeneratorOptionSpot.CARD_ONLY) {
            PreFlopPlusLogger.i("Spot is CARD_ONLY ... should NOT include range");
            return false;
        } else if (optionSpot == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY) {
            PreFlopPlusLogger.i("Spot is RANGE_ONLY ... ALWAYS include range");
            return true;
        }
        PreFlopPlusLogger.i("Spot is anything else .... randomly return range");
        // Math.random() returns a value in [0, 1); for example 0.31 is below 0.5 and includes a
        // range, while 0.5 or higher gives a hand.
        final double rangeRandomizer = Math.random();
        PreFlopPlusLogger.i("Range randomizer value is [" + rangeRandomizer + "]... checking if less than [" + RANDOM_RANGE_THRESHOLD + "] and if so will include range");
        return rangeRandomizer < RANDOM_RANGE_THRESHOLD;
    }

}
