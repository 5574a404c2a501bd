/*
 * Builds one random pot-odds training puzzle for each createNewPuzzle call. It picks a table size,
 * seats, a stack and pot size, and either a single bet or a bet followed by a raise. It then deals
 * villain, the seats between villain and hero, the other live seats and the board from one
 * shuffled deck, and finds hero's hand and each player's equity through the native evaluator.
 * Dealing order matters because every deal removes cards from that deck, and hero candidates come
 * last from a shuffled deck built from it. Chip amounts are tracked per seat in big blinds, turned
 * into contributions to the pot, and compared with the amount to call to get the equity hero
 * needs.
 */
package com.calnenia.preflopplus.training.potodds;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRandom;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.training.BoardCardSetup;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.renderer.BigBlindsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.ChipsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Each instance keeps one native hand evaluator and one range-pair generator and reuses them for
 * every puzzle. All other puzzle state is local to a single createNewPuzzle call or held in the
 * static tables.
 */
public class PotOddsTrainingInitializer {

    /**
     * Filled in the first static block with every TableSize of at most six players;
     * selectRandomTablesize picks from this list.
     */
    private static final List<TableSize> AVAILABLE_TABLESIZES = new ArrayList<>();
    /**
     * Seat order for each player count from 2 to 9, listed from UTG round to BB. createNewPuzzle
     * copies a list before shuffling it, so these stored lists keep their order.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();

    /**
     * Stack sizes in big blinds, 50 through 149, assigned once in the second static block.
     */
    private static final List<Integer> AVAILABLE_BASE_STACKSIZES;

    static {
        // Keys must match TableSize.getPlayersCount(). A table size whose count has no key here
        // would give createNewPuzzle a null list to copy.
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(9, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(SeatPosition.SB, SeatPosition.BB)));

        // Only tables of up to six players are offered, although the lookup also covers seven to
        // nine.
        for (TableSize tableSize : TableSize.values()) {
            if (tableSize.getPlayersCount() <= 6) {
                AVAILABLE_TABLESIZES.add(tableSize);
            }
        }
    }

    /**
     * Floor for the base pot: selectRandomPotsize never returns less than 2 big blinds.
     */
    private static final int MINIMUM_ACCEPTABLE_POT_SIZE = 2;
    /**
     * selectRandomFirstBet overbets when Math.random() is at most 0.3, so about 30% of first bets
     * are overbets.
     */
    private static final double PERCENT_OF_TIMES_PLAYER_OVERBETS = 0.3;

    /**
     * Normal bets are 33% to 100% of the pot and overbets are 150% to 200%, before truncation to
     * whole big blinds.
     */
    private static final double MINIMUM_BET_OVER_POTSIZE = 0.33d;
    private static final double MAXIMUM_BET_OVER_POTSIZE = 1d;
    private static final double MINIMUM_OVERBET_OVER_POTSIZE = 1.5;
    private static final double MAXIMUM_OVERBET_OVER_POTSIZE = 2;

    private static final int MINIMUM_RAISE_OVER_POT = 2;
    /**
     * Villain's raise is 3 to 5 times hero's first bet.
     */
    private static final double MINIMUM_VILLAIN_RAISE_OVER_HERO = 3;
    private static final double MAXIMUM_VILLAIN_RAISE_OVER_HERO = 5;
    /**
     * The hero hand search accepts equities strictly between the required equity minus 10 and plus
     * 5 percentage points. For example, required 30 accepts values above 20 and below 35.
     */
    private static final double MIN_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL = 10;
    private static final double MAX_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL = 5;
    private static final int MAX_RETRIES_TO_FIND_HERO_HAND_WITHIN_EQUITY = 15;

    private static final double RANDOM_RANGE_THRESHOLD = 0.7;
    private static final int MAXIMUM_TABLESIZE = 6;

    private final PotOddsRangeGenerator potOddsRangeGenerator;
    private final NativePokerHandEvaluator nativePokerHandEvaluator;
    private Context context;

    static {
        AVAILABLE_BASE_STACKSIZES = new ArrayList<>();
        // aMin runs from 50 to 149 inclusive, which gives 100 equally likely stack sizes.
        for (int aMin = 50; aMin < 150; aMin++) {
            AVAILABLE_BASE_STACKSIZES.add(aMin);
        }
    }

    /**
     * The evaluator and range generator are created once here and shared by every puzzle this
     * instance builds.
     */
    public PotOddsTrainingInitializer(Context context) {
        this.context = context;
        this.nativePokerHandEvaluator = new NativePokerHandEvaluator();
        this.potOddsRangeGenerator = new PotOddsRangeGenerator();
    }

    /**
     * Returns a finished puzzle with hero's equity, the required equity and whether hero's equity
     * meets it. inForegroundThread only changes how many hero hands the search may try.
     */
    public PotOddsPuzzle createNewPuzzle(PotOddsGeneratorOption option, boolean inForegroundThread) {
        PreFlopPlusLogger.d("PotOddsTraining#foreground: " + inForegroundThread
                + ", hero: " + option.getHero()
                + ", villain: " + option.getVillain()
                + ", unit: " + option.getCurrency()
                + ", boardOptions: " + ArrayUtils.toString(option.getBoardOptions())
                + ", additionalOpponents: " + ArrayUtils.toString(option.getAdditionalOpponents()));

        // Must run before any option drives a random choice below: table size, opponent count,
        // spot type and board street.
        option.ensureAllOptionsSet();

        long start = System.currentTimeMillis();
        Deck deck;

        // Fewer retries in the foreground keep the search short, since each retry is a full equity
        // evaluation.
        int retriesToFindHeroHand = inForegroundThread ? 2 : MAX_RETRIES_TO_FIND_HERO_HAND_WITHIN_EQUITY;
        PreFlopPlusLogger.d("PotOddsTraining#retriesToFindHeroHand: " + retriesToFindHeroHand);

        // Chosen first because the table must have more players than the largest opponent count
        // offered.
        TableSize tableSize =  selectRandomTablesize(option.getAdditionalOpponents());


        // Two copies of the same seat list. possibleSeatPositions is shuffled to draw hero and
        // villain. allSeats keeps table order for the seating logic and for the puzzle.
        List<SeatPosition> possibleSeatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));
        List<SeatPosition> allSeats =  new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));
        PreFlopPlusLogger.d("PotOddsTraining#allSeats: " + ArrayUtils.toString(allSeats));

        BigDecimal potSizeWithRaises;

        //Random seat order
        Collections.shuffle(possibleSeatPositions);

        //Hero
        SeatPosition heroSeatPosition = possibleSeatPositions.get(0);
        // Indexes 0 and 1 of the shuffled list give hero and villain two different random seats.
        // Every table in the lookup has at least two seats, so both indexes exist.
        PreFlopPlusLogger.d("PotOddsTraining#heroSeatPosition: " + heroSeatPosition);
        HeroPosition heroPosition = HeroPosition.fromSeatPosition(heroSeatPosition);

        //Villain
        SeatPosition villainSeatPosition = possibleSeatPositions.get(1);
        PreFlopPlusLogger.d("PotOddsTraining#villainSeatPosition: " + villainSeatPosition);
        VillainPosition villainPosition = VillainPosition.fromSeatPosition(villainSeatPosition);

        //number of opponents
        Integer countOfLiveOpponents = selectRandomLiveOpponents(option.getAdditionalOpponents());

        //Size of the pot
        Integer baseStacksize = selectRandomBaseStacksize();
        // The pot depends only on the stack. For example, stack 100 gives 5 and stack 50 gives
        // 2.5, which is truncated to 2.
        int basePotSize = selectRandomPotsize(baseStacksize);


        //Action on the pot
        int heroMakesFirstBet = 0;
        // Total amount villain has put in. It stays a whole number because it is built only from
        // int results.
        double villainRaise;

        // The parity of the current millisecond acts as a coin flip. Even means villain opens and
        // heroMakesFirstBet stays 0; odd means hero bets first and villain raises.
        if (System.currentTimeMillis() % 2 == 0) {
            //villain makes the first bet
            int villainBet = selectRandomFirstBet(basePotSize);
            // With no hero bet, villain's whole bet is the amount hero must call.
            villainRaise = villainBet;
        } else {
            //hero and villain raises
            heroMakesFirstBet = selectRandomFirstBet(basePotSize);
            // Example: pot 5, hero bets 0.5 × 5 = 2.5, truncated to 2; villain raises 4.2 × 2 =
            // 8.4, truncated to 8.
            villainRaise = selectRandomVillainRaiseOverHero(heroMakesFirstBet);

            int stackSize = baseStacksize;
            // Keeps villain's total within the single stack size that every seat shares.
            if (villainRaise > stackSize) {
                //cap the raise at the stack size
                villainRaise = baseStacksize;
            }
        }

        PreFlopPlusLogger.d("PotOddsTraining#hero/villain raise : [" + heroMakesFirstBet + "/" + villainRaise + "]");
        PreFlopPlusLogger.d("PotOddsTraining#countOfLiveOpponents: " + countOfLiveOpponents);
        PreFlopPlusLogger.d("PotOddsTraining#baseStacksize: " + baseStacksize);
        PreFlopPlusLogger.d("PotOddsTraining#basePotSize: " + basePotSize);
        PreFlopPlusLogger.d("PotOddsTraining#tablesize: " + tableSize);

        // A fresh shuffled deck for each puzzle. Every deal below draws from it, so no card
        // appears twice among villain, other players and the board.
        deck = new Deck().shuffle();

        // Ranges come as a matched hero/villain pair. Hero's Nash hands are also the pool that
        // candidate hero hands are drawn from.
        PotOddsRangePair potOddsRangePair = potOddsRangeGenerator.createRandomPair();

        PotOddsRange rangeOfHero = potOddsRangePair.getHeroRange();
        Set<NashHand> heroRange = rangeOfHero.getRangeOfNashHands();

        PotOddsRange rangeOfVillain = potOddsRangePair.getVillainRange();
        Set<NashHand> villainRange = rangeOfVillain.getRangeOfNashHands();

        // Villain's concrete hand is dealt from the full villain range even if villainRangeToUse
        // later turns out empty. In that case villain still holds a hand from this range.
        PreflopHoleCards villainHoleCards = deck.dealHoleCardsMatchingNashHands(villainRange);
        PreFlopPlusLogger.d("PotOddsTraining#Found villainHand [" + villainHoleCards + "] matching range [" + ArrayUtils.toString(villainRange) + "]");


        // Under a mixed spot option, hero is evaluated as a range with probability 0.2 and villain
        // with 0.7. CARD_ONLY and RANGE_ONLY override the probability.
        PotOddsRange heroRangeToUse = organizeRangeFor(rangeOfHero, option.getHero(), 0.2f);
        PotOddsRange villainRangeToUse = organizeRangeFor(rangeOfVillain, option.getVillain(), 0.7f);

        PreFlopPlusLogger.d("PotOddsTraining#heroRange: " + ArrayUtils.toString(heroRange));
        PreFlopPlusLogger.d("PotOddsTraining#villainRange: " + ArrayUtils.toString(villainRangeToUse.getRangeOfNashHands()));
        PreFlopPlusLogger.d("PotOddsTraining#decksize: " + deck.size());

        // Villain is built with villainRangeToUse, so an empty range here means the evaluator uses
        // villain's concrete hole cards.
        PotOddsLivePlayer villainHand = new PotOddsLivePlayer(villainHoleCards, villainRangeToUse, villainSeatPosition, false);

        //Find out who the other folded hands are
        Set<SeatPosition> foldedSeatPositions = getFoldedPositions(heroPosition,
                countOfLiveOpponents,
                possibleSeatPositions,
                villainPosition);

        // Remaining seats keep table order from allSeats, which the rotation in
        // getSeatPositionsBetweenVillainAndHero depends on. The folded set never contains hero or
        // villain.
        List<SeatPosition> allRemainingSeats = new ArrayList<>(allSeats);
        allRemainingSeats.removeAll(foldedSeatPositions);
        List<PotOddsLivePlayer> raisingHolecards = new ArrayList<>();

        // Called while hero and villain are still in the list, because the rotation looks up both
        // seats. They are removed only afterwards.
        List<SeatPosition> raisingSeatPositions = getSeatPositionsBetweenVillainAndHero(heroPosition,
                villainPosition,
                allRemainingSeats);
        allRemainingSeats.remove(heroSeatPosition);
        allRemainingSeats.remove(villainSeatPosition);

        // Each seat between villain and hero is treated as having matched villain's bet. It is
        // dealt a hand from the villain range and built with the last flag false, like villain.
        for (SeatPosition raisingSeat : raisingSeatPositions) {
            PreflopHoleCards raisingHole = deck.dealHoleCardsMatchingNashHands(villainRange);
            PreFlopPlusLogger.d("PotOddsTraining#raisingSeat: " + raisingSeat + " has been dealt hand [" + raisingHole + "] from range [" + villainRange + "]");
            PotOddsLivePlayer hand = new PotOddsLivePlayer(raisingHole, raisingSeat, false);
            raisingHolecards.add(hand);

            allRemainingSeats.remove(raisingSeat);
        }


        List<PotOddsLivePlayer> otherHolecards = new ArrayList<>();
        // Seats left over are neither hero, villain nor raisers. They get two random cards and the
        // last flag true; createNativePokerEvalFrom evaluates players whose isHidden is set as any
        // hand.
        for (SeatPosition otherSeat : allRemainingSeats) {
            PreFlopPlusLogger.d("PotOddsTraining#remainingActionSeat: " + otherSeat);
            PreflopHoleCards otherHole = new PreflopHoleCards(deck.deal(), deck.deal());
            PotOddsLivePlayer hand = new PotOddsLivePlayer(otherHole, otherSeat, true);
            otherHolecards.add(hand);
        }

        // The board is dealt after all hole cards, so it comes from the cards that are left. A
        // river board is offered only when hero or villain is still evaluated as a range.
        List<PreflopCard> nonHiddenBoardCards = selectRandomBoardCards(deck, !(heroRangeToUse.isEmpty() && villainRangeToUse.isEmpty()), option);
        PreFlopPlusLogger.d("PotOddsTraining#decksize: " + deck.size());

        //In big blinds!
        BigDecimal villainBetInBigBlinds = new BigDecimal(villainRaise);

        //In big blinds!
        Map<SeatPosition, BigDecimal> sizeInBigBlindsWithoutAnyBetOrRaise = calculateBbsBySeatPosition(baseStacksize, heroMakesFirstBet,
                allSeats,
                villainPosition, raisingHolecards, villainBetInBigBlinds,
                heroPosition);

        // A seat's contribution is the stack minus what it has left. For example, stack 100 with
        // 92.0 left means 8.0 put in.
        Map<SeatPosition, BigDecimal> raisesInBigBlindsForSeatPosition = calculateRaiseBySeatPosition(baseStacksize, sizeInBigBlindsWithoutAnyBetOrRaise);

        // The pot before hero's call is the base pot plus what every seat that has not folded has
        // put in, hero's own bet included. Example: pot 5, hero 2, villain 8, no raisers and one
        // other live seat that put in 2 give 5 + 2 + 8 + 2 = 17.
        double raiseSizeInBigBlinds = basePotSize;
        for (Map.Entry<SeatPosition, BigDecimal> seatPositionBigDecimalEntry : raisesInBigBlindsForSeatPosition.entrySet()) {
            if (foldedSeatPositions.contains(seatPositionBigDecimalEntry.getKey())) {
                continue;
            }
            raiseSizeInBigBlinds += seatPositionBigDecimalEntry.getValue().doubleValue();
        }

        // Built from a double, but raiseSizeInBigBlinds only sums whole numbers and one-decimal
        // values. It is not rescaled here.
        potSizeWithRaises = new BigDecimal(raiseSizeInBigBlinds);
        PreFlopPlusLogger.d("PotOddsTraining#potSizeWithRaises : " + raiseSizeInBigBlinds);

        // Order matters: villain is index 0, then raisers, then other live players. The equity
        // methods treat indexes 1 and 2 as the extra players.
        List<PotOddsLivePlayer> allPlayingHands = new ArrayList<>();
        allPlayingHands.add(villainHand);
        allPlayingHands.addAll(raisingHolecards);
        allPlayingHands.addAll(otherHolecards);

        // Board cards are converted into the evaluator's card type once, and the result is reused
        // for every hero candidate.
        List<NativePokerEvalCard> boardCards = new ArrayList<>();
        for (PreflopCard card : nonHiddenBoardCards) {
            boardCards.add(new NativePokerEvalCard(card.getDigit(), card.getSuit()));
        }

        //pot odds: amount hero has to call over the pot after calling
        double amountToCall = villainRaise - heroMakesFirstBet;
        // Required equity is the call divided by the pot after calling, in percent. Continuing the
        // example, a call of 8 − 2 = 6 into 17 gives 6 / 23 × 100 ≈ 26.1.
        double equityRequiredToCall = (amountToCall / (raiseSizeInBigBlinds + amountToCall)) * 100;

        PreFlopPlusLogger.d("PotOddsTraining#equityRequiredToCall : " + equityRequiredToCall);

        // Hero is settled last because the search needs the required equity and every other
        // player's cards already fixed.
        PotOddsLivePlayer heroPlayer = finalizeHeroHandsAndAllEquities(heroSeatPosition,
                deck,
                heroRangeToUse,
                heroRange,
                villainHand,
                allPlayingHands,
                boardCards,
                equityRequiredToCall,
                retriesToFindHeroHand);

        PreFlopPlusLogger.d("PotOddsTraining#heroEquity: " + heroPlayer.getEquity());
        PreFlopPlusLogger.d("PotOddsTraining#villainEquity: " + villainHand.getEquity());

        for (PotOddsLivePlayer raisingHand : raisingHolecards) {
            PreFlopPlusLogger.d("PotOddsTraining#raisingPlayer [" + raisingHand.getSeatPosition() + "] equity: " + raisingHand.getEquity());
        }

        for (PotOddsLivePlayer otherHand : otherHolecards) {
            PreFlopPlusLogger.d("PotOddsTraining#otherPlayer [" + otherHand.getSeatPosition() + "] equity: " + otherHand.getEquity());
        }

        // The comparison is >=, so an equity exactly equal to the requirement counts as enough to
        // call.
        boolean hasEnoughEquityToCall = heroPlayer.getEquity().doubleValue() >= equityRequiredToCall;

        PreFlopPlusLogger.d("PotOddsTraining#hasEnoughEquityToCall? [" + heroPlayer.getEquity() + "] vs [" + equityRequiredToCall + "]: " + hasEnoughEquityToCall);

        long end = System.currentTimeMillis();
        PreFlopPlusLogger.d("PotOddsTraining# initialization completed in : [" + (end - start) + "]ms");

        // Any currency other than CHIPS falls back to the big-blind converter. The choice only
        // affects how the puzzle's big-blind amounts are rendered.
        PotOddsCurrencyConverter converter;
        if (PotOddsGeneratorOptionCurrency.CHIPS == option.getCurrency()) {
            converter = new ChipsPotOddsCurrencyConverter();
        } else {
            converter = new BigBlindsPotOddsCurrencyConverter();
        }

        // The required equity is rounded HALF_UP to one decimal for the puzzle.
        // hasEnoughEquityToCall was decided on the unrounded value, so the two can differ at the
        // boundary.
        return new PotOddsPuzzle(heroPlayer,
                villainHand,
                tableSize,
                countOfLiveOpponents,
                baseStacksize,
                potSizeWithRaises,
                villainBetInBigBlinds,
                raisingHolecards,
                otherHolecards,
                allSeats,
                nonHiddenBoardCards,
                hasEnoughEquityToCall,
                new BigDecimal(heroMakesFirstBet),
                BigDecimal.valueOf(equityRequiredToCall).setScale(1, BigDecimal.ROUND_HALF_UP),
                new BigDecimal(basePotSize), converter, sizeInBigBlindsWithoutAnyBetOrRaise,
                raisesInBigBlindsForSeatPosition);
    }

    /**
     * Decides whether a player is evaluated as a range or as one hand; returning EMPTY makes
     * createNativePokerEvalFrom use the dealt hand. For other spots, Math.random() <=
     * percentageToUseRange keeps the range, so 0.7 keeps it about 70% of the time.
     */
    private PotOddsRange organizeRangeFor(PotOddsRange range, PotOddsGeneratorOptionSpot heroOrVillain, float percentageToUseRange) {

        if (heroOrVillain == PotOddsGeneratorOptionSpot.CARD_ONLY) {
            PreFlopPlusLogger.d("use CARD_ONLY ... ignoring ranges");
            return PotOddsRange.EMPTY;
        } else if (heroOrVillain == PotOddsGeneratorOptionSpot.RANGE_ONLY) {
            PreFlopPlusLogger.d("RANGE_ONLY ... so both players will have ranges");
            return range;
        } else {
            if (Math.random() <= percentageToUseRange) {
                PreFlopPlusLogger.d("randomizer hit ... using range");
                return range;
            } else {
                PreFlopPlusLogger.d("randomizer missed ... using hand");
                return PotOddsRange.EMPTY;
            }
        }
    }

    /**
     * Turns remaining stacks into amounts put in: stack minus remaining, both at scale 1. Every
     * seat in the input gets an entry, folded ones included, so the caller has to skip folded
     * seats itself.
     */
    private Map<SeatPosition, BigDecimal> calculateRaiseBySeatPosition(Integer baseStacksize, Map<SeatPosition, BigDecimal> sizeInBigBlindsWithoutAnyBetOrRaise) {
        Map<SeatPosition, BigDecimal> toReturnRaiseBySeatPosition = new HashMap<>();
        for (Map.Entry<SeatPosition, BigDecimal> seatPositionBigDecimalEntry : sizeInBigBlindsWithoutAnyBetOrRaise.entrySet()) {
            BigDecimal actualRaise = new BigDecimal(baseStacksize).setScale(1, BigDecimal.ROUND_HALF_UP).subtract(seatPositionBigDecimalEntry.getValue().setScale(1, BigDecimal.ROUND_HALF_UP));
            toReturnRaiseBySeatPosition.put(seatPositionBigDecimalEntry.getKey(), actualRaise);
        }
        return toReturnRaiseBySeatPosition;
    }

    /**
     * Remaining stack for every seat at the table after the action. Villain and raisers lose
     * villain's bet and hero loses hero's bet. Any other seat loses hero's bet only when hero bet,
     * and otherwise keeps the full stack. Folded seats are included.
     */
    private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(Integer baseStacksize, int heroRaise, List<SeatPosition> allSeats,
                                                                     VillainPosition villainPosition, List<PotOddsLivePlayer> raisingHolecards, BigDecimal villainBetInBigBlinds,
                                                                     HeroPosition heroPosition) {
        // A hero bet truncated to 0 counts as no bet, so uninvolved seats keep full stacks.
        boolean heroRaised = heroRaise > 0;

        Set<SeatPosition> raisingPositions = new HashSet<>();
        for (PotOddsLivePlayer raisingHolecard : raisingHolecards) {
            raisingPositions.add(raisingHolecard.getSeatPosition());
        }

        Map<SeatPosition, BigDecimal> sizeInBigBlindsWithoutAnyBetOrRaise = new HashMap<>();
        for (SeatPosition seatPosition : allSeats) {
            BigDecimal baseSize = new BigDecimal(baseStacksize);
            // Raisers are checked before villain and hero, but the three groups never overlap
            // because raisers lie strictly between villain and hero.
            if (raisingPositions.contains(seatPosition)) {
                baseSize = baseSize.subtract(villainBetInBigBlinds);
            } else if (villainPosition.getSeatPosition() == seatPosition) {
                baseSize = baseSize.subtract(villainBetInBigBlinds);
            } else if (heroPosition.getSeatPosition() == seatPosition) {
                baseSize = baseSize.subtract(new BigDecimal(heroRaise));
            } else if (heroRaised) {
                //just another player
                baseSize = baseSize.subtract(new BigDecimal(heroRaise));
            }
            sizeInBigBlindsWithoutAnyBetOrRaise.put(seatPosition, baseSize.setScale(1, BigDecimal.ROUND_HALF_UP));
        }
        return sizeInBigBlindsWithoutAnyBetOrRaise;
    }

    /**
     * Picks hero's hand and returns a hero player with equity set. It also sets equity on villain
     * and on allPlayingHands entries 1 and 2. With a hero range, the first dealable hand is used.
     * Without one, hands are tried until the equity lands near the requirement or the tries run
     * out.
     */
    private PotOddsLivePlayer finalizeHeroHandsAndAllEquities(SeatPosition heroSeatPosition,
                                                              Deck originalDeck,
                                                              PotOddsRange rangeToUse,
                                                              Set<NashHand> heroNashHandRange,
                                                              PotOddsLivePlayer villainPlayer,
                                                              List<PotOddsLivePlayer> allPlayingHands,
                                                              List<NativePokerEvalCard> boardCards,
                                                              double equityRequiredToCall,
                                                              int retriesToFindHeroHand) {

        PreflopHoleCards finalHeroHandForEquity = null;
        int indexOfAttempt = 0;

        // Candidates are dealt from a new shuffled Deck built from the dealing deck, so they
        // cannot take cards already held by others. Each dealt candidate removes its cards, so
        // later candidates use different cards.
        Deck copyDeck = new Deck(originalDeck).shuffle();

        // The shuffled list is consumed from the front: pop removes each Nash hand as it is tried.
        LinkedList<NashHand> list = new LinkedList<>(heroNashHandRange);
        Collections.shuffle(list);

        PreflopHoleCards nextHandFromRange = null;
        // Skips Nash hands whose cards can no longer be dealt, for example because villain or the
        // board holds them.
        while (nextHandFromRange == null && !list.isEmpty()) {
            PreFlopPlusLogger.d("PotOddsTraining# searching for a starting heroHand ... remaining nash hands to match for [" + ArrayUtils.toString(list) + "]");
            NashHand nextHand = list.pop();
            nextHandFromRange = copyDeck.dealHoleCardsMatchingNashHand(nextHand);
        }

        // The remaining list is passed only for logging; calculateAndSetEquities uses that
        // parameter in its log line alone.
        PotOddsHeroEquityCalculationAttempt onFirstAttempt = calculateAndSetEquities(heroSeatPosition,
                rangeToUse,
                villainPlayer,
                allPlayingHands,
                boardCards,
                nextHandFromRange,
                list);

        // When hero is evaluated as a range, the equity belongs to the range. The concrete hand is
        // just the first one dealt, and no search follows.
        if (!rangeToUse.isEmpty()) {
            finalHeroHandForEquity = nextHandFromRange;
        } else {

            double minRange = equityRequiredToCall - MIN_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL;
            double maxRange = equityRequiredToCall + MAX_HERO_EQUITY_RANGE_AROUND_EQUITY_REQUIRED_TO_CALL;

            PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Hero range is empty. Finding hand for hero that matches borderline equity range of min/max [" + minRange + "/" + maxRange + "]");

            // Keyed by the absolute gap between required and found equity. A later attempt with
            // exactly the same gap replaces the earlier one.
            Map<Double, PotOddsHeroEquityCalculationAttempt> smallestGapBetweenEquityRequiredAndEquity = new HashMap<>();
            smallestGapBetweenEquityRequiredAndEquity.put(Math.abs(equityRequiredToCall - onFirstAttempt.getHeroEquity().doubleValue()), onFirstAttempt);



            // The window bounds are exclusive. For a required 26.1, equities above 16.1 and below
            // 31.1 end the loop.
            while (!(onFirstAttempt.getHeroEquity() > minRange && onFirstAttempt.getHeroEquity() < maxRange)) {
                // Every pass counts toward the retry limit, including Nash hands that could not be
                // dealt.
                indexOfAttempt++;
                PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Hero hand equity value is [" + onFirstAttempt.getHeroEquity() + "]. This is out of the acceptibile range. Trying again.");
                if (!list.isEmpty()) {
                    NashHand nextHand = list.pop();
                    PreflopHoleCards preflopHoleCards = copyDeck.dealHoleCardsMatchingNashHand(nextHand);

                    if (preflopHoleCards == null) {
                        PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Unable to find a pair of cards in the deck matching nash hand [" + nextHand + "]. Skipping this nash hand.");
                    } else {
                        onFirstAttempt = calculateAndSetEquities(heroSeatPosition,
                                rangeToUse,
                                villainPlayer,
                                allPlayingHands,
                                boardCards,
                                preflopHoleCards,
                                heroNashHandRange);

                        smallestGapBetweenEquityRequiredAndEquity.put(Math.abs(equityRequiredToCall - onFirstAttempt.getHeroEquity().doubleValue()), onFirstAttempt);

                        PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities found hero equity ["+ onFirstAttempt.getHeroEquity() +"] for hole cards [" +preflopHoleCards +"]");
                    }
                } else {
                    PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Run out of NASH hands matching acceptible range. Defaulting to highest found hand.");
                    break;
                }

                // Checked after each pass, so a limit of 2 allows at most two passes, that is up
                // to three evaluated hands counting the first.
                if (indexOfAttempt >= retriesToFindHeroHand) {
                    PreFlopPlusLogger.d("PotOddsTraining#maxRetries Reached max retries. Using lowest equity diff for hero hand");
                    break;
                }
            }

            // The smallest gap wins even when the loop ended inside the window, so an earlier
            // attempt outside it can be picked. With required 26.1, an attempt at 31.1 (gap 5,
            // outside) beats a later 17.1 (gap 9, inside).
            List<Double> keys = new ArrayList(smallestGapBetweenEquityRequiredAndEquity.keySet());
            Collections.sort(keys);

            Double lowestDiff = keys.get(0);
            onFirstAttempt = smallestGapBetweenEquityRequiredAndEquity.get(lowestDiff);

            finalHeroHandForEquity = onFirstAttempt.getHeroHand();

            PreFlopPlusLogger.d("PotOddsTraining#attempts finished. Using lowest equity diff [" + lowestDiff +"] with hand [" + finalHeroHandForEquity +"]");

            PreFlopPlusLogger.d("PotOddsTraining#finalizeHeroHandsAndAllEquities Found hand matching range after [" + indexOfAttempt + "] retries");

        }

        // Built from the chosen attempt's hand, so hero's cards and all the equities set below
        // come from the same evaluation.
        PotOddsLivePlayer actualHeroPlayer = new PotOddsLivePlayer(finalHeroHandForEquity, rangeToUse, heroSeatPosition, false);
        actualHeroPlayer.setEquity(onFirstAttempt.getHeroEquity());
        villainPlayer.setEquity(onFirstAttempt.getVillainEquity());


        // Indexes 1 and 2 follow allPlayingHands order: raisers first, then other live players.
        // The second extra equity is read only when a third entry exists.
        if (allPlayingHands.size() >= 2) {
            allPlayingHands.get(1).setEquity(onFirstAttempt.getOtherPlayerResults().get(0));
        }
        if (allPlayingHands.size() >= 3) {
            allPlayingHands.get(2).setEquity(onFirstAttempt.getOtherPlayerResults().get(1));
        }

        return actualHeroPlayer;
    }

    /**
     * Evaluates one candidate hero hand against villain and up to two more players, and returns
     * the hand with its equities. No player object is changed here;
     * finalizeHeroHandsAndAllEquities copies the values onto the players.
     */
    private PotOddsHeroEquityCalculationAttempt calculateAndSetEquities(SeatPosition heroSeatPosition,
                                                                        PotOddsRange rangeToUse,
                                                                        PotOddsLivePlayer villainPlayer,
                                                                        List<PotOddsLivePlayer> allPlayingHands,
                                                                        List<NativePokerEvalCard> boardCards,
                                                                        PreflopHoleCards nextHandFromRange,
                                                                        Collection<NashHand> heroNashHandRange) {

        PreFlopPlusLogger.d("PotOddsTraining#Found heroHand [" + nextHandFromRange + "] matching range [" + ArrayUtils.toString(heroNashHandRange) + "]");
        PotOddsLivePlayer heroPlayer = new PotOddsLivePlayer(nextHandFromRange, rangeToUse, heroSeatPosition, false);
        NativePokerEval nativePokerHero = createNativePokerEvalFrom(heroPlayer);
        NativePokerEval nativePokerVillain = createNativePokerEvalFrom(villainPlayer);

        Double heroEquity;
        Double villainEquity;
        Double[] finalOtherPlayersEquity;

        // The evaluator is chosen by the number of non-hero players. Three gives a four-way
        // evaluation, two a three-way, and any other count, including more than three, evaluates
        // only hero against villain.
        if (allPlayingHands.size() == 3) {

            PotOddsLivePlayer player2 = allPlayingHands.get(1);
            PotOddsLivePlayer player3 = allPlayingHands.get(2);
            NativePokerEval nativePokerEval2 = createNativePokerEvalFrom(player2);
            NativePokerEval nativePokerEval3 = createNativePokerEvalFrom(player3);

            NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRangeForFourPlayers(nativePokerHero,
                    nativePokerVillain,
                    nativePokerEval2,
                    nativePokerEval3,
                    boardCards);

            heroEquity = result.getHeroEquity();
            villainEquity = result.getVillainEquity();
            finalOtherPlayersEquity = new Double[]{result.getVillain_2_Equity(), result.getVillain_3_Equity()};

            return new PotOddsHeroEquityCalculationAttempt(nextHandFromRange, heroEquity, villainEquity, finalOtherPlayersEquity);
        } else if (allPlayingHands.size() == 2) {

            PotOddsLivePlayer player2 = allPlayingHands.get(1);
            NativePokerEval nativePokerEval2 = createNativePokerEvalFrom(player2);

            NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRangeForThreePlayers(nativePokerHero,
                    nativePokerVillain,
                    nativePokerEval2,
                    boardCards);

            heroEquity = result.getHeroEquity();
            villainEquity = result.getVillainEquity();
            finalOtherPlayersEquity = new Double[]{result.getVillain_2_Equity()};

            return new PotOddsHeroEquityCalculationAttempt(nextHandFromRange, heroEquity, villainEquity, finalOtherPlayersEquity);
        } else {

            NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRange(nativePokerHero, nativePokerVillain, boardCards);
            heroEquity = result.getHeroEquity();
            villainEquity = result.getVillainEquity();
            finalOtherPlayersEquity = new Double[]{};

            return new PotOddsHeroEquityCalculationAttempt(nextHandFromRange, heroEquity, villainEquity, finalOtherPlayersEquity);
        }
    }

    /**
     * The hidden check comes first, so a hidden player is evaluated as any hand even if it has a
     * range. Otherwise an empty range means the player's exact hand and a non-empty range means
     * that range.
     */
    private NativePokerEval createNativePokerEvalFrom(PotOddsLivePlayer player) {
        NativePokerEval toReturn;

        SeatPosition position = player.getSeatPosition();
        if (player.isHidden()) {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + position + "] has hand hidden! They can therefore have ANY card.");
            toReturn = new NativePokerEvalRandom();
        } else if (player.getRange().isEmpty()) {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + position + "] has no range. Using hand");
            toReturn = new NativePokerEvalHand(player.getHand());
        } else {
            PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: player [" + position + "] has range. Using range");
            toReturn = new NativePokerEvalRange(player.getRange().getRangeOfNashHands());
        }
        PreFlopPlusLogger.d("PotOddsTraining#createNativePokerEvalFrom: eval string: " + toReturn.getStringRepresentation());
        return toReturn;
    }

    /**
     * Picks one street at random, weighted by the enabled board options, and deals that street's
     * cards from the given deck.
     */
    private List<PreflopCard> selectRandomBoardCards(Deck deck, boolean rangesInUse, PotOddsGeneratorOption generatorOption) {
        List<PreflopCard> preflopCards = new ArrayList<>();
        List<BoardCardSetup> boardTypes = new ArrayList<>();

        // Each enabled street adds copies to a pool, which weights the draw: preflop 3, flop 4,
        // turn 2 and river 2. With every option on and ranges in use, the flop comes up 4 times in
        // 11.
        if (generatorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP)) {
            boardTypes.add(BoardCardSetup.PREFLOP);
            boardTypes.add(BoardCardSetup.PREFLOP);
            boardTypes.add(BoardCardSetup.PREFLOP);
        }
        if (generatorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_FLOP)) {
            boardTypes.add(BoardCardSetup.FLOP);
            boardTypes.add(BoardCardSetup.FLOP);
            boardTypes.add(BoardCardSetup.FLOP);
            boardTypes.add(BoardCardSetup.FLOP);
        }
        if (generatorOption.getBoardOptions().contains(PotOddsGeneratorOptionBoard.INCLUDE_TURN_RIVER)) {
            boardTypes.add(BoardCardSetup.TURN);
            boardTypes.add(BoardCardSetup.TURN);
            // The river entries are added only under the turn/river option and only when ranges
            // are in use. Without ranges that option yields turn boards alone.
            if (rangesInUse) {
                boardTypes.add(BoardCardSetup.RIVER);
                boardTypes.add(BoardCardSetup.RIVER);
            }
        }

        Collections.shuffle(boardTypes);
        Collections.shuffle(boardTypes);

        // The first entry after shuffling is the chosen street, so each entry is equally likely.
        BoardCardSetup boardCardSetup = boardTypes.get(0);

        // Cards dealt per street: none, 3, 4 or 5. They come from the same deck as the hole cards,
        // so they never repeat a dealt card.
        switch (boardCardSetup) {
            case PREFLOP:
                PreFlopPlusLogger.d("Board cards: PREFLOP so no cards");
                break;
            case FLOP:
                PreFlopPlusLogger.d("Board cards: added FLOP");
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                break;
            case TURN:
                PreFlopPlusLogger.d("Board cards: added TURN");
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                break;
            case RIVER:
                PreFlopPlusLogger.d("Board cards: added RIVER");
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                preflopCards.add(deck.deal());
                break;
        }
        PreFlopPlusLogger.d("PotOddsTraining#boardcards: " + ArrayUtils.toString(preflopCards));
        return preflopCards;
    }

    /**
     * Folds random seats other than hero and villain so that countOfLiveOpponents − 1 of them stay
     * live alongside villain. With six seats, four others remain; with 2 live opponents, 4 − 1 = 3
     * fold and one stays.
     */
    private Set<SeatPosition> getFoldedPositions(HeroPosition heroPosition,
                                                 int countOfLiveOpponents,
                                                 List<SeatPosition> possibleSeatPositions,
                                                 VillainPosition villainPosition) {
        List<SeatPosition> workingCopy = new ArrayList<>(possibleSeatPositions);
        Set<SeatPosition> folded = new HashSet<>();
        workingCopy.remove(heroPosition.getSeatPosition());
        workingCopy.remove(villainPosition.getSeatPosition());

        Collections.shuffle(workingCopy);

        // If the opponent count needs more seats than exist, this is zero or negative and no seat
        // folds.
        int countOfSeatsToRemove = (workingCopy.size() - (countOfLiveOpponents - 1));
        PreFlopPlusLogger.d("PotOddsTraining#countOfSeatsToRemove: " + countOfSeatsToRemove);

        for (int i = 0; i < countOfSeatsToRemove; i++) {
            // Keeps the index in range when countOfLiveOpponents is 0, where the count is one more
            // than the list size.
            if (i < workingCopy.size()) {
                SeatPosition toFold = workingCopy.get(i);
                PreFlopPlusLogger.d("PotOddsTraining#foldedPosition: " + toFold);
                folded.add(toFold);
            }
        }
        return folded;
    }

    /**
     * Returns the seats after villain and before hero, going round the list in order and wrapping
     * past the end. With UTG, MP, CO, BTN, SB, BB: villain MP and hero SB give CO and BTN, while
     * villain BTN and hero MP give SB, BB and UTG.
     */
    private List<SeatPosition> getSeatPositionsBetweenVillainAndHero(HeroPosition heroPosition,
                                                                     VillainPosition villainPosition,
                                                                     List<SeatPosition> possibleSeatPositions) {
        List<SeatPosition> result = new ArrayList<>();

        //reorder seat positions so that villain is first
        int indexOfVillainInList = possibleSeatPositions.indexOf(villainPosition.getSeatPosition());
        List<SeatPosition> reOrderedFromVillain = new ArrayList<>();
        reOrderedFromVillain.addAll(possibleSeatPositions.subList(indexOfVillainInList, possibleSeatPositions.size()));
        reOrderedFromVillain.addAll(possibleSeatPositions.subList(0, indexOfVillainInList));
        PreFlopPlusLogger.d("PotOddsTraining#reOrderedFromVillain: " + reOrderedFromVillain);

        //add the players seated between villain and hero
        for (SeatPosition seatPosition : reOrderedFromVillain) {
            if (seatPosition == villainPosition.getSeatPosition()) {
                continue;

            } else if (seatPosition == heroPosition.getSeatPosition()) {
                // Stops at hero. If hero were absent, every seat after villain would be collected.
                break;
            } else {
                result.add(seatPosition);
            }
        }
        return result;
    }

    /**
     * No random draw happens here: the pot is 5% of the stack, truncated and floored at 2. Stacks
     * 50 to 59 give 2, 100 gives 5 and 149 gives 7.
     */
    private int selectRandomPotsize(Integer baseStacksize) {
        int potSize;
        potSize = (int) (baseStacksize * .05);
        if (potSize < MINIMUM_ACCEPTABLE_POT_SIZE) {
            potSize = MINIMUM_ACCEPTABLE_POT_SIZE;
        }
        return potSize;
    }

    /**
     * The bet is truncated to whole big blinds, so a small pot can produce 0. For example, pot 2
     * with factor 0.4 gives 0.8, which becomes 0.
     */
    private int selectRandomFirstBet(int potSize) {
        if (Math.random() > PERCENT_OF_TIMES_PLAYER_OVERBETS) {
            //normal bet
            return (int) ((Math.random() * (MAXIMUM_BET_OVER_POTSIZE - MINIMUM_BET_OVER_POTSIZE) + MINIMUM_BET_OVER_POTSIZE) * potSize);
        } else {
            //overbet
            return (int) ((Math.random() * (MAXIMUM_OVERBET_OVER_POTSIZE - MINIMUM_OVERBET_OVER_POTSIZE) + MINIMUM_OVERBET_OVER_POTSIZE) * potSize);
        }
    }

    /**
     * Example: a hero bet of 4 with factor 3.7 gives 14.8, truncated to 14. A hero bet of 0 always
     * gives 0.
     */
    private int selectRandomVillainRaiseOverHero(int heroMakesFirstBet) {
        return (int) ((Math.random() * (MAXIMUM_VILLAIN_RAISE_OVER_HERO - MINIMUM_VILLAIN_RAISE_OVER_HERO) + MINIMUM_VILLAIN_RAISE_OVER_HERO) * heroMakesFirstBet);
    }

    /**
     * Uniform pick from 50 to 149: a copy is shuffled and its first entry taken, so the static
     * list keeps its order.
     */
    private Integer selectRandomBaseStacksize() {
        List<Integer> availableBaseStacksizesCopy = new ArrayList(AVAILABLE_BASE_STACKSIZES);
        Collections.shuffle(availableBaseStacksizesCopy);

        return availableBaseStacksizesCopy.get(0);
    }

    /**
     * Picks one of the configured live-opponent counts at random by shuffling the returned list
     * and taking its first entry.
     */
    private Integer selectRandomLiveOpponents(PotOddsGeneratorOptionAdditionalOpponents additionalOpponents) {
        //number of opponents
        List<Integer> availableLiveOpponentCounts = additionalOpponents.getPlayerCount();
        Collections.shuffle(availableLiveOpponentCounts);

        Integer countOfLiveOpponents = availableLiveOpponentCounts.get(0);
        PreFlopPlusLogger.d("PotOddsTraining#availableLiveOpponentCounts: " + countOfLiveOpponents);
        return countOfLiveOpponents;
    }

    /**
     * Chooses at random among offered table sizes whose player count exceeds the largest
     * configured opponent count. For example, counts 1 and 3 allow only tables with more than 3
     * players.
     */
    private TableSize selectRandomTablesize(PotOddsGeneratorOptionAdditionalOpponents additionalOpponents) {
        TableSize selected;

        // Starts at 0, so counts of 0 or fewer allow every offered table size.
        int maxOpponentsSelected = 0;
        List<Integer> selects = additionalOpponents.getPlayerCount();
        for (Integer selected2 : selects) {
            if (selected2 > maxOpponentsSelected) {
                maxOpponentsSelected = selected2;
            }
        }

        List<TableSize> availableTablesizesGivenCount = new ArrayList<>();
        for (TableSize tableSize : AVAILABLE_TABLESIZES) {
            if (tableSize.getPlayersCount() > maxOpponentsSelected) {
                availableTablesizesGivenCount.add(tableSize);
            }
        }
        Collections.shuffle(availableTablesizesGivenCount);

        selected = availableTablesizesGivenCount.get(0);
        return selected;
    }
}
