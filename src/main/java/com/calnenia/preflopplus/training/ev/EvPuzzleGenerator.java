/*
 * Builds random poker EV training puzzles. generateNew picks a hero/villain range pair and deals
 * hero cards that match a hand from the hero range, plus five board cards. It then picks a table
 * size and two distinct seats, and hands off to a calling-EV or betting-EV builder chosen from the
 * option's spots. Each builder draws pot, raises and stacks from fixed ratio bounds, gets
 * hero-versus-range equity from the native evaluator, and builds wrong answer candidates through
 * createOptionsFor. Several coin tosses read System.currentTimeMillis() rather than Math.random(),
 * so their outcome depends on the clock at call time.
 */
package com.calnenia.preflopplus.training.ev;

import static com.calnenia.preflopplus.nash.SeatPosition.BB;
import static com.calnenia.preflopplus.nash.SeatPosition.BTN;
import static com.calnenia.preflopplus.nash.SeatPosition.CO;
import static com.calnenia.preflopplus.nash.SeatPosition.MP;
import static com.calnenia.preflopplus.nash.SeatPosition.SB;
import static com.calnenia.preflopplus.nash.SeatPosition.UTG;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class EvPuzzleGenerator {

    /**
     * Bounds for the simulated villain fold chance; because the draw is truncated,
     * getRandomVillainFoldPercent yields 20 up to 89, never 90.
     */
    public static final int MINIMUM_VILLAIN_FOLDS_PERCENT = 20;
    public static final int MAXIMUM_VILLAIN_FOLDS_PERCENT = 90;

    /**
     * A villain raise over the pot becomes an overbet when the current millisecond count is
     * divisible by this value.
     */
    private static final int OVERBET_FREQUENCY_CONTROL = 5;

    /**
     * getBasePotsize draws from 10 up to 39 inclusive; the upper bound is never reached.
     */
    private static final int MIN_BASE_POTSIZE = 10;
    private static final int MAX_BASE_POTSIZE = 40;

    /**
     * The hero stack is the villain raise times a factor in [2.5, 4.0), truncated: a raise of 10
     * gives 25 to 39.
     */
    private static final double MAXIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE = 4.0;
    private static final double MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE = 2.5;

    /**
     * The villain stack is the villain raise times a factor in [1.25, 2.9), truncated: a raise of
     * 10 gives 12 to 28.
     */
    private static final double MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE = 1.25;
    private static final double MAXIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE = 2.9;

    /**
     * An overbet is the pot times a factor in [1.5, 2.5): a pot of 20 gives 30 to 49.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVERBET = 1.5;
    private static final double MAXIMUM_VILLAIN_RAISE_OVERBET = 2.5;

    /**
     * A regular raise is the pot times a factor in [0.25, 0.9), then floored to at least
     * MINIMUM_RAISE_OVER_POT.
     */
    private static final double MINIMUM_RAISE_OVER_POTSIZE = 0.25;
    private static final double MAXIMUM_RAISE_OVER_POTSIZE = 0.9;
    private static final int MINIMUM_RAISE_OVER_POT = 2;
    /**
     * When the hero raises first, the villain raise is the hero raise times a factor in [3, 5),
     * with no minimum applied.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVER_HERO = 3.0;
    private static final double MAXIMUM_VILLAIN_RAISE_OVER_HERO = 5.0;
    /**
     * The villain stack is set to 0 (all-in) when the current millisecond count is divisible by
     * this value.
     */
    private static final int FREQUENCY_VILLAIN_RAISES_ALL_IN = 4;
    private static final int HERO_RAISING_FREQUENCY = 2;

    /**
     * Maps table sizes 2 to 6 to their seat order. These lists are static and shared by every
     * call, so callers must copy a list before shuffling it.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();

    public EvPuzzleGenerator(Context context, EvGameTableRenderer evGameTableRenderer) {
        this.context = context;
        this.evGameTableRenderer = evGameTableRenderer;
        this.generator = new AvailableRangeForQuizzingPairGenerator();
        this.nativePokerHandEvaluator = new NativePokerHandEvaluator();
    }

    private final Context context;
    private final EvGameTableRenderer evGameTableRenderer;
    private final AvailableRangeForQuizzingPairGenerator generator;
    private final NativePokerHandEvaluator nativePokerHandEvaluator;

    static {
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(UTG, MP, CO, BTN, SB, BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(UTG, CO, BTN, SB, BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(CO, BTN, SB, BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(BTN, SB, BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(SB, BB)));
    }

    public EvPuzzle generateNew(EvPuzzleGenerationOption options) {

        options.ensureAllOptionsSet();

        // Which range of the pair becomes the hero's is decided inside createRandomRangePair.
        final EvPuzzleRangePair rangePair = createRandomRangePair();
        final AvailableRangeForQuizzing villainRange = rangePair.getVillainRange();

        final Deck deck = new Deck().shuffle();
        // Hero cards come from the same shuffled deck as the board, and they are dealt before it.
        final PreflopHoleCards heroCards = createHeroCardsFromRange(rangePair.getHeroRange(), deck);

        // Despite its name, this list holds five board cards, and all five are given to the equity
        // evaluation.
        final ArrayList<PreflopCard> flop = new ArrayList<>(Arrays.asList(deck.deal(), deck.deal(), deck.deal(), deck.deal(), deck.deal()));

        // A uniformly random size from 2 to 6, which always has an entry in the lookup.
        final Integer tablesize = getRandomTablesize();
        final List<SeatPosition> seatIncrements = TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tablesize);
        // Shuffling a copy keeps the shared lookup list in its seat order, which is still passed
        // on as seatIncrements.
        final List<SeatPosition> fullTable = new ArrayList<>(seatIncrements);
        Collections.shuffle(fullTable);

        // Every table has at least two seats, so index 0 and index 1 give two distinct seats.
        final SeatPosition villainSeat = fullTable.get(0);
        final SeatPosition heroSeat = fullTable.get(1);

        // Copied and shuffled so the first element is a random allowed spot; an empty spot list
        // makes get(0) throw.
        final List<EvPuzzleGenerationOptionSpot> spots = new ArrayList<>(options.getSpots());
        Collections.shuffle(spots);

        final EvPuzzleGenerationOptionSpot selectedSpot = spots.get(0);

        EvPuzzle result;

        switch (selectedSpot) {
            case CALLING_EV:
                result = createPuzzleForCallingEv(villainRange, heroCards, flop, seatIncrements, villainSeat, heroSeat);
                break;

            case BETTING_EV:
                result = createPuzzleForBettingEv(villainRange, heroCards, flop, seatIncrements, villainSeat, heroSeat);
                break;

            // Any spot other than the two handled ones falls back to a calling-EV puzzle.
            default:
                result = createPuzzleForCallingEv(villainRange, heroCards, flop, seatIncrements, villainSeat, heroSeat);
                break;
        }

        // The table is rendered from the finished puzzle, so rendering must come after every
        // puzzle field is set.
        result.setGameTable(evGameTableRenderer.render(result, options));

        return result;
    }

    private EvPuzzle createPuzzleForBettingEv(AvailableRangeForQuizzing villainRange, PreflopHoleCards heroCards, List<PreflopCard> flop, List<SeatPosition> seatIncrements, SeatPosition villainSeat, SeatPosition heroSeat) {
        final int numberOfPlayers = seatIncrements.size();

        // A clock-based coin toss: 0 means only the villain raises, 1 means the hero raises and
        // the villain raises over it.
        final int raiseLortoss = (int) (System.currentTimeMillis() % 2);
        int conditionalVillainRaise;
        int conditionalHeroRaise;
        int projectedHeroStacksize;
        int projectedVillainStacksize;

        final Integer basePotsize = getBasePotsize();
        int effectivePotsize = basePotsize;

        if (raiseLortoss == 0) {
            // villain raise only
            conditionalVillainRaise = selectRandomVillainRaiseOverPot(basePotsize);
            conditionalHeroRaise = 0;
            projectedHeroStacksize = createRandomHeroStacksize(conditionalVillainRaise);

        } else {
            // villain + hero raise
            conditionalHeroRaise = selectRandomHeroRaiseOverPot(basePotsize);
            conditionalVillainRaise = selectRandomVillainRaiseOverHero(conditionalHeroRaise);
            // In the raise-over-hero case, the hero raise is added to the pot used for the fold
            // term and the hypothetical pot.
            effectivePotsize += conditionalHeroRaise;
            projectedHeroStacksize = createRandomHeroStacksize(conditionalVillainRaise);
        }

        // If both clock reads fall in the same millisecond, a count divisible by 4 is also even,
        // so all-in only comes with the villain-only branch.
        boolean villainModeIsAllin = System.currentTimeMillis() % FREQUENCY_VILLAIN_RAISES_ALL_IN == 0;

        if (villainModeIsAllin) {
            PreFlopPlusLogger.i("EVPuzzleGenerator hero ALL IN!");
            projectedVillainStacksize = 0; // ALL IN!
        } else {
            projectedVillainStacksize = createRandomVillainStacksize(conditionalVillainRaise);
        }

        // expensive calculations should be done last
        final List<NativePokerEvalCard> flopEval = transformToNativePokerEvalCards(flop);

        final NativePokerEvalHand heroHand = new NativePokerEvalHand(heroCards);
        final NativePokerEvalRange villainPolarizned = new NativePokerEvalRange(villainRange.getNashHands());
        final NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(heroHand, villainPolarizned, flopEval);

        // Equities are percentages, truncated to whole numbers before any EV term uses them.
        final int heroEquity = (int) nativePokerEvalResult.getHeroEquity();
        final int villainEquity = (int) nativePokerEvalResult.getVillainEquity();

        PreFlopPlusLogger.i("EVPuzzleGenerator betting EV hero/villain equity [" + heroEquity + "/" + villainEquity + "]");

        // The fold chance is simulated rather than derived from the ranges.
        int simulateFoldEquityPercent = getRandomVillainFoldPercent();

        // Removes the hero raise from the villain raise. For example, a hero raise of 5 and a
        // villain raise of 20 give a hypothetical raise of 15.
        final int hypotheticalVillainRaise = conditionalVillainRaise - conditionalHeroRaise; // remove the overlay to avoid skewed EV for hypothetical bet
        final int potSizeHypotheticalVillainRaise = effectivePotsize + hypotheticalVillainRaise;

        final float simulateFoldEquityFraction03 = simulateFoldEquityPercent / 100f;
        final float simulateCallFraction07 = 1 - simulateFoldEquityFraction03;

        // The EV is foldPot*fold + call*heroEq*(pot+hypotheticalRaise) -
        // call*villainEq*villainRaise. Take a pot of 20, fold 40%, hero 60, villain 40 and raise
        // 10: 8.0 + 10.8 - 2.4 = 16.4, rounded to 16.
        final float foldRawEv = effectivePotsize * simulateFoldEquityFraction03;

        // The call fraction is a float, so dividing by 100 here keeps the fraction: 0.6*60/100 =
        // 0.36.
        final float heroCallEquity = simulateCallFraction07 * heroEquity / 100;
        final float callRawEv = potSizeHypotheticalVillainRaise * heroCallEquity;

        final float simulateVillainCallEquity = simulateCallFraction07 * villainEquity / 100;
        final float hypotheticalCallVillainTerm = simulateVillainCallEquity * conditionalVillainRaise;

        // Each term is rounded to one decimal first, and only the final sum is rounded to an
        // integer. The shown terms therefore add up to the stated answer.
        BigDecimal foldRawEvBd = new BigDecimal(foldRawEv).setScale(1, BigDecimal.ROUND_HALF_UP);
        BigDecimal callRawEvBd = new BigDecimal(callRawEv).setScale(1, BigDecimal.ROUND_HALF_UP);
        BigDecimal callRawEvVillainBd = new BigDecimal(hypotheticalCallVillainTerm).setScale(1, BigDecimal.ROUND_HALF_UP);

        final BigDecimal evBd = foldRawEvBd.add(callRawEvBd).subtract(callRawEvVillainBd).setScale(0, BigDecimal.ROUND_HALF_UP);

        PreFlopPlusLogger.i("EVPuzzleGenerator EV : " + evBd);

        // Scales the rounded-down call terms back by the equities, and uses them to widen the
        // answer range around the fold term. In the example above, 10*100/60 truncates to 16 and
        // 2*100/40 gives 5, so candidates run from 3 to 23.
        int heroActionSpan = (int) (((float) callRawEvBd.intValue() * 100) / heroEquity);
        int villainActionSpan = (int) (((float) callRawEvVillainBd.intValue() * 100) / villainEquity);

        // In this spot the villain object carries the hero raise and the projected hero stack, and
        // the hero object carries the villain raise and the villain stack.
        final EvPuzzle evPuzzle = new EvPuzzle(flop,
                evBd.intValue(),
                createOptionsFor(evBd.intValue(), (foldRawEvBd.intValue() - villainActionSpan), (foldRawEvBd.intValue() + heroActionSpan)),
                new EvLiveVillain(new EvPuzzleRange(villainRange.getNashHands(), villainRange.getLabel()), villainSeat, conditionalHeroRaise, villainEquity, projectedHeroStacksize),
                new EvHero(heroCards, heroSeat, conditionalVillainRaise, projectedVillainStacksize, heroEquity),
                new ArrayList<>(seatIncrements), numberOfPlayers, basePotsize);

        // Records the intermediate values, so a puzzle can reproduce each term of the betting EV
        // formula.
        evPuzzle.setBettingEv(
                new BettingEvCalculationDetail(
                        effectivePotsize,
                        simulateFoldEquityPercent,
                        potSizeHypotheticalVillainRaise,
                        conditionalVillainRaise,
                        foldRawEvBd,
                        callRawEvBd,
                        callRawEvVillainBd,
                        hypotheticalVillainRaise
                )
        );

        return evPuzzle;
    }

    /**
     * Math.random() is below 1, so the added offset is 0 to 69.
     */
    private int getRandomVillainFoldPercent() {
        return MINIMUM_VILLAIN_FOLDS_PERCENT + (int) (Math.random() * (MAXIMUM_VILLAIN_FOLDS_PERCENT - MINIMUM_VILLAIN_FOLDS_PERCENT));
    }

    private EvPuzzle createPuzzleForCallingEv(AvailableRangeForQuizzing villainRange, PreflopHoleCards heroCards, List<PreflopCard> flop, List<SeatPosition> seatIncrements, SeatPosition villainSeat, SeatPosition heroSeat) {
        final int numberOfPlayers = seatIncrements.size();

        // The same clock-based toss as the betting builder, but here the hero raise is not added
        // to the base pot.
        final int raiseLortoss = (int) (System.currentTimeMillis() % 2);
        int villainRaise;
        int herosRaise;
        int heroStacksize;
        int villainStacksize;

        final Integer potsize = getBasePotsize();

        if (raiseLortoss == 0) {
            // villain raise only
            villainRaise = selectRandomVillainRaiseOverPot(potsize);
            herosRaise = 0;
            heroStacksize = createRandomHeroStacksize(villainRaise);

        } else {
            // villain + hero raise
            herosRaise = selectRandomHeroRaiseOverPot(potsize);
            villainRaise = selectRandomVillainRaiseOverHero(herosRaise);
            heroStacksize = createRandomHeroStacksize(villainRaise);
        }

        // The villain stack is 0 on an all-in, which is passed on to the villain object.
        boolean villainModeIsAllin = System.currentTimeMillis() % FREQUENCY_VILLAIN_RAISES_ALL_IN == 0;
        if (villainModeIsAllin) {
            PreFlopPlusLogger.i("EVPuzzleGenerator villain ALL IN!");
            villainStacksize = 0; // ALL IN!
        } else {
            villainStacksize = createRandomVillainStacksize(villainRaise);
        }

        // expensive calculations should be done last
        final List<NativePokerEvalCard> flopEval = transformToNativePokerEvalCards(flop);

        final NativePokerEvalHand heroHand = new NativePokerEvalHand(heroCards);
        final NativePokerEvalRange villainPolarizned = new NativePokerEvalRange(villainRange.getNashHands());
        final NativePokerEvalResult nativePokerEvalResult = nativePokerHandEvaluator.evaluateRange(heroHand, villainPolarizned, flopEval);

        final int heroEquity = (int) nativePokerEvalResult.getHeroEquity();
        final int villainEquity = (int) nativePokerEvalResult.getVillainEquity();

        PreFlopPlusLogger.i("EVPuzzleGenerator calling EV hero/villain equity [" + heroEquity + "/" + villainEquity + "]");

        // The hero must add only the amount by which the villain raise exceeds the hero raise,
        // which is the price of the call.
        final int overBet = villainRaise - herosRaise;
        // The pot the hero would win: base pot plus both raises. For example, 20 + 20 + 5 = 45
        // with an overBet of 15.
        final int potsize1 = potsize + villainRaise + herosRaise;

        // Continuing the example with hero equity 40: 0.4*(45+15) - 15 = 9.
        final float callingEv = calculateRawCallingEv(heroEquity, overBet, potsize1);

        final Integer evRounded = new BigDecimal(callingEv).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        PreFlopPlusLogger.i("EVPuzzleGenerator EV raw: [" + callingEv + "], rounded: [" + evRounded + "]");

        // The wrong options span the EV at 0% equity through the EV at 100% equity for the same
        // pot and price.
        final EvPuzzle evPuzzle = new EvPuzzle(flop,
                Objects.requireNonNull(evRounded),
                createManyOptionsForCallingEv(evRounded, overBet, potsize1),
                new EvLiveVillain(new EvPuzzleRange(villainRange.getNashHands(), villainRange.getLabel()), villainSeat, villainRaise, villainEquity, villainStacksize),
                new EvHero(heroCards, heroSeat, herosRaise, heroStacksize, heroEquity),
                new ArrayList<>(seatIncrements), numberOfPlayers, potsize);

        evPuzzle.setCallingEv(new CallingEvCalculationDetail(potsize1, overBet));

        return evPuzzle;
    }

    /**
     * The bounds are the EVs at 0% and 100% equity. With overBet 15 and potsize1 45 these are -15
     * and 45; the EV at 100% always equals potsize1, since both inputs are integers.
     */
    private List<Integer> createManyOptionsForCallingEv(Integer evRounded, int overBet, int potsize1) {
        final float callingEv0PercentEquity = calculateRawCallingEv(0, overBet, potsize1);
        final float callingEv100PercentEquity = calculateRawCallingEv(100, overBet, potsize1);
        return createOptionsFor(evRounded, (int) callingEv0PercentEquity, (int) callingEv100PercentEquity);
    }

    /**
     * Returns wrong candidates only: the loop skips the actual value, and highRaw itself is
     * excluded by the loop bound. The count has no upper limit, so six is only the minimum.
     */
    private List<Integer> createOptionsFor(Integer actualEvRounded, int lowRaw, int highRaw) {
        final List<Integer> options = new ArrayList<>();
        final int maxNumberOfOptions = 6;

        int diff = highRaw - lowRaw;
        // Narrow ranges (diff below 15) keep every value; wider ones drop values within 3 of the
        // answer. For an answer of 9, that drops 6 to 12.
        boolean takeAllCandidates = diff < maxNumberOfOptions * 2 + 3;

        int offsetIncrues = 1;

        for (int i = lowRaw; i < highRaw; i++) {
            int distanceFromActual = Math.abs(actualEvRounded - i);
            if (i != actualEvRounded) {
                if (takeAllCandidates) {
                    options.add(i);
                } else {
                    if (distanceFromActual >= 4) { // offset to decide "how wrong" we want the users answer to be
                        options.add(i);
                    }
                }
            }
        }

        // Shuffling happens before padding, so any padded values always sit at the end, in
        // ascending order.
        Collections.shuffle(options);

        // Pads above highRaw with highRaw+1, highRaw+2 and so on. If lowRaw is not below highRaw,
        // the loop adds nothing and all six values are padding.
        while (options.size() < maxNumberOfOptions) {
            options.add(highRaw + offsetIncrues++);
        }

        return options;
    }

    /**
     * Scales the villain raise by a random factor from the hero stack bounds; the result is
     * truncated toward zero.
     */
    private int createRandomHeroStacksize(int villainRaise) {
        return (int) ((Math.random() * (MAXIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE - MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE) + MINIMUM_HERO_STACKSIZE_FROM_VILLAIN_RAISE) * villainRaise);
    }

    /**
     * Scales the villain raise by a random factor from the villain stack bounds; the result is
     * truncated toward zero.
     */
    private int createRandomVillainStacksize(int villainRaise) {
        return (int) ((Math.random() * (MAXIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE - MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE) + MINIMUM_VILLAIN_STACKSIZE_FROM_VILLAIN_RAISE) * villainRaise);
    }

    /**
     * Converts each board card in order for the native evaluator.
     */
    private List<NativePokerEvalCard> transformToNativePokerEvalCards(List<PreflopCard> flop) {
        final List<NativePokerEvalCard> flopEval = new ArrayList<>();
        for (PreflopCard card : flop) {
            flopEval.add(new NativePokerEvalCard(card));
        }
        return flopEval;
    }

    /**
     * A pot of 10 gives a raise of 2 to 8, since 0.25*10 = 2.5 floors to 2.
     */
    private int selectRandomHeroRaiseOverPot(int pot) {
        return ensureRaiseOverPotMeetsMinimum((int) ((Math.random() * (MAXIMUM_RAISE_OVER_POTSIZE - MINIMUM_RAISE_OVER_POTSIZE) + MINIMUM_RAISE_OVER_POTSIZE) * pot));
    }

    /**
     * A hero raise of 4 gives a villain raise of 12 to 19.
     */
    private int selectRandomVillainRaiseOverHero(int hero) {
        return (int) ((Math.random() * (MAXIMUM_VILLAIN_RAISE_OVER_HERO - MINIMUM_VILLAIN_RAISE_OVER_HERO) + MINIMUM_VILLAIN_RAISE_OVER_HERO) * hero);
    }

    /**
     * Unlike regular raises, overbets are not clamped to a minimum.
     */
    private int selectRandomVillainOverbet(int pot) {
        return (int) ((Math.random() * (MAXIMUM_VILLAIN_RAISE_OVERBET - MINIMUM_VILLAIN_RAISE_OVERBET) + MINIMUM_VILLAIN_RAISE_OVERBET) * pot);
    }

    private int selectRandomVillainRaiseOverPot(int pot) {
        // The overbet check reads the clock again, independent of the coin tosses in the callers.
        boolean isOverbet = System.currentTimeMillis() % OVERBET_FREQUENCY_CONTROL == 0;
        if (isOverbet) {
            PreFlopPlusLogger.i("EVPuzzleGenerator OVERBET!");
            return selectRandomVillainOverbet(pot);
        } else {
            return ensureRaiseOverPotMeetsMinimum((int) ((Math.random() * (MAXIMUM_RAISE_OVER_POTSIZE - MINIMUM_RAISE_OVER_POTSIZE) + MINIMUM_RAISE_OVER_POTSIZE) * pot));
        }
    }

    private int getBasePotsize() {
        return (int) (Math.random() * (MAX_BASE_POTSIZE - MIN_BASE_POTSIZE)) + MIN_BASE_POTSIZE;
    }

    /**
     * Shuffling all five sizes and taking any fixed index gives each size the same chance.
     */
    private Integer getRandomTablesize() {
        final List<Integer> remainingTableSizes = Arrays.asList(2, 3, 4, 5, 6);
        final List<Integer> shuffledTableSizes = new ArrayList<>(remainingTableSizes);
        Collections.shuffle(shuffledTableSizes);
        return shuffledTableSizes.get(3);
    }

    private PreflopHoleCards createHeroCardsFromRange(AvailableRangeForQuizzing rangePair, Deck deck) {
        final Set<NashHand> nashHands = rangePair.getNashHands();
        final LinkedList<NashHand> nashHandsList = new LinkedList<>(nashHands);
        Collections.shuffle(nashHandsList);
        // pop takes the first hand of the shuffled copy. An empty range makes LinkedList.pop throw
        // NoSuchElementException.
        final NashHand nashHand = nashHandsList.pop();
        return deck.dealHoleCardsMatchingNashHand(nashHand);
    }

    private EvPuzzleRangePair createRandomRangePair() {
        final AvailableRangeForQuizzingPair random = generator.getRandom();
        AvailableRangeForQuizzing heroRange;
        AvailableRangeForQuizzing villainRange;
        // Clock parity decides which range of the pair the hero gets, so either side can be hero.
        if (System.currentTimeMillis() % 2 == 0) {
            heroRange = random.getRange1();
            villainRange = random.getRange2();
        } else {
            heroRange = random.getRange2();
            villainRange = random.getRange1();
        }

        PreFlopPlusLogger.i("Selected random pair of hero [" + heroRange.getLabel() + "] vs villain [" + villainRange.getLabel() + "]");
        return new EvPuzzleRangePair(heroRange, villainRange);
    }

    /**
     * The share of the final pot (potsize1 + overBet) won at the given equity, minus the price of
     * the call. Equity 0 gives -overBet, and equity 100 gives potsize1.
     */
    private float calculateRawCallingEv(int heroEquity, int overBet, int potsize1) {
        return (((float) heroEquity / 100 * (potsize1 + overBet)) - overBet);
    }

    /**
     * Raises below 2 are lifted to 2; larger values pass through unchanged.
     */
    private int ensureRaiseOverPotMeetsMinimum(int raise) {
        if (raise < MINIMUM_RAISE_OVER_POT) {
            return MINIMUM_RAISE_OVER_POT;
        }
        return raise;
    }
}
