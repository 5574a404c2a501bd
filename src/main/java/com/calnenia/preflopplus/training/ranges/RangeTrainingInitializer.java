/*
 * Builds one range-training puzzle. reInitialize filters the selected range's spots by the option
 * and picks one at random. It turns that spot into a chart cell for every NashHand. pickTarget
 * then chooses the hand to ask about, using isMarginal when marginal calls are on. The correct
 * decisions come from that hand's frequency, and createBets lays out the chips put in before hero
 * acts. The spot service and the Random are the only state kept between calls, so each call builds
 * a new puzzle from scratch.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.Context;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotCell;
import com.calnenia.preflopplus.ranges.RangeSpotService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds a range-training puzzle from a random spot of the selected range that matches the
 * option, with a random hand; with marginal calls the hand sits on the border of the range.
 */
public class RangeTrainingInitializer {

    /**
     * A limp is the big blind, 1.0. The raise over a limp and the 4-bet are written at scale 1,
     * like RangeTrainingPuzzle's sizes, so every bet on the table shares one scale.
     */
    private static final BigDecimal LIMP = RangeTrainingPuzzle.BET_SIZES_BIG_BLIND;
    private static final BigDecimal LIMP_RAISE = new BigDecimal("4.0");
    private static final BigDecimal FOUR_BET = new BigDecimal("18.0");

    private final RangeSpotService rangeSpotService;
    private final Random random = new Random();

    public RangeTrainingInitializer(Context context) {
        this.rangeSpotService = new RangeSpotService(context);
    }

    /**
     * When no spot matches the option, any spot of the range is used; a range without spots
     * cannot be trained.
     */
    public RangeTrainingPuzzle reInitialize(RangeTrainingGenerationOption option) {
        // Every spot stored for the selected range, whatever its stack, table, position or action.
        List<RangeSpot> allSpots = rangeSpotService.fetchFor(option.getSelectedRange().getId());
        List<RangeSpot> matching = new ArrayList<>();
        for (RangeSpot spot : allSpots) {
            // A spot matches only when all four of its values are among the selected ones. An
            // empty selection for any of the four matches no spot.
            if (option.getSelectedStacksizes().contains(spot.getStacksize())
                    && option.getSelectedTablesizes().contains(spot.getTablesize())
                    && option.getSelectedHeroPositions().contains(spot.getHeroPosition())
                    && option.getSelectedHeroActions().contains(spot.getHeroAction())) {
                matching.add(spot);
            }
        }
        // An option that matches nothing still gives a puzzle, taken from the whole range.
        if (matching.isEmpty()) {
            matching = allSpots;
        }
        if (matching.isEmpty()) {
            throw new IllegalStateException("Range [" + option.getSelectedRange().getName() + "] has no spots to train");
        }
        RangeSpot spot = matching.get(random.nextInt(matching.size()));

        // Cells follow NashHand.values() order, which isMarginal reads as a 13 by 13 grid. A hand
        // with no cell in the spot becomes a fold at frequency 0; any other hand is an action at
        // the spot's frequency.
        List<NashCellForRangePuzzle> cells = new ArrayList<>();
        for (NashHand hand : NashHand.values()) {
            RangeSpotCell cell = spot.getCellInRangeForHand(hand);
            cells.add(cell == null ? new NashCellForRangePuzzle(hand, RangeTrainingDecision.FOLD, 0)
                    : new NashCellForRangePuzzle(hand, RangeTrainingDecision.ACTION, cell.getFrequency()));
        }

        NashCellForRangePuzzle target = pickTarget(cells, option.isMarginalCalls());
        List<RangeTrainingDecision> correct = new ArrayList<>();
        // The correct answers come from the frequency. At 100 only ACTION is right, at 0 only
        // FOLD, and anything between, such as 40, accepts both.
        if (target.getFrequencyFromOneToHundred() > 0) {
            correct.add(RangeTrainingDecision.ACTION);
        }
        if (target.getFrequencyFromOneToHundred() < 100) {
            correct.add(RangeTrainingDecision.FOLD);
        }

        // Villain seats keep the order of the spot's villain positions. createBets places bets on
        // these seats.
        List<SeatPosition> villainSeats = new ArrayList<>();
        for (VillainPosition villainPosition : spot.getVillainPositions()) {
            villainSeats.add(villainPosition.getSeatPosition());
        }

        // Both the base stack and hero's stack are the spot's stacksize. The villain positions are
        // passed as a new list.
        return new RangeTrainingPuzzle(spot.getHeroPosition(), spot.getTablesize(), spot.getHeroAction(),
                new ArrayList<>(spot.getVillainPositions()), villainSeats, spot.getStacksize(), spot.getStacksize(),
                createBets(spot, villainSeats), target.getNashHand(), cells, option.getSelectedRange().getName(), correct);
    }

    /**
     * Half the time a hand the range plays, else one it folds. Marginal: only hands played some
     * of the time or next to a hand of the other decision on the chart.
     */
    private NashCellForRangePuzzle pickTarget(List<NashCellForRangePuzzle> cells, boolean marginal) {
        List<NashCellForRangePuzzle> candidates = new ArrayList<>();
        // The coin is tossed before the loop but only used without marginal calls; the marginal
        // test ignores it.
        boolean wantAction = random.nextBoolean();
        for (int index = 0; index < cells.size(); index++) {
            NashCellForRangePuzzle cell = cells.get(index);
            if (marginal ? isMarginal(cells, index) : (cell.getDecision() == RangeTrainingDecision.ACTION) == wantAction) {
                candidates.add(cell);
            }
        }
        // When no cell qualifies, any hand may be asked. For example, a spot that plays every hand
        // has no fold cells when the coin asks for one.
        if (candidates.isEmpty()) {
            candidates = cells;
        }
        return candidates.get(random.nextInt(candidates.size()));
    }

    private boolean isMarginal(List<NashCellForRangePuzzle> cells, int index) {
        NashCellForRangePuzzle cell = cells.get(index);
        if (cell.getFrequencyFromOneToHundred() > 0 && cell.getFrequencyFromOneToHundred() < 100) {
            return true;
        }
        // For example, index 14 is row 1, column 1, and its neighbours are indexes 1, 27, 13 and
        // 15.
        int row = index / 13;
        int column = index % 13;
        int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int[] step : steps) {
            int r = row + step[0];
            int c = column + step[1];
            // The bounds check gives edge and corner cells fewer neighbours, without wrapping to
            // the next row.
            if (r >= 0 && r < 13 && c >= 0 && c < 13 && cells.get(r * 13 + c).getDecision() != cell.getDecision()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The blinds post; then the bets that lead to the hero's decision: an open of 2.5, a limp of
     * 1, a 3-bet of 7.5, a 4-bet of 18 or an all in, by the hero action. No bet exceeds the stack.
     */
    private Map<SeatPosition, BigDecimal> createBets(RangeSpot spot, List<SeatPosition> villainSeats) {
        // The blinds go in first, so a villain or hero sitting in a blind has that amount replaced
        // by their own bet.
        Map<SeatPosition, BigDecimal> bets = new HashMap<>();
        bets.put(SeatPosition.SB, RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND);
        bets.put(SeatPosition.BB, RangeTrainingPuzzle.BET_SIZES_BIG_BLIND);
        // An int stack has scale 0; raising it to scale 1 (15 becomes 15.0) needs no rounding and
        // matches the other sizes.
        BigDecimal stack = new BigDecimal(spot.getStacksize()).setScale(1);
        HeroAction action = spot.getHeroAction();
        BigDecimal heroBet = null;
        BigDecimal villainBet = null;
        // Only the first branch that fits the action applies, so an action that also fits a later
        // test gets the earlier bets.
        if (Arrays.asList(HeroAction.CALL_A_SHOVE, HeroAction.CALL_REJAM).contains(action)) {
            heroBet = action == HeroAction.CALL_REJAM ? RangeTrainingPuzzle.BET_SIZES_OPEN : null;
            villainBet = stack;
        } else if (action.isHeroLimpActioning()) {
            heroBet = LIMP;
            villainBet = LIMP_RAISE;
        } else if (action.isHeroDecidingWithBetAlreadyIn()) {
            heroBet = RangeTrainingPuzzle.BET_SIZES_OPEN;
            villainBet = RangeTrainingPuzzle.BET_SIZES_REJAM;
        } else if (action.isHeroToCallSecondRound()) {
            heroBet = RangeTrainingPuzzle.BET_SIZES_REJAM;
            villainBet = FOUR_BET;
        } else if (action == HeroAction.ISO_RAISE_LIMP || action == HeroAction.ISO_JAM_LIMP || action == HeroAction.OVERLIMP) {
            villainBet = LIMP;
        } else if (!action.isHeroFirstToMove()) {
            villainBet = RangeTrainingPuzzle.BET_SIZES_OPEN;
        }
        // Bets are capped at the stack; at 10 big blinds, a 4-bet of 18.0 is put in as 10.0.
        if (villainBet != null) {
            for (SeatPosition villainSeat : villainSeats) {
                bets.put(villainSeat, villainBet.min(stack));
            }
        }
        // Hero's bet is placed last, so it wins if hero's seat is also in the villain seats.
        if (heroBet != null) {
            bets.put(spot.getHeroPosition().getSeatPosition(), heroBet.min(stack));
        }
        return bets;
    }
}
