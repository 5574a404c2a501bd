/*
 * Holds the ordered events of one street's action, works out how much that action added to the pot
 * and reports whether it ended with a fold.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class LineAction {

    private Long id;
    /**
     * Events in the order they were recorded; getAdditionalPot and isFinished both rely on that
     * order.
     */
    private List<LineActionEvent> events;

    public LineAction() {
        events = new ArrayList<LineActionEvent>();
    }

    public LineAction(Long id) {
        events = new ArrayList<LineActionEvent>();
        this.id = id;
    }

    public LineAction(List<LineActionEvent> events) {
        this.events = new ArrayList<LineActionEvent>();
        this.events = events;
    }

    public Long getId() {
        return id;
    }

    public void setEvents(List<LineActionEvent> events) {
        this.events = events;
    }

    public List<LineActionEvent> getEvents() {
        return events;
    }

    /**
     * Keeps each seat's latest contribution: a bet, raise or all-in sets it to that event's
     * amount, a call sets it to the largest amount seen so far, and checks and folds leave it
     * unchanged; the sum is returned. Example: hero bets 10, villain raises 30 and hero calls, so
     * both seats hold 30, giving 60.
     */
    public BigDecimal getAdditionalPot() {
        Map<SeatPosition, BigDecimal> seatPositionToPotContribution = new HashMap<SeatPosition, BigDecimal>();

        BigDecimal largestAmountSoFar = new BigDecimal(0);
        for (LineActionEvent event : events) {
            LinePlayerActionType actionType = event.getActionType();
            BigDecimal amount = event.getAmount();

            // Every event's amount, including a call's own amount, can raise the running maximum.
            if (amount.doubleValue() > largestAmountSoFar.doubleValue()) {
                largestAmountSoFar = amount;
            }

            if (actionType.equals(LinePlayerActionType.BET) || actionType.equals(LinePlayerActionType.RAISE)) {
                seatPositionToPotContribution.put(event.getSeatPosition(), amount);
            } else if (actionType.equals(LinePlayerActionType.CALL)) {
                seatPositionToPotContribution.put(event.getSeatPosition(), largestAmountSoFar);
            } else if (actionType.equals(LinePlayerActionType.ALLIN)) {
                seatPositionToPotContribution.put(event.getSeatPosition(), amount);
            }
        }

        BigDecimal potContribution = new BigDecimal(0);
        for (BigDecimal amountInPot : seatPositionToPotContribution.values()) {
            potContribution = potContribution.add(amountInPot);
        }

        return potContribution;
    }

    /**
     * An empty street is not finished; otherwise only a final fold ends it.
     */
    public boolean isFinished() {
        if (this.events.isEmpty()) {
            return false;
        }
        LineActionEvent lastAction = events.get(events.size() - 1);
        return LinePlayerActionType.FOLD.equals(lastAction.getActionType()) ;
    }

    @Override
    public String toString() {
        return "LineAction{" +
                "id=" + id +
                ", events=" + ArrayUtils.toString(events) +
                '}';
    }
}
