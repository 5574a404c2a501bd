/*
 * Estimates hero's expected value for a street from its action events: the last event picks the
 * model, and the events before it give each seat's amount already in the pot. A bet, raise or
 * all-in uses a fold-equity model driven by villain's fold percentage and both hand-range
 * percentages. A call uses a pot-odds model weighted by hero's range percentage, and a check gives
 * hero's share of the starting pot. Amounts pass through double arithmetic, and some terms are cut
 * to whole units before the result is wrapped back into a BigDecimal.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EvCalculator {

    public BigDecimal calculateEv(List<LineActionEvent> events, BigDecimal startingPot, int heroPercentHandRange, int villainPercentHandRange, SeatPosition hero, SeatPosition villain, BigDecimal villainFoldPercentage) {
        // An empty event list has no last action to judge, so its value is zero.
        if (events.isEmpty()) {
            return BigDecimal.ZERO;
        }

        // Copying into a LinkedList lets the last event be split off without changing the caller's
        // list, so the amounts map reflects only the earlier events.
        LinkedList<LineActionEvent> orderedEvents = new LinkedList<LineActionEvent>(events);
        LineActionEvent lastEvent = orderedEvents.removeLast();
        Map<SeatPosition, BigDecimal> seatPositionToMoneyInPot = getAmountInPotBySeatPosition(orderedEvents);

        switch (lastEvent.getActionType()) {
            case BET:
            case RAISE:
            case ALLIN:
                return calculateBettingEv(startingPot, heroPercentHandRange, villainPercentHandRange, hero, villain, villainFoldPercentage, orderedEvents, lastEvent.getAmount());
            case CALL:
                return calculateCallingEv(startingPot, heroPercentHandRange, seatPositionToMoneyInPot, hero, villain);
            case CHECK:
                // Hero's range percentage of the starting pot, e.g. 40 with a pot of 100 gives
                // about 40; unlike the other branches, this result is not cut to whole units.
                return new BigDecimal((heroPercentHandRange/100f) * startingPot.doubleValue());
            default:
                // Any other action type, such as a fold, is valued at zero.
                return new BigDecimal(0);
        }
    }

    /**
     * Value = fold share × pot + call share × hero share × (call cost − villain prior + pot) −
     * villain share × call share × call cost, with the last two terms cut to ints. Example: pot
     * 100, no earlier events, bet 50, fold 50, hero 50, villain 40 gives 50 + int(0.25 × 150 =
     * 37.5) = 37, minus int(0.2 × 50) = 10, for 77.
     */
    private BigDecimal calculateBettingEv(BigDecimal startingPot, int heroPercentHandRange, int villainPercentHandRange, SeatPosition hero, SeatPosition villain, BigDecimal villainFoldPercentage, LinkedList<LineActionEvent> orderedEvents, BigDecimal betAmount) {
        Map<SeatPosition, BigDecimal> seatPositionToMoneyInPot = getAmountInPotBySeatPosition(orderedEvents);

        BigDecimal heroMoneyInPotBD = seatPositionToMoneyInPot.get(hero);
        double heroMoneyInPot = (heroMoneyInPotBD == null) ? 0 : heroMoneyInPotBD.doubleValue();
        double amountForHeroToCall = betAmount.doubleValue() - heroMoneyInPot;

        BigDecimal villainsMoneyInPotBD = seatPositionToMoneyInPot.get(villain);
        double villainsMoneyInPot = (villainsMoneyInPotBD == null) ? 0 : villainsMoneyInPotBD.doubleValue();

        double potSizeAfterBetting = startingPot.doubleValue() + heroMoneyInPot + villainsMoneyInPot;

        double villainFoldPDouble = villainFoldPercentage.doubleValue() / 100;
        double villainCallP = (1 - villainFoldPDouble);

        double evVsVillainFold = villainFoldPDouble * potSizeAfterBetting;
        int evVsVillainContinue = (int) (villainCallP * heroPercentHandRange / 100.0 * (amountForHeroToCall - villainsMoneyInPot + potSizeAfterBetting));
        int evLossPerCallWhenLosing = (int) (villainPercentHandRange * villainCallP / 100.0 * amountForHeroToCall);

        double evOfHeroBettingAfterCallReplay = evVsVillainFold + evVsVillainContinue - evLossPerCallWhenLosing;

        return new BigDecimal(evOfHeroBettingAfterCallReplay);
    }

    /**
     * Hero's call cost is villain's amount minus hero's. The pot net of that cost, plus twice the
     * cost, is weighted by hero's percentage, the cost is subtracted and the result is cut to an
     * int. Example: pot 100, villain 50, hero nothing, 40 percent gives cost 50, net pot 100, and
     * (100 + 100) × 0.4 − 50 = 30.
     */
    private BigDecimal calculateCallingEv(BigDecimal startingPot, int heroPercentHandRange, Map<SeatPosition, BigDecimal> seatPositionToMoneyInPot, SeatPosition hero, SeatPosition villain) {
        BigDecimal heroMoneyInPotBD = seatPositionToMoneyInPot.get(hero);
        BigDecimal villainsMoneyInPotBD = seatPositionToMoneyInPot.get(villain);

        if (heroMoneyInPotBD == null) {
            heroMoneyInPotBD = new BigDecimal(0);
        }

        BigDecimal amountForHeroToCall = villainsMoneyInPotBD.subtract(heroMoneyInPotBD);
        BigDecimal amountHeroWillWinIfCalledBD = startingPot.add(villainsMoneyInPotBD).add(heroMoneyInPotBD).subtract(amountForHeroToCall);
        double amountHeroWillWinIfCalled = amountHeroWillWinIfCalledBD.doubleValue();

        double amountHeroExpectedToWinCalling = (amountHeroWillWinIfCalled + (amountForHeroToCall.doubleValue() * 2.0d)) * (heroPercentHandRange / 100f);
        double netEvGainedByCallingWithPercentage = amountHeroExpectedToWinCalling - amountForHeroToCall.doubleValue();

        return new BigDecimal((int) netEvGainedByCallingWithPercentage);
    }

    /**
     * Later events overwrite earlier ones for the same seat, so each value is that seat's most
     * recent amount, not a running total.
     */
    private Map<SeatPosition, BigDecimal> getAmountInPotBySeatPosition(List<LineActionEvent> events) {
        Map<SeatPosition, BigDecimal> seatPositionToMoneyInPot = new HashMap<SeatPosition, BigDecimal>();
        for (LineActionEvent event : events) {
            seatPositionToMoneyInPot.put(event.getSeatPosition(), event.getAmount());
        }
        return seatPositionToMoneyInPot;
    }

}
