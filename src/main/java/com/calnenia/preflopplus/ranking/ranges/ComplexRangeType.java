package com.calnenia.preflopplus.ranking.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalRandom;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A seat's range, taken as the strongest share of all combinations, hands ranked by their
 * pre-flop equity against one random hand.
 * <ul>
 * <li>Open raise: the share p for which no player behind holds a better hand at least half the
 * time, (1 - p)^playersBehind = 1/2.</li>
 * <li>3-bet against an earlier seat's open: the better half of that seat's open range.</li>
 * </ul>
 */
public final class ComplexRangeType {

    private static final int ALL_COMBOS = 1326;
    private static final int ORDERING_TRIALS = 5000;
    private static List<NashHand> handsByStrength;

    private final ComplexRangeSeatPosition seat;
    private final ComplexRangeSeatPosition opener;

    private ComplexRangeType(ComplexRangeSeatPosition seat, ComplexRangeSeatPosition opener) {
        this.seat = seat;
        this.opener = opener;
    }

    /**
     * The seat's open raise (none for the big blind), then a 3-bet against every seat that
     * acts before it.
     */
    public static List<ComplexRangeType> rangesForSeat(ComplexRangeSeatPosition seat) {
        List<ComplexRangeType> ranges = new ArrayList<>();
        if (seat.getPlayersBehind() > 0) {
            ranges.add(new ComplexRangeType(seat, null));
        }
        for (ComplexRangeSeatPosition opener : ComplexRangeSeatPosition.values()) {
            if (opener.getPlayersBehind() > seat.getPlayersBehind()) {
                ranges.add(new ComplexRangeType(seat, opener));
            }
        }
        return ranges;
    }

    private static double openShare(ComplexRangeSeatPosition seat) {
        return 1 - Math.pow(0.5, 1.0 / seat.getPlayersBehind());
    }

    public double getShare() {
        return opener == null ? openShare(seat) : openShare(opener) / 2;
    }

    public String getLabel() {
        String percentage = String.format(Locale.US, "%.0f%%", getShare() * 100);
        return opener == null ? seat + " open " + percentage : seat + " 3-bet vs " + opener + " " + percentage;
    }

    public Set<NashHand> getNashHands() {
        return strongestHands(getShare());
    }

    /**
     * The strongest hands until their combinations reach the share of all combinations; the hand
     * that crosses it is kept.
     */
    public static Set<NashHand> strongestHands(double share) {
        Set<NashHand> hands = EnumSet.noneOf(NashHand.class);
        int combos = 0;
        for (NashHand hand : getHandsByStrength()) {
            if (combos >= share * ALL_COMBOS) {
                break;
            }
            hands.add(hand);
            combos += hand.getWholeNumberComboCount();
        }
        return hands;
    }

    /**
     * Computed once with the project's equity evaluator, sampling 5000 deals per hand.
     */
    private static synchronized List<NashHand> getHandsByStrength() {
        if (handsByStrength == null) {
            NativePokerHandEvaluator evaluator = new NativePokerHandEvaluator(ORDERING_TRIALS);
            final double[] equity = new double[NashHand.values().length];
            List<NashHand> hands = new ArrayList<>();
            for (NashHand hand : NashHand.values()) {
                equity[hand.ordinal()] = evaluator.evaluateRange(new NativePokerEvalRange(EnumSet.of(hand)), new NativePokerEvalRandom(),
                        new ArrayList<NativePokerEvalCard>()).getHeroEquity();
                hands.add(hand);
            }
            Collections.sort(hands, new Comparator<NashHand>() {
                @Override
                public int compare(NashHand hand1, NashHand hand2) {
                    return Double.compare(equity[hand2.ordinal()], equity[hand1.ordinal()]);
                }
            });
            handsByStrength = hands;
        }
        return handsByStrength;
    }
}
