/*
 * Builds one multiple-choice combinatorics question. A shuffled deck deals hero hole cards in
 * about three quarters of puzzles, then a flop, turn or river board chosen at random from the
 * allowed board options. A villain range is taken from a random quizzing pair, and the calculator
 * groups villain combos by combo type against the dealt cards. A random type with a nonzero count
 * becomes the question. Its count is mixed with four distinct wrong counts drawn from a window
 * around it and packed, with the matching hands and hole cards, into a CombinatoricsPuzzle.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCombination;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CombinatoricsPuzzleGenerator {

    /**
     * Probability that hero hole cards are dealt. Otherwise both hero cards stay null and the
     * calculation runs without them.
     */
    public static final double SHARE_OF_PUZZLES_WITH_HERO_HANDS = 0.75;
    /**
     * Width of the window of nearby numbers from which wrong answers are drawn.
     */
    public static final int RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION = 120;
    /**
     * Total choices shown: the correct answer plus MAX_OPTIONS - 1 wrong ones.
     */
    public static final int MAX_OPTIONS = 5;

    private final AvailableRangeForQuizzingPairGenerator availableRangeForQuizzingPairGenerator = new AvailableRangeForQuizzingPairGenerator();
    private final CombinatoricsCalculator combinatoricsCalculator = new CombinatoricsCalculator();

    public CombinatoricsPuzzle generateNew(CombinatoricsPuzzleGeneratorOption option) {
        // Called before any option value is read below.
        option.ensureAllOptionsSet();

        List<PreflopHoleCards> validHeroHoleCards;
        Deck deck = new Deck().shuffle();

        PreflopCard pc1;
        PreflopCard pc2;
        double random = Math.random();
        // Math.random returns a value in [0, 1), so values below 0.75 deal hero cards, which
        // happens in three quarters of puzzles on average.
        if (random < SHARE_OF_PUZZLES_WITH_HERO_HANDS) {
            pc1 = deck.deal();
            pc2 = deck.deal();
        } else {
            pc1 = null;
            pc2 = null;
        }

        List<PreflopCard> boardCards = getBoardCards(deck, option);

        AvailableRangeForQuizzingPair availableRangeForQuizzingPair = availableRangeForQuizzingPairGenerator.getRandom();
        // Whether the current millisecond is even or odd decides which of the pair's two ranges
        // becomes the villain range.
        Set<NashHand> validVillainNashHands = (System.currentTimeMillis() % 2 == 0 ? availableRangeForQuizzingPair.getRange1() : availableRangeForQuizzingPair.getRange2()).getNashHands();

        CombinatoricsCombination combination = combinatoricsCalculator.calculateWithPluses(pc1, pc2, boardCards, validVillainNashHands);
        // Turns the combination's per-type lists into counts, so a type can be picked and its
        // count used as the answer.
        Map<CombinatoricsComboType, Integer> typeToFrequency = populateTypeToFrequency(combination);

        List<CombinatoricsComboType> types = new ArrayList<>(Arrays.asList(CombinatoricsComboType.values()));
        // Shuffling the types makes the loop below pick a random type among those with at least
        // one combo.
        Collections.shuffle(types);

        // First type with at least one matching combo, HIGH_CARD if none
        CombinatoricsComboType selectedType = CombinatoricsComboType.HIGH_CARD;
        for (CombinatoricsComboType type : types) {
            // No null check is needed, because populateTypeToFrequency stores a value of at least
            // zero for every enum constant.
            if (typeToFrequency.get(type) > 0) {
                selectedType = type;
                break;
            }
        }


        Set<NashHand> matchingNashHands = combination.getNashHandsMatchingComboType().get(selectedType);
        // If the map has no entry for the selected type, an empty set is substituted so the puzzle
        // never receives null here.
        if (matchingNashHands == null) {
            PreFlopPlusLogger.w("No matching nash hands found for selectedType [" + selectedType + "] and frequency [" + typeToFrequency.get(selectedType) + "]");
            matchingNashHands = new HashSet<>();
        }

        Integer correctAnswer = typeToFrequency.get(selectedType);

        PreFlopPlusLogger.i("Generated Combinatorics puzzle for type [" + selectedType + "] with correct answer [" + correctAnswer + "]");

        List<Integer> availableOptions = getAllAvailableOptions(correctAnswer);
        // Shuffling before taking the first four makes the wrong answers a random sample of the
        // window rather than its lowest values.
        Collections.shuffle(availableOptions);

        validHeroHoleCards = combination.getPreflopHoleCardsFor(selectedType);
        List<Integer> options = new ArrayList<>();
        options.add(correctAnswer);

        // The window holds at least 119 values, since only the answer itself is skipped, so four
        // wrong answers are always available. They are distinct and never equal the answer. For
        // example, an answer of 100 draws from 40..159 with 100 removed.
        List<Integer> additionalOptions = new ArrayList<>(availableOptions.subList(0, MAX_OPTIONS - 1));
        options.addAll(additionalOptions);
        // The final shuffle places the correct answer at a random position among the five choices.
        Collections.shuffle(options);

        return new CombinatoricsPuzzle(pc1, pc2, boardCards, validVillainNashHands, selectedType, correctAnswer, options, matchingNashHands, validHeroHoleCards);
    }

    private List<PreflopCard> getBoardCards(Deck deck, CombinatoricsPuzzleGeneratorOption option) {
        // Only board options present in the generator option are candidates. One is taken at
        // random after shuffling, and at least one must be present for get(0) to succeed.
        List<CombinatoricsPuzzleGeneratorOptionBoard> boardOptionsToShuffle = new ArrayList<>();
        if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP)) {
            boardOptionsToShuffle.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
        }
        if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN)) {
            boardOptionsToShuffle.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN);
        }
        if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER)) {
            boardOptionsToShuffle.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER);
        }

        Collections.shuffle(boardOptionsToShuffle);

        List<PreflopCard> boardCards = new ArrayList<>();

        CombinatoricsPuzzleGeneratorOptionBoard board = boardOptionsToShuffle.get(0);

        // River deals five board cards and turn deals four. Any other choice, the flop, deals
        // three.
        if (board == CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER) {
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
        } else if (board == CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN) {
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
        } else {
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
            boardCards.add(deck.deal());
        }
        return boardCards;
    }


    private Map<CombinatoricsComboType, Integer> populateTypeToFrequency(CombinatoricsCombination combinatoricsCombination) {
        Map<CombinatoricsComboType, Integer> typeToFrequency = new HashMap<>();

        for (CombinatoricsComboType type : CombinatoricsComboType.values()) {
            // Every type starts at zero so later lookups never unbox null. The puts below then
            // overwrite each counted type.
            typeToFrequency.put(type, 0);
        }

        // Each count is the size of the combination's list for that type.
        typeToFrequency.put(CombinatoricsComboType.HIGH_CARD, combinatoricsCombination.getHighCards().size());
        typeToFrequency.put(CombinatoricsComboType.ONE_PAIR, combinatoricsCombination.getOnePairs().size());
        typeToFrequency.put(CombinatoricsComboType.TWO_PAIR, combinatoricsCombination.getTwoPairs().size());
        typeToFrequency.put(CombinatoricsComboType.SET, combinatoricsCombination.getSets().size());
        typeToFrequency.put(CombinatoricsComboType.STRAIGHT, combinatoricsCombination.getStraights().size());
        typeToFrequency.put(CombinatoricsComboType.FLUSH, combinatoricsCombination.getFlushes().size());
        typeToFrequency.put(CombinatoricsComboType.FULLHOUSE, combinatoricsCombination.getFullHouses().size());
        typeToFrequency.put(CombinatoricsComboType.QUAD, combinatoricsCombination.getQuads().size());
        typeToFrequency.put(CombinatoricsComboType.STRAIGHT_FLUSH, combinatoricsCombination.getStraightFlushes().size());
        typeToFrequency.put(CombinatoricsComboType.FLUSH_DRAW, combinatoricsCombination.getFlushDraws().size());
        typeToFrequency.put(CombinatoricsComboType.OESD, combinatoricsCombination.getOesds().size());
        typeToFrequency.put(CombinatoricsComboType.GUTSHOT, combinatoricsCombination.getGutShots().size());
        typeToFrequency.put(CombinatoricsComboType.ONE_PAIR_PLUS, combinatoricsCombination.getOnePairsPlus().size());
        typeToFrequency.put(CombinatoricsComboType.TWO_PAIR_PLUS, combinatoricsCombination.getTwoPairsPlus().size());
        typeToFrequency.put(CombinatoricsComboType.SET_PLUS, combinatoricsCombination.getSetsPlus().size());
        typeToFrequency.put(CombinatoricsComboType.STRAIGHT_PLUS, combinatoricsCombination.getStraightsPlus().size());
        typeToFrequency.put(CombinatoricsComboType.FLUSH_PLUS, combinatoricsCombination.getFlushesPlus().size());
        typeToFrequency.put(CombinatoricsComboType.FULLHOUSE_PLUS, combinatoricsCombination.getFullHousesPlus().size());
        typeToFrequency.put(CombinatoricsComboType.QUAD_PLUS, combinatoricsCombination.getQuadsPlus().size());

        return typeToFrequency;
    }

    private List<Integer> getAllAvailableOptions(Integer correctAnswer) {
        // This builds a window of 120 consecutive values around the answer, pushed up so it never
        // starts below 1. An answer of 100 gives 40..159; an answer of 10 gives 1..120. The answer
        // itself is left out, so no wrong choice repeats it.
        int startingNumber = correctAnswer - (RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION / 2);

        // The clamp keeps every wrong answer at 1 or above. The window still spans 120 values from
        // the new start, so a small answer has most of its choices above it.
        if (startingNumber < 1) {
            startingNumber = 1;
        }

        List<Integer> options = new ArrayList<>();
        for (int i = 0; i < RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION; i++) {
            if (startingNumber != correctAnswer) {
                options.add(startingNumber);
            }
            startingNumber++;
        }
        return options;
    }
}
