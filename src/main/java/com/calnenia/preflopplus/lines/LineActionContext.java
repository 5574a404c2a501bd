/*
 * Drives the action on a single street between a hero seat and a villain seat. It orders the two
 * seats by table position, offers the legal action types and amount validators for whoever is to
 * act, records each chosen action with a computed amount, and passes the turn to the other seat.
 * Deleting an action removes it and every later one, then replays the turn order to find who acts
 * next. The recorded event list is the state everything else reads, so each call sees the effect
 * of every earlier record or delete.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LineActionContext {

    /**
     * Postflop order for full tables, small blind first and button last; a seat's index here
     * decides which of the two players acts first.
     */
    private static final List<SeatPosition> ACTION_ORDER = new ArrayList<SeatPosition>(Arrays.asList(SeatPosition.SB, SeatPosition.BB,
            SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN));

    /**
     * Each player's stack when the street starts; validators subtract what the seat has put in,
     * and an all-in records this whole amount.
     */
    private BigDecimal effectiveStacksizeAtStartOfStreet;
    private LinkedList<LineActionEvent> actions = new LinkedList<LineActionEvent>();

    public static final String LABEL_HERO = "Hero";
    public static final String LABEL_VILLAIN = "Villain";

    /**
     * Maps the two seats to the Hero or Villain label carried by each event.
     */
    private Map<SeatPosition, String> seatPositionToPlayerLabel;

    private final SeatPosition heroSeatPosition;
    private final SeatPosition villainSeatPosition;
    private SeatPosition actionOn;
    private TableSize tablesize;
    /**
     * Two-seat rotation whose head is the next actor; after each move the seat in actionOn sits at
     * its tail.
     */
    private LinkedList<SeatPosition> contextActionOrder;

    /**
     * Increases with every recorded action, so ids follow recording order, which deleteAction
     * depends on.
     */
    private long temporaryActionId = 0l;
    private Context context;

    public LineActionContext(Context context, SeatPosition heroSeatPosition, SeatPosition villainSeatPosition, BigDecimal effectiveStacksizeAtStartOfStreet, TableSize tablesize) {
        this.context = context;
        this.heroSeatPosition = heroSeatPosition;
        this.villainSeatPosition = villainSeatPosition;
        this.effectiveStacksizeAtStartOfStreet = effectiveStacksizeAtStartOfStreet;
        this.tablesize = tablesize;

        seatPositionToPlayerLabel = new HashMap<SeatPosition, String>();
        seatPositionToPlayerLabel.put(heroSeatPosition, LABEL_HERO);
        seatPositionToPlayerLabel.put(villainSeatPosition, LABEL_VILLAIN);

        createContextActionOrder();
    }

    /**
     * The street is over when no action type is offered: after a call, after a fold, or once both
     * players have checked.
     */
    public boolean isActionCompleted() {
        NextLineActionEvent nextLineActionEvent = getNextLineActionEvent();
        return nextLineActionEvent.getAvailableActionTypes().isEmpty();
    }

    public NextLineActionEvent getNextLineActionEvent() {
        List<LinePlayerActionType> availableActions = createActionOptions();
        Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators = createAmountValidatorsFor(availableActions, actionOn);
        return new NextLineActionEvent(availableActions, actionOn, seatPositionToPlayerLabel.get(actionOn), amountValidators);
    }

    /**
     * Bet and raise get validators bounded by the actor's remaining stack, which is the stack at
     * the street's start minus the amount of the actor's latest event; every other type gets a
     * LineActionBetAmountValidatorNullImpl.
     */
    private Map<LinePlayerActionType, LineActionBetAmountValidator> createAmountValidatorsFor(List<LinePlayerActionType> availableActionOptions, SeatPosition betOnSeatPosition) {
        Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators = new HashMap<LinePlayerActionType, LineActionBetAmountValidator>();

        BigDecimal amountPutInPotBySeatPosition = getAmountPutInPotBySeatPosition(betOnSeatPosition);
        BigDecimal remainingStackAfterBet = effectiveStacksizeAtStartOfStreet.subtract(amountPutInPotBySeatPosition);

        for (LinePlayerActionType actionType : availableActionOptions) {
            switch (actionType) {
                case BET:
                    amountValidators.put(actionType, new BetLineActionBetAmountValidator(context, remainingStackAfterBet));
                    break;
                case RAISE:
                    // Raise is only offered after a bet or raise, so a last event exists and its
                    // amount is the one being raised.
                    BigDecimal previousBetAmount = actions.getLast().getAmount();
                    amountValidators.put(actionType, new RaiseLineActionBetAmountValidator(context, remainingStackAfterBet, previousBetAmount));
                    break;
                default:
                    amountValidators.put(actionType, new LineActionBetAmountValidatorNullImpl());
                    break;
            }
        }

        return amountValidators;
    }

    private BigDecimal getAmountPutInPotBySeatPosition(SeatPosition seatPosition) {
        Map<SeatPosition, BigDecimal> amountInPotBySeatPosition = getAmountInPotBySeatPosition();
        BigDecimal amountPutInPotBySeatPosition = amountInPotBySeatPosition.get(seatPosition);
        return (amountPutInPotBySeatPosition == null) ? new BigDecimal(0) : amountPutInPotBySeatPosition;
    }

    public List<LineActionEvent> getActions() {
        return new ArrayList<LineActionEvent>(actions);
    }

    /**
     * With no actions, the street opens with check, bet or all-in. A bet or raise can be called,
     * raised, folded or shoved over, and an all-in can only be called or folded. A check allows
     * the opening options again until both players have checked. Calls and folds fall through to
     * an empty list.
     */
    private List<LinePlayerActionType> createActionOptions() {
        List<LinePlayerActionType> actionOptions = new ArrayList<LinePlayerActionType>();

        if (actions.isEmpty()) {
            actionOptions.add(LinePlayerActionType.CHECK);
            actionOptions.add(LinePlayerActionType.BET);
            actionOptions.add(LinePlayerActionType.ALLIN);
            return actionOptions;
        }

        LineActionEvent lastEvent = actions.getLast();
        switch (lastEvent.getActionType()) {
            case BET:
                actionOptions.add(LinePlayerActionType.CALL);
                actionOptions.add(LinePlayerActionType.RAISE);
                actionOptions.add(LinePlayerActionType.FOLD);
                actionOptions.add(LinePlayerActionType.ALLIN);
                return actionOptions;
            case RAISE:
                actionOptions.add(LinePlayerActionType.CALL);
                actionOptions.add(LinePlayerActionType.RAISE);
                actionOptions.add(LinePlayerActionType.FOLD);
                actionOptions.add(LinePlayerActionType.ALLIN);
                return actionOptions;
            case ALLIN:
                actionOptions.add(LinePlayerActionType.CALL);
                actionOptions.add(LinePlayerActionType.FOLD);
                return actionOptions;
            case CHECK:
                if (!hasEveryoneChecked()) {
                    actionOptions.add(LinePlayerActionType.CHECK);
                    actionOptions.add(LinePlayerActionType.BET);
                    actionOptions.add(LinePlayerActionType.ALLIN);
                    return actionOptions;
                }
        }

        return actionOptions;
    }

    /**
     * True once each of the two seats has at least one check event on this street.
     */
    private boolean hasEveryoneChecked() {
        Set<SeatPosition> playersWhoHaveNotCheckedSoFar = new HashSet<SeatPosition>(Arrays.asList(heroSeatPosition, villainSeatPosition));

        List<LineActionEvent> copyOfActions = new ArrayList<LineActionEvent>(actions);
        for (LineActionEvent lineActionEvent : copyOfActions) {
            if (lineActionEvent.getActionType().equals(LinePlayerActionType.CHECK)) {
                playersWhoHaveNotCheckedSoFar.remove(lineActionEvent.getSeatPosition());
            }
        }

        return playersWhoHaveNotCheckedSoFar.isEmpty();
    }

    /**
     * Sorts the two seats by their index in the order for this table size, with heads-up putting
     * the big blind first, then moves the action to the first of them. Example: nine-handed, with
     * villain in the big blind and hero on the button, villain (index 1) acts before hero (index
     * 9).
     */
    private void createContextActionOrder() {
        contextActionOrder = new LinkedList<SeatPosition>();

        List<SeatPosition> tablesizeActionOrder = ACTION_ORDER;
        if (tablesize == TableSize.TWO) {
            tablesizeActionOrder = new ArrayList<SeatPosition>(Arrays.asList(SeatPosition.BB, SeatPosition.SB));
        }

        contextActionOrder.add(heroSeatPosition);
        contextActionOrder.add(villainSeatPosition);

        final List<SeatPosition> actionOrder = tablesizeActionOrder;
        Collections.sort(contextActionOrder, new Comparator<SeatPosition>() {
            @Override
            public int compare(SeatPosition lhs, SeatPosition rhs) {
                return Integer.valueOf(actionOrder.indexOf(lhs)).compareTo(actionOrder.indexOf(rhs));
            }
        });

        actionMovesToNextSeat();
    }

    private void actionMovesToNextSeat() {
        actionOn = contextActionOrder.removeFirst();
        contextActionOrder.addLast(actionOn);
    }

    /**
     * A call's amount is recomputed as the last actor's latest amount minus the actor's own latest
     * amount, with no earlier event counting as zero; an all-in records the full starting stack.
     * Example: villain bets 10 and hero has not acted, so the call is 10. Any amount passed in is
     * ignored for these two types.
     */
    public LineActionEvent recordAction(LinePlayerActionType actionType, BigDecimal betAmount) {
        if (actionType == LinePlayerActionType.CALL) {
            LineActionEvent lastAction = actions.getLast();
            SeatPosition lastActor = lastAction.getSeatPosition();

            Map<SeatPosition, BigDecimal> amountInPotBySeatPosition = getAmountInPotBySeatPosition();
            BigDecimal lastActorAmount = amountInPotBySeatPosition.get(lastActor);
            BigDecimal actionOnAmount = amountInPotBySeatPosition.get(actionOn);

            actionOnAmount = (actionOnAmount == null) ? new BigDecimal(0) : actionOnAmount;
            betAmount = lastActorAmount.subtract(actionOnAmount);
        } else  if (actionType == LinePlayerActionType.ALLIN) {
            betAmount = effectiveStacksizeAtStartOfStreet;
        }

        String seatPlayerLabel = seatPositionToPlayerLabel.get(actionOn);
        LineActionEvent actionEvent = new LineActionEvent(temporaryActionId++, actionOn, actionType, betAmount, seatPlayerLabel, null);
        actions.addLast(actionEvent);
        // Passing the turn after storing the event keeps actionOn on whoever must act at the next
        // getNextLineActionEvent call.
        actionMovesToNextSeat();
        return actionEvent;
    }

    private Map<SeatPosition, BigDecimal> getAmountInPotBySeatPosition() {
        Map<SeatPosition, BigDecimal> amountInPotBySeatPosition = new HashMap<SeatPosition, BigDecimal>();
        for (LineActionEvent event : actions) {
            amountInPotBySeatPosition.put(event.getSeatPosition(), event.getAmount());
        }
        return amountInPotBySeatPosition;
    }

    /**
     * Removes the given action and every one recorded after it, which works because ids grow in
     * recording order. With none left, the seat order is rebuilt from scratch. Otherwise the
     * rotation turns until the seat of the last remaining action is on, then moves once more so
     * the other seat acts next.
     */
    public void deleteAction(Long actionId) {
        Iterator<LineActionEvent> iterator = actions.iterator();
        while (iterator.hasNext()) {
            LineActionEvent event = iterator.next();
            if (event.getId() >= actionId) {
                iterator.remove();
            }
        }

        if (actions.isEmpty()) {
            createContextActionOrder();
            return;
        }

        SeatPosition mostRecentActionSeatPosition = actions.getLast().getSeatPosition();
        boolean actionOnMostRecentSeatPosition = true;
        while (actionOnMostRecentSeatPosition) {
            actionMovesToNextSeat();
            if (actionOn.equals(mostRecentActionSeatPosition)) {
                actionOnMostRecentSeatPosition = false;
                actionMovesToNextSeat();
            }
        }
    }
}
