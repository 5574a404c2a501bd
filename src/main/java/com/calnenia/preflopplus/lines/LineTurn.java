/*
 * Holds one turn step of a line as a plain mutable bean: the fourth board card, the action taken
 * on it, the owning line's id and a finished flag. The pot increase it reports is read through
 * from the attached action, so a LineAction must be set before getAdditionalPotSize is called.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

public class LineTurn {

    private Long id;

    private Long lineId;

    private boolean finished;

    /**
     * Starts as a fresh card rather than null, so a turn built with the no-argument constructor
     * has a card to read; the four-argument constructor replaces it with whatever is passed, null
     * included.
     */
    private PreflopCard boardCard4 = new PreflopCard();

    private LineAction action;

    public LineTurn() {
    }

    public LineTurn(final Long id, final Long lineId, final PreflopCard boardCard4, final boolean finished) {
        this.finished = finished;
        this.id =  id;
        this.lineId = lineId;
        this.boardCard4 = boardCard4;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    public LineAction getAction() {
        return action;
    }

    public void setAction(final LineAction action) {
        this.action = action;
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(final Long lineId) {
        this.lineId = lineId;
    }

    public PreflopCard getBoardCard4() {
        return boardCard4;
    }

    public void setBoardCard4(final PreflopCard boardCard4) {
        this.boardCard4 = boardCard4;
    }

    /**
     * Delegates with no null check, so calling this while action is still unset, as after either
     * constructor, throws NullPointerException.
     */
    public BigDecimal getAdditionalPotSize() {
        return action.getAdditionalPot();
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("LineTurn{");
        stringBuilder.append("id=").append(id);
        stringBuilder.append(", finished=").append(finished);
        stringBuilder.append(", lineId=").append(lineId);
        stringBuilder.append(", boardCard4=").append(boardCard4);
        stringBuilder.append(", action=").append(action);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
