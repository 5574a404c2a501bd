/*
 * Checks equity and hand ranking against hand-counted cases. hand and board turn text cards into
 * the native evaluator's types; NativePokerHandEvaluator gives exact equities on fixed boards and
 * sampled ones from an empty board. runCalculator drives PokerHandEvaluator, the calculator that
 * reports through a listener, and captures what it reports. The last test reads hand values
 * straight from the combo evaluator and HandEval and checks the per-category counts
 * PokerHandEvaluationStats collects.
 */
package com.calnenia.preflopplus.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquityAndHandRankTest {

    private static NativePokerEvalHand hand(String card1, String card2) {
        return new NativePokerEvalHand(new PreflopHoleCards(PreflopCard.from(card1), PreflopCard.from(card2)));
    }

    private static List<NativePokerEvalCard> board(String... cards) {
        List<NativePokerEvalCard> board = new ArrayList<>();
        for (String card : cards) {
            board.add(new NativePokerEvalCard(PreflopCard.from(card)));
        }
        return board;
    }

    @Test
    public void twoHandsOnTheTurnAreDealtOutExactly() {
        // AhKh vs 7c7d on 2h5h9sJc: 9 hearts, 3 aces and 3 kings of 44 rivers win for the hero.
        NativePokerEvalResult result = new NativePokerHandEvaluator().evaluateRange(hand("Ah", "Kh"), hand("7c", "7d"),
                board("2h", "5h", "9s", "Jc"));
        // 52 cards less four hole cards and four board cards leave 44 rivers; with no ties the
        // hero's 15 and the villain's 29 make up all 44, and equity is 15 / 44 × 100, about 34.09
        // percent.
        assertEquals(15, result.getHeroWins());
        assertEquals(29, result.getVillainWins());
        assertEquals(1500.0 / 44, result.getHeroEquity(), 1e-9);

        // The same spot through the equity calculator's own enumeration path.
        float[] reported = new float[3];
        // Both villain cards are fixed and the range is empty, so the calculator deals out the
        // same 44 rivers; it reports percent, hence 1500 / 44 and not 15 / 44.
        PokerHandEvaluator evaluator = runCalculator("Ah", "Kh", "7c", "7d", new HashSet<NashHand>(), reported, "2h", "5h", "9s", "Jc");
        assertEquals(1500f / 44, reported[0], 1e-3);
        assertEquals(15, evaluator.getHeroWins());
        // Of the 15 winning rivers the 9 hearts are counted as flushes in the hero-only
        // statistics.
        assertEquals(9, evaluator.getHeroOnlyStats().getCount(HandEval.FLUSH));
    }

    @Test
    public void rangeCombosUsingDeadCardsAreDropped() {
        // On As7c8d9h2s only 3 aces combos stay (they beat KK) against 6 of QQ (they lose).
        NativePokerEvalResult result = new NativePokerHandEvaluator().evaluateRange(hand("Kh", "Kd"),
                new NativePokerEvalRange(EnumSet.of(NashHand.AA, NashHand.QQ)), board("As", "7c", "8d", "9h", "2s"));
        // The three AA combos holding the ace of spades are dead, leaving 3 AA and 6 QQ, 9 combos
        // in all: the hero wins 6 / 9, about 66.67 percent, and loses 3 / 9, about 33.33 percent.
        assertEquals(600.0 / 9, result.getHeroEquity(), 1e-9);
        assertEquals(300.0 / 9, result.getVillainEquity(), 1e-9);
    }

    @Test
    public void rangePathReportsTiesInPercentAndCountsTiedDeals() {
        // KhKd against the one KK combo left on As7c8d: every one of the 990 run-outs is a tie.
        float[] reported = new float[3];
        // Empty villain strings become empty PreflopCards, so the villain plays the range; KK less
        // Kh and Kd leaves one combo, and 52 − 4 − 3 = 45 unseen cards give 45 × 44 / 2 = 990 turn
        // and river pairs.
        runCalculator("Kh", "Kd", "", "", EnumSet.of(NashHand.KK), reported, "As", "7c", "8d");
        // With every deal tied the hero's tie figure is 50 percent, and the third slot holds the
        // trial count.
        assertEquals(50f, reported[1], 1e-3);
        assertEquals(990f, reported[2], 0);
    }

    /**
     * Runs the equity calculator on the calling thread; reported gets hero win %, hero tie % and
     * the trial count.
     */
    private static PokerHandEvaluator runCalculator(String hero1, String hero2, String villain1, String villain2,
                                                    Set<NashHand> villainRange, final float[] reported, String... board) {
        List<PreflopCard> preflopBoard = new ArrayList<>();
        for (String card : board) {
            preflopBoard.add(PreflopCard.from(card));
        }
        // Only the hero, the villain and the board are set; every other player slot gets empty
        // cards and an empty hand set.
        PokerHandEvaluator evaluator = new PokerHandEvaluator(PreflopCard.from(hero1), PreflopCard.from(hero2),
                villain1.isEmpty() ? new PreflopCard() : PreflopCard.from(villain1),
                villain2.isEmpty() ? new PreflopCard() : PreflopCard.from(villain2), new UpdatePercentagesListener() {
            @Override
            public void update(float heroWinPercentage, float heroTiesPercentage, float villainWinPercentage, float villainTiesPercentage, int total) {
                // The listener keeps hero win, hero tie and the total; the villain and
                // extra-player figures are not used here.
                reported[0] = heroWinPercentage;
                reported[1] = heroTiesPercentage;
                reported[2] = total;
            }

            @Override
            public void updateThirdPlayer(float villainWinPercentage, float villainTiesPercentage) {
            }

            @Override
            public void updateForthPlayer(float villainWinPercentage, float villainTiesPercentage) {
            }
        }, new PreflopGeneralListener() {
            @Override
            public void onEvent() {
            }
        }, preflopBoard, false, new HashSet<NashHand>(), villainRange, new PreflopCard(), new PreflopCard(),
                new HashSet<NashHand>(), new PreflopCard(), new PreflopCard(), new HashSet<NashHand>());
        evaluator.evaluate();
        return evaluator;
    }

    @Test
    public void sampledEquitiesOfThreePlayersAddUpAndMatchKnownValues() {
        NativePokerEvalResult headsUp = new NativePokerHandEvaluator().evaluateRange(hand("Ah", "As"), new NativePokerEvalRandom(),
                board());
        // With no board the result is sampled, so AA against a random hand is only held within 1.5
        // points of 85.2 percent.
        assertEquals(85.2, headsUp.getHeroEquity(), 1.5);

        NativePokerEvalResult threeWay = new NativePokerHandEvaluator().evaluateRangeForThreePlayers(hand("Ah", "As"),
                hand("Kh", "Ks"), new NativePokerEvalRange(EnumSet.of(NashHand._a22)), board());
        // The three sampled equities must still sum to 100 within 1e-6, and AA must get more than
        // KK.
        double sum = threeWay.getHeroEquity() + threeWay.getVillainEquity() + threeWay.getVillain_2_Equity();
        assertEquals(100, sum, 1e-6);
        assertTrue(threeWay.getHeroEquity() > threeWay.getVillainEquity());
    }

    @Test
    public void handValuesOrderCategoriesAndKickers() {
        // Each evaluateHandN takes N card indexes and returns a value whose quotient by 4096 is
        // the hand category; the first check reads As 2s 3h 4c 5d, the wheel, as a straight.
        NativePokerHandComboEvaluator combo = new NativePokerHandComboEvaluator();
        // Index = 4 * rank + suit (s, h, c, d): 2s=0, 3h=5, 4c=10, 5d=15, As=48, 6s=16.
        assertEquals(HandEval.STRAIGHT, combo.evaluateHand5(48, 0, 5, 10, 15) / 4096);
        // Indexes 48, 0, 4, 8, 12 are As 2s 3s 4s 5s, an ace-low straight flush, which must
        // outrank the trip aces that 50 and 51 add.
        assertEquals(HandEval.STRAIGHT_FLUSH, combo.evaluateHand7(48, 0, 4, 8, 12, 50, 51) / 4096);
        assertEquals(HandEval.PAIR, combo.evaluateHand2(48, 49) / 4096);
        assertEquals(HandEval.FOUR_OF_A_KIND, combo.evaluateHand4(48, 49, 50, 51) / 4096);
        // 6s with 2s 3h 4c 5d is a six-high straight and must score above the wheel, so the ace
        // plays low there.
        assertTrue(combo.evaluateHand5(16, 0, 5, 10, 15) > combo.evaluateHand5(48, 0, 5, 10, 15));

        PokerHandEvaluationStats stats = new PokerHandEvaluationStats();
        long flush = mask("As", "Ts", "7s", "4s", "2s", "Kd", "Kc");
        long fullHouse = mask("Ah", "Ad", "Ac", "Kd", "Kc", "2h", "3h");
        long acesWithKing = mask("Ah", "Ad", "Kc", "9d", "7c", "4h", "3h");
        long acesWithQueen = mask("Ah", "Ad", "Qc", "9d", "7c", "4h", "3h");
        // One stats object collects across calls: the four hand7Eval calls record a full house, a
        // flush and two pairs, which the counts below check.
        assertTrue(HandEval.hand7Eval(fullHouse, stats) > HandEval.hand7Eval(flush, stats));
        assertTrue(HandEval.hand7Eval(acesWithKing, stats) > HandEval.hand7Eval(acesWithQueen, stats));
        assertEquals(1, stats.getCount(HandEval.FLUSH));
        assertEquals(2, stats.getCount(HandEval.PAIR));
    }

    private static long mask(String... cards) {
        long mask = 0;
        for (String key : cards) {
            PreflopCard card = PreflopCard.from(key);
            // Each card is folded into a long by HandEval.encode from its rank and suit numbers,
            // the form hand7Eval reads.
            mask = HandEval.encode(mask, new Card(card.getDigit().getRank(), card.getSuit().getSuit()));
        }
        return mask;
    }
}
