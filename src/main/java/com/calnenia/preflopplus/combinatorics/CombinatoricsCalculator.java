/*
 * Sorts a villain's preflop range into made-hand and drawing-hand buckets for a given hero hand
 * and board. The calculation starts in calculate, reached through calculateSpecific or
 * calculateWithPluses. It marks the hero and board cards as dead and expands the range into
 * concrete hole-card combos with expandRange. It scores each combo with the native evaluator and
 * files it into a CombinatoricsCombination. It then adds flush draws, open-enders and gutshots in
 * a fixed order, because the gutshot pass reads the open-ender and straight results. The only
 * state kept between calls is the evaluator instance and the constant rank and card tables.
 */
package com.calnenia.preflopplus.combinatorics;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerHandComboEvaluator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class CombinatoricsCalculator {

    /**
     * Four-rank sets that leave a single inside gap, 32 in all. Each five-rank window from 2-6 to
     * 9-K gives the three sets that lack an inner rank. The windows A-5 and T-A give four each,
     * because A-2-3-4 and J-Q-K-A can only be completed at one end and appear only here. Example:
     * 5-6-8-9 needs a seven.
     */
    private static final List<List<PreflopDigit>> GUTSHOTS = Collections.unmodifiableList(
            Arrays.asList(
                    Arrays.asList(PreflopDigit.ACE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE),
                    Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.FOUR, PreflopDigit.FIVE),
                    Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FIVE),
                    Arrays.asList(PreflopDigit.ACE, PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR),
                    Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX),
                    Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FIVE, PreflopDigit.SIX),
                    Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.SIX),
                    Arrays.asList(PreflopDigit.THREE, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN),
                    Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.SIX, PreflopDigit.SEVEN),
                    Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SEVEN),
                    Arrays.asList(PreflopDigit.FOUR, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
                    Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
                    Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.EIGHT),
                    Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE),
                    Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.EIGHT, PreflopDigit.NINE),
                    Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.NINE),
                    Arrays.asList(PreflopDigit.SIX, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN),
                    Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.NINE, PreflopDigit.TEN),
                    Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.TEN),
                    Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK),
                    Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.TEN, PreflopDigit.JACK),
                    Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.JACK),
                    Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN),
                    Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.JACK, PreflopDigit.QUEEN),
                    Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.QUEEN),
                    Arrays.asList(PreflopDigit.NINE, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING),
                    Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.QUEEN, PreflopDigit.KING),
                    Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.KING),
                    Arrays.asList(PreflopDigit.TEN, PreflopDigit.QUEEN, PreflopDigit.KING, PreflopDigit.ACE),
                    Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.KING, PreflopDigit.ACE),
                    Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.ACE),
                    Arrays.asList(PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING, PreflopDigit.ACE)
            )
    );
    /**
     * Runs of four consecutive ranks that can be completed at either end, from 2-5 up to T-K.
     * A-2-3-4 and J-Q-K-A are left out because they are one-ended and live in GUTSHOTS.
     */
    private static final List<List<PreflopDigit>> OESD = Collections.unmodifiableList(Arrays.asList(
            Arrays.asList(PreflopDigit.DEUCE, PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE),
            Arrays.asList(PreflopDigit.THREE, PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX),
            Arrays.asList(PreflopDigit.FOUR, PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN),
            Arrays.asList(PreflopDigit.FIVE, PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT),
            Arrays.asList(PreflopDigit.SIX, PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE),
            Arrays.asList(PreflopDigit.SEVEN, PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN),
            Arrays.asList(PreflopDigit.EIGHT, PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK),
            Arrays.asList(PreflopDigit.NINE, PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN),
            Arrays.asList(PreflopDigit.TEN, PreflopDigit.JACK, PreflopDigit.QUEEN, PreflopDigit.KING)
    ));

    /**
     * Card order used to turn a card into the integer the native evaluator expects. The list is
     * rank-major, and within each rank the suits run s, h, c, d, so the index is rank times four
     * plus suit position. Example: 2s is 0, 3c is 6 and Ad is 51. Cards are found by indexOf,
     * which relies on PreflopCard equality.
     */
    private final static List<PreflopCard> ORDERED_DECKS_FOR_HAND_EVAL = Collections.unmodifiableList(
            Arrays.asList(
                    PreflopCard.from("2s"),
                    PreflopCard.from("2h"),
                    PreflopCard.from("2c"),
                    PreflopCard.from("2d"),
                    PreflopCard.from("3s"),
                    PreflopCard.from("3h"),
                    PreflopCard.from("3c"),
                    PreflopCard.from("3d"),
                    PreflopCard.from("4s"),
                    PreflopCard.from("4h"),
                    PreflopCard.from("4c"),
                    PreflopCard.from("4d"),
                    PreflopCard.from("5s"),
                    PreflopCard.from("5h"),
                    PreflopCard.from("5c"),
                    PreflopCard.from("5d"),
                    PreflopCard.from("6s"),
                    PreflopCard.from("6h"),
                    PreflopCard.from("6c"),
                    PreflopCard.from("6d"),
                    PreflopCard.from("7s"),
                    PreflopCard.from("7h"),
                    PreflopCard.from("7c"),
                    PreflopCard.from("7d"),
                    PreflopCard.from("8s"),
                    PreflopCard.from("8h"),
                    PreflopCard.from("8c"),
                    PreflopCard.from("8d"),
                    PreflopCard.from("9s"),
                    PreflopCard.from("9h"),
                    PreflopCard.from("9c"),
                    PreflopCard.from("9d"),
                    PreflopCard.from("Ts"),
                    PreflopCard.from("Th"),
                    PreflopCard.from("Tc"),
                    PreflopCard.from("Td"),
                    PreflopCard.from("Js"),
                    PreflopCard.from("Jh"),
                    PreflopCard.from("Jc"),
                    PreflopCard.from("Jd"),
                    PreflopCard.from("Qs"),
                    PreflopCard.from("Qh"),
                    PreflopCard.from("Qc"),
                    PreflopCard.from("Qd"),
                    PreflopCard.from("Ks"),
                    PreflopCard.from("Kh"),
                    PreflopCard.from("Kc"),
                    PreflopCard.from("Kd"),
                    PreflopCard.from("As"),
                    PreflopCard.from("Ah"),
                    PreflopCard.from("Ac"),
                    PreflopCard.from("Ad")
            )
    );
    /**
     * One evaluator per calculator instance, shared by every calculate call on it.
     */
    private final NativePokerHandComboEvaluator comboEvaluator = new NativePokerHandComboEvaluator();

    /**
     * Files each villain combo only in the list for its exact hand class, with no cumulative
     * "plus" lists.
     */
    public CombinatoricsCombination calculateSpecific(PreflopCard heroCard1, PreflopCard heroCard2, List<PreflopCard> board,
                                                      Set<NashHand> villainRaiseRange) {
        return calculate(heroCard1, heroCard2, board, villainRaiseRange, false);
    }

    /**
     * Also fills the cumulative "plus" lists, so a hand of one class is counted in every plus list
     * from one pair up to its own class.
     */
    public CombinatoricsCombination calculateWithPluses(PreflopCard heroCard1, PreflopCard heroCard2, List<PreflopCard> board,
                                                        Set<NashHand> villainRaiseRange) {
        return calculate(heroCard1, heroCard2, board, villainRaiseRange, true);
    }

    /**
     * Hero cards and board cards are removed from the villain's possible holdings; null hero cards
     * are ignored. Only the villain combo and the board are passed to the evaluator, so the hero's
     * cards do not take part in the hand class. The order of the three draw passes after the
     * scoring loop matters, because each pass reads lists filled earlier.
     */
    private CombinatoricsCombination calculate(PreflopCard heroCard1, PreflopCard heroCard2, List<PreflopCard> board,
                                               Set<NashHand> villainRaiseRange, boolean calculatePlus) {
        PreFlopPlusLogger.i("Calculating combinatorics for hero " + heroCard1 + "/" + heroCard2 + ", board " + ArrayUtils.toString(board) + ", villain range of [" + villainRaiseRange.size() + "] size");

        // The dead set is built before expansion so that no villain combo can share a card with
        // the hero or the board.
        Set<PreflopCard> deadPreflopCards = new HashSet<>();
        appendDeadCard(heroCard1, deadPreflopCards);
        appendDeadCard(heroCard2, deadPreflopCards);
        for (PreflopCard boardCard : board) {
            appendDeadCard(boardCard, deadPreflopCards);
        }

        // Example: with hero As Kd and an empty board, a range of only AKo gives 12 suit pairings.
        // The three that use As and the three that use Kd are dropped, with no overlap between
        // them, which leaves 6 combos. That count is also the total passed to
        // CombinatoricsCombination.
        Set<PreflopHoleCards> expandedHands = expandRange(villainRaiseRange, deadPreflopCards);
        CombinatoricsCombination combination = new CombinatoricsCombination(expandedHands.size());
        // Board indexes are computed once here, outside the per-combo loop.
        List<Integer> boardCardIntValues = new ArrayList<>();
        for (PreflopCard boardCard : board) {
            boardCardIntValues.add(ORDERED_DECKS_FOR_HAND_EVAL.indexOf(boardCard));
        }
        PreFlopPlusLogger.d("boardCardIntValues : " + ArrayUtils.toString(boardCardIntValues));

        // expandedHands is a HashSet, so the visiting order and the order of entries in each
        // result list are not fixed.
        for (PreflopHoleCards expandedHand : expandedHands) {
            PreflopCard eCard1 = expandedHand.getCard1();
            PreflopCard eCard2 = expandedHand.getCard2();
            int eCard1Int = ORDERED_DECKS_FOR_HAND_EVAL.indexOf(eCard1);
            int eCard2Int = ORDERED_DECKS_FOR_HAND_EVAL.indexOf(eCard2);

            // calculate combo type based on board size.
            int comboInt = boardCardIntValues.isEmpty() ? comboEvaluator.evaluateHand2(eCard1Int, eCard2Int)
                    : boardCardIntValues.size() == 1 ? comboEvaluator.evaluateHand3(eCard1Int, eCard2Int, boardCardIntValues.get(0))
                    : boardCardIntValues.size() == 2 ? comboEvaluator.evaluateHand4(eCard1Int, eCard2Int, boardCardIntValues.get(0), boardCardIntValues.get(1))
                    : boardCardIntValues.size() == 3 ? comboEvaluator.evaluateHand5(eCard1Int, eCard2Int, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2))
                    : boardCardIntValues.size() == 4 ? comboEvaluator.evaluateHand6(eCard1Int, eCard2Int, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2), boardCardIntValues.get(3))
                    : boardCardIntValues.size() == 5 ? comboEvaluator.evaluateHand7(eCard1Int, eCard2Int, boardCardIntValues.get(0), boardCardIntValues.get(1), boardCardIntValues.get(2), boardCardIntValues.get(3), boardCardIntValues.get(4))
                    : 0;
            // Integer division keeps only the bucket number of the evaluator's score. Example: 6 ×
            // 4096 + 100 = 24676 gives 6, which the switches file as a flush. A board of six or
            // more cards falls through to a score of 0, giving type 0, which is logged as unknown
            // and skipped.
            int comboType = comboInt / 4096;

            if (calculatePlus) {
                addCombinationForAdditionalStats(combination, expandedHand, comboType);
            } else {
                addCombinationForBasicStats(combination, expandedHand, comboType);
            }
        }

        // Flush draws depend only on suits, so this pass runs on every combo regardless of its
        // made-hand class.
        List<PreflopHoleCards> fds = calculateFlushDraws(expandedHands, board);
        combination.getFlushDraws().addAll(fds);

        // The straights list filled by the scoring loop is passed in so that combos that already
        // made a straight are not counted as open-enders.
        List<PreflopHoleCards> oesds = calculateOesds(expandedHands, combination.getStraights(), board);
        combination.getOesds().addAll(oesds);

        // Combos found as open-enders are excluded here. This pass must therefore run after
        // calculateOesds, or a hand could be counted as both an open-ender and a gutshot.
        List<PreflopHoleCards> gutshots = calculateGutshots(expandedHands, oesds, combination.getStraights(), board);
        combination.getGutShots().addAll(gutshots);

        // Called last, after every list including the draw lists has been filled.
        combination.calculateNashHandsMatchingAllCombos();

        return combination;
    }

    /**
     * Only flop and turn boards are examined, so preflop and river boards give an empty list. A
     * combo counts when all four ranks of some GUTSHOTS entry appear among the board ranks plus
     * its two hole ranks. Matching is by rank presence, so duplicate ranks count once.
     */
    private List<PreflopHoleCards> calculateGutshots(Set<PreflopHoleCards> expandedHands, List<PreflopHoleCards> oesds, List<PreflopHoleCards> straights, List<PreflopCard> board) {
        List<PreflopHoleCards> eGutshots = new ArrayList<>();
        List<PreflopDigit> boardDigits = new ArrayList<>();
        // Unlike calculateOesds, this returns early, before collecting any board ranks.
        if (board.size() != 3 && board.size() != 4) {
            return eGutshots;
        }
        for (PreflopCard boardCard : board) {
            boardDigits.add(boardCard.getDigit());
        }
        for (PreflopHoleCards expandedHand : expandedHands) {
            if (straights.contains(expandedHand)) {
                continue;
            }
            if(oesds.contains(expandedHand)) {
                continue;
            }
            PreflopDigit eC1Digit = expandedHand.getCard1().getDigit();
            PreflopDigit eC2Digit = expandedHand.getCard2().getDigit();
            List<PreflopDigit> combinedDigits = new ArrayList<>(boardDigits);
            combinedDigits.add(eC1Digit);
            combinedDigits.add(eC2Digit);

            // The labelled continue abandons a pattern as soon as one of its ranks is missing and
            // moves to the next pattern. Reaching the code after the inner loop means every rank
            // was present.
            next_draw:
            for (List<PreflopDigit> oesd : GUTSHOTS) {
                for (PreflopDigit oesdDigit : oesd) {
                    if(!combinedDigits.contains(oesdDigit)) {
                        continue next_draw;
                    }
                }
                // This is a draw!
                if(!eGutshots.contains(expandedHand)) {
                    eGutshots.add(expandedHand);
                }
            }
        }
        return eGutshots;
    }

    /**
     * Works like calculateGutshots but uses the OESD runs and excludes only made straights. For
     * boards other than three or four cards, boardDigits stays empty, leaving just two hole ranks,
     * which can never cover a four-rank run, so the result is empty. Example: board 9h Td 2c with
     * hole cards Jc Qs covers 9-T-J-Q.
     */
    private List<PreflopHoleCards> calculateOesds(Set<PreflopHoleCards> expandedHands, List<PreflopHoleCards> straights, List<PreflopCard> board) {
        List<PreflopHoleCards> eOesds = new ArrayList<>();
        List<PreflopDigit> boardDigits = new ArrayList<>();
        if (board.size() == 3 || board.size() == 4) {
            for (PreflopCard boardCard : board) {
                boardDigits.add(boardCard.getDigit());
            }
        }
        for (PreflopHoleCards expandedHand : expandedHands) {
            if (straights.contains(expandedHand)) {
                continue;
            }
            PreflopDigit eC1Digit = expandedHand.getCard1().getDigit();
            PreflopDigit eC2Digit = expandedHand.getCard2().getDigit();
            List<PreflopDigit> combinedDigits = new ArrayList<>(boardDigits);
            combinedDigits.add(eC1Digit);
            combinedDigits.add(eC2Digit);

            next_draw:
            for (List<PreflopDigit> oesd : OESD) {
                for (PreflopDigit oesdDigit : oesd) {
                    if(!combinedDigits.contains(oesdDigit)) {
                        continue next_draw;
                    }
                }
                // This is a draw!
                if(!eOesds.contains(expandedHand)) {
                    eOesds.add(expandedHand);
                }
            }
        }
        return eOesds;
    }

    /**
     * A combo is a flush draw when board cards plus its hole cards make exactly four of one suit.
     * Five or more, which is a made flush, does not count. Only flop and turn boards are checked.
     */
    private List<PreflopHoleCards> calculateFlushDraws(Set<PreflopHoleCards> expandedHands, List<PreflopCard> board) {
        List<PreflopHoleCards> eFds = new ArrayList<>();
        if (board.size() == 3 || board.size() == 4) {
            int spades = 0;
            int clubs = 0;
            int diamonds = 0;
            int hearts = 0;

            // Board suit counts are taken once; countSuit then continues from these values for
            // each combo's hole cards.
            spades = countSuit(board, PreflopSuit.SPADE, spades);
            clubs = countSuit(board, PreflopSuit.CLUB, clubs);
            diamonds = countSuit(board, PreflopSuit.DIAMOND, diamonds);
            hearts = countSuit(board, PreflopSuit.HEART, hearts);

            for (PreflopHoleCards expandedHand : expandedHands) {
                PreflopCard eCard1 = expandedHand.getCard1();
                PreflopCard eCard2 = expandedHand.getCard2();

                List<PreflopCard> allCards = new ArrayList<>(Arrays.asList(eCard1, eCard2));

                // Example: board Ks 7s 2d has two spades, and hole cards As 3s add two more,
                // giving four. With at most six cards in play, no two suits can both reach four,
                // so a combo is added at most once across these four checks.
                if(countSuit(allCards, PreflopSuit.SPADE, spades) == 4) {
                    eFds.add(expandedHand);
                }
                if(countSuit(allCards, PreflopSuit.CLUB, clubs) == 4) {
                    eFds.add(expandedHand);
                }
                if(countSuit(allCards, PreflopSuit.DIAMOND, diamonds) == 4) {
                    eFds.add(expandedHand);
                }
                if(countSuit(allCards, PreflopSuit.HEART, hearts) == 4) {
                    eFds.add(expandedHand);
                }
            }
        }
        return eFds;
    }

    /**
     * Starting from initialCounter lets the board's count be carried into the hole-card count.
     * With zero as the start it is a plain count of one suit in the list.
     */
    private int countSuit(List<PreflopCard> cards, PreflopSuit suit, int initialCounter) {
        int counter = initialCounter;
        for (PreflopCard card : cards) {
            counter = countSuitForASingleCard(card, suit, counter);
        }
        return counter;
    }

    private int countSuitForASingleCard(PreflopCard card, PreflopSuit expectedSuit, int counter) {
        PreflopSuit actualSuit = card.getSuit();
        return actualSuit == expectedSuit ? counter + 1 : counter;
    }

    /**
     * A score bucket outside 1 to 9, including the 0 that an unsupported board size produces, is
     * logged and the combo is left out of every list.
     */
    private void addCombinationForBasicStats(CombinatoricsCombination combination, PreflopHoleCards expandedHand, int comboType) {
        switch (comboType) {
            case 1:
                combination.getHighCards().add(expandedHand);
                break;
            case 2:
                combination.getOnePairs().add(expandedHand);
                break;
            case 3:
                combination.getTwoPairs().add(expandedHand);
                break;
            case 4:
                combination.getSets().add(expandedHand);
                break;
            case 5:
                combination.getStraights().add(expandedHand);
                break;
            case 6:
                combination.getFlushes().add(expandedHand);
                break;
            case 7:
                combination.getFullHouses().add(expandedHand);
                break;
            case 8:
                combination.getQuads().add(expandedHand);
                break;
            case 9:
                combination.getStraightFlushes().add(expandedHand);
                break;
            default:
                PreFlopPlusLogger.w("Unknown comboType: [" + comboType + "]. Ignoring.");
        }
    }

    /**
     * Buckets 2 through 7 each go to their own list and to every plus list from one pair up to
     * their own class. Buckets 8 and 9 go to their own list and to all plus lists from one pair
     * through quads. Bucket 10 has no list of its own and goes into the same plus lists as 8 and
     * 9. High cards, bucket 1, go into no plus list. Example: a full house, bucket 7, lands in
     * full houses plus the six plus lists from one pair to full house.
     */
    private void addCombinationForAdditionalStats(CombinatoricsCombination combination, PreflopHoleCards expandedHand, int comboType) {
        switch (comboType) {
            case 1:
                combination.getHighCards().add(expandedHand);
                break;
            case 2:
                combination.getOnePairs().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                break;
            case 3:
                combination.getTwoPairs().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                break;
            case 4:
                combination.getSets().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                break;
            case 5:
                combination.getStraights().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                break;
            case 6:
                combination.getFlushes().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                combination.getFlushesPlus().add(expandedHand);
                break;
            case 7:
                combination.getFullHouses().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                combination.getFlushesPlus().add(expandedHand);
                combination.getFullHousesPlus().add(expandedHand);
                break;
            case 8:
                combination.getQuads().add(expandedHand);
                combination.getQuadsPlus().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                combination.getFlushesPlus().add(expandedHand);
                combination.getFullHousesPlus().add(expandedHand);
                break;
            case 9:
                combination.getStraightFlushes().add(expandedHand);
                combination.getQuadsPlus().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                combination.getFlushesPlus().add(expandedHand);
                combination.getFullHousesPlus().add(expandedHand);
                break;
            case 10:
                combination.getQuadsPlus().add(expandedHand);
                combination.getOnePairsPlus().add(expandedHand);
                combination.getTwoPairsPlus().add(expandedHand);
                combination.getSetsPlus().add(expandedHand);
                combination.getStraightsPlus().add(expandedHand);
                combination.getFlushesPlus().add(expandedHand);
                combination.getFullHousesPlus().add(expandedHand);
                break;
            default:
                PreFlopPlusLogger.w("Unknown comboType: [" + comboType + "]. Ignoring.");
        }
    }

    /**
     * Turns hand classes into concrete two-card combos that avoid every dead card. Suited classes
     * yield up to 4 combos, one per suit. Other classes yield up to 12 ordered pairings of two
     * different suits. The result is a set, so combos that compare equal are kept once.
     */
    public Set<PreflopHoleCards> expandRange(Set<NashHand> villainRaiseRange, Set<PreflopCard> deadPreflopCards) {
        Set<PreflopHoleCards> allPossibleCardCombinations = new HashSet<>();
        for (NashHand villainRaiser : villainRaiseRange) {
            PreflopDigit pd1 = villainRaiser.getDigit1();
            PreflopDigit pd2 = villainRaiser.getDigit2();

            boolean suited = villainRaiser.isSuited();
            if (suited) {
                // try to add all possible suits.
                for (PreflopSuit ps1 : PreflopSuit.values()) {
                    PreflopCard eCard1 = new PreflopCard(pd1, ps1);
                    PreflopCard eCard2 = new PreflopCard(pd2, ps1);
                    if (!deadPreflopCards.contains(eCard1) && !deadPreflopCards.contains(eCard2)) {
                        allPossibleCardCombinations.add(new PreflopHoleCards(eCard1, eCard2));
                    }
                }
            } else {
                for (PreflopSuit ps1 : PreflopSuit.values()) {
                    for (PreflopSuit ps2 : PreflopSuit.values()) {
                        // Equal suits are skipped so that offsuit classes never produce a
                        // same-suit combo.
                        if (ps1 == ps2) {
                            continue;
                        }
                        PreflopCard eCard1 = new PreflopCard(pd1, ps1);
                        PreflopCard eCard2 = new PreflopCard(pd2, ps2);
                        if (!deadPreflopCards.contains(eCard1) && !deadPreflopCards.contains(eCard2)) {
                            PreflopHoleCards expandedHand = new PreflopHoleCards(eCard1, eCard2);
                            // Only adds the combo when it is not already present; whether swapped
                            // pairings of the same two cards count as equal depends on
                            // PreflopHoleCards equality.
                            if (!allPossibleCardCombinations.contains(expandedHand)) {
                                allPossibleCardCombinations.add(expandedHand);
                            }
                        }
                    }
                }
            }
        }
        PreFlopPlusLogger.d("expanded range to possible hands: " + ArrayUtils.toString(allPossibleCardCombinations));
        return allPossibleCardCombinations;
    }

    /**
     * Null cards are skipped, so a missing hero card or board slot just leaves fewer dead cards.
     */
    private void appendDeadCard(PreflopCard radioCard, Set<PreflopCard> deadPreflopCards) {
        if (radioCard != null) {
            deadPreflopCards.add(radioCard);
        }
    }
}
