/*
 * Holds one line's flop: three board cards, the betting action on it and a finished flag, linked
 * to its line by id.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

/**
 * This is a holder class for flop info
 */
public class LineFlop {
    //===========================================================================
    // FIELDS
    //===========================================================================
    private Long id;
    /**
     * Set by Line.setFlop from the owning line's id.
     */
    private Long lineId;
    /**
     * Read by Line.isFinished; a finished flop ends the whole line.
     */
    private boolean finished;

    /**
     * Each board card starts as an empty card, so the completeness check in Line can call
     * isComplete without a null check, unless a constructor or setter supplies null.
     */
    private PreflopCard boardCard1 = new PreflopCard();
    private PreflopCard boardCard2 = new PreflopCard();
    private PreflopCard boardCard3 = new PreflopCard();

    /**
     * Not set by either constructor, so it must be assigned before the additional pot size is
     * asked for.
     */
    private LineAction action;

    //===========================================================================
    // CONSTRUCTOR
    //===========================================================================
    public LineFlop() {
    }

    /**
     * Takes every field but the action, which callers supply separately through setAction.
     */
    public LineFlop(Long id, Long lineId, PreflopCard boardCard1, PreflopCard boardCard2,
                    PreflopCard boardCard3, boolean finished) {
        this.finished = finished;
        this.id = id;
        this.lineId = lineId;
        this.boardCard1 = boardCard1;
        this.boardCard2 = boardCard2;
        this.boardCard3 = boardCard3;
    }

    //===========================================================================
    // PUBLIC
    //===========================================================================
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

    /**
     * Includes the action, whose own text lists every event.
     */
    @Override
    public String toString() {
        return "LineFlop{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", finished=" + finished +
                ", boardCard1=" + boardCard1 +
                ", boardCard2=" + boardCard2 +
                ", boardCard3=" + boardCard3 +
                ", action=" + action +
                '}';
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

    public PreflopCard getBoardCard1() {
        return boardCard1;
    }

    public void setBoardCard1(PreflopCard boardCard1) {
        this.boardCard1 = boardCard1;
    }

    public PreflopCard getBoardCard2() {
        return boardCard2;
    }

    public void setBoardCard2(PreflopCard boardCard2) {
        this.boardCard2 = boardCard2;
    }

    public PreflopCard getBoardCard3() {
        return boardCard3;
    }

    public void setBoardCard3(PreflopCard boardCard3) {
        this.boardCard3 = boardCard3;
    }

    /**
     * The pot this flop's action added, as summed by LineAction; Line adds it to the starting pot
     * to get the flop pot.
     */
    public BigDecimal getAdditionalPotSize() {
        return action.getAdditionalPot();
    }
}
