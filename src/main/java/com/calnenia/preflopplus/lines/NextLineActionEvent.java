package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.util.List;
import java.util.Map;

/**
 * Who acts next on a street, what they may do and how each action's amount is checked. No
 * available actions means the street is over.
 */
public class NextLineActionEvent {

    private final List<LinePlayerActionType> availableActionTypes;
    private final SeatPosition actionOn;
    private final String playerLabel;
    private final Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators;

    public NextLineActionEvent(List<LinePlayerActionType> availableActionTypes, SeatPosition actionOn, String playerLabel,
                               Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators) {
        this.availableActionTypes = availableActionTypes;
        this.actionOn = actionOn;
        this.playerLabel = playerLabel;
        this.amountValidators = amountValidators;
    }

    public List<LinePlayerActionType> getAvailableActionTypes() {
        return availableActionTypes;
    }

    public SeatPosition getActionOn() {
        return actionOn;
    }

    public String getPlayerLabel() {
        return playerLabel;
    }

    public LineActionBetAmountValidator getAmountValidator(LinePlayerActionType actionType) {
        return amountValidators.get(actionType);
    }
}
