/*
 * Holds one line's river: the fifth board card, the action on it and a finished flag, tied to its
 * line by id.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

public class LineRiver {

    private Long id;
    /**
     * Set by Line.setRiver from the owning line's id.
     */
    private Long lineId;
    private boolean finished;

    /**
     * Starts as an empty card, so Line can check whether it is complete without a null check.
     */
    private PreflopCard boardCard5 = new PreflopCard();

    /**
     * Not set by either constructor; getAdditionalPotSize needs it assigned first.
     */
    private LineAction action;

    public LineRiver() {
    }

    public LineRiver(Long id, Long lineId, PreflopCard boardCard5, boolean finished) {
        this.finished = finished;
        this.id = id;
        this.lineId = lineId;
        this.boardCard5 = boardCard5;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public LineAction getAction() {
        return action;
    }

    public void setAction(LineAction action) {
        this.action = action;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public PreflopCard getBoardCard5() {
        return boardCard5;
    }

    public void setBoardCard5(PreflopCard boardCard5) {
        this.boardCard5 = boardCard5;
    }

    /**
     * What the river action added, which Line adds to the turn pot to give the river pot.
     */
    public BigDecimal getAdditionalPotSize() {
        return this.action.getAdditionalPot();
    }

    @Override
    public String toString() {
        return "LineRiver{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", finished=" + finished +
                ", boardCard5=" + boardCard5 +
                ", action=" + action +
                '}';
    }
}
