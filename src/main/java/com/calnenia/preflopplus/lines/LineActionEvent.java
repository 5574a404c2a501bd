package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;

/**
 * One action of a street. The amount is the seat's running total on the street, except that a
 * call carries the chips it adds.
 */
public class LineActionEvent {

    private final Long id;
    private final SeatPosition seatPosition;
    private final LinePlayerActionType actionType;
    private final BigDecimal amount;
    private final String playerLabel;
    /**
     * The stored street action this event belongs to; null until it is saved.
     */
    private final Long lineActionId;

    public LineActionEvent(Long id, SeatPosition seatPosition, LinePlayerActionType actionType, BigDecimal amount, String playerLabel, Long lineActionId) {
        this.id = id;
        this.seatPosition = seatPosition;
        this.actionType = actionType;
        this.amount = amount;
        this.playerLabel = playerLabel;
        this.lineActionId = lineActionId;
    }

    public Long getId() {
        return id;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public LinePlayerActionType getActionType() {
        return actionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPlayerLabel() {
        return playerLabel;
    }

    public Long getLineActionId() {
        return lineActionId;
    }

    @Override
    public String toString() {
        return "LineActionEvent{" +
                "id=" + id +
                ", seatPosition=" + seatPosition +
                ", actionType=" + actionType +
                ", amount=" + amount +
                ", playerLabel='" + playerLabel + '\'' +
                '}';
    }
}
