/*
 * Models one analysed hand from the flop onward: starting pot, effective stack, table size, hero
 * and villain, plus an optional flop, turn and river that each carry their own action. Pot sizes
 * are built by chaining: the flop pot is the starting pot plus the flop action, then the turn and
 * river each add their own action. The effective stack at the start of a street subtracts each
 * player's share of what went in before it. Completeness checks chain the same way, each street
 * requiring the earlier ones, and the metadata lines dump the whole state for bug reports.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Line implements BugReportable {

    private Long id;
    private Date createdOn;

    /**
     * Nine-handed unless set otherwise; within this class it is only reported in the metadata.
     */
    private TableSize tablesize = TableSize.NINE;
    private BigDecimal startingPot;
    private BigDecimal effectiveStacksize;
    private LineHero hero;
    private LineVillain villain;

    private LineFlop flop;
    private LineTurn turn;
    private LineRiver river;

    /**
     * Hero and villain start as empty objects, so the completeness checks can read the villain's
     * ranges without a null check.
     */
    public Line() {
        hero = new LineHero();
        villain = new LineVillain();
    }

    /**
     * Chains to the no-argument constructor so hero and villain are created here too.
     */
    public Line(Long id, Date createdOn) {
        this();
        this.id = id;

        this.createdOn = createdOn;
    }

    public LineRiver getRiver() {
        return river;
    }

    /**
     * Stamps the river with this line's current id, as setTurn and setFlop do, so the id should be
     * set before any street; passing null fails on that call.
     */
    public void setRiver(LineRiver river) {
        this.river = river;
        this.river.setLineId(getId());
    }

    public LineTurn getTurn() {
        return turn;
    }

    public void setTurn(LineTurn turn) {
        this.turn = turn;
        this.turn.setLineId(getId());
    }

    public LineFlop getFlop() {
        return flop;
    }

    public void setFlop(LineFlop flop) {
        this.flop = flop;
        this.flop.setLineId(getId());
    }

    public TableSize getTablesize() {
        return tablesize;
    }

    public void setTablesize(TableSize tablesize) {
        this.tablesize = tablesize;
    }

    public BigDecimal getStartingPot() {
        return startingPot;
    }

    public void setStartingPot(BigDecimal startingPot) {
        this.startingPot = startingPot;
    }

    public BigDecimal getEffectiveStacksize() {
        return effectiveStacksize;
    }

    public void setEffectiveStacksize(BigDecimal effectiveStacksize) {
        this.effectiveStacksize = effectiveStacksize;
    }

    public LineHero getHero() {
        return hero;
    }

    public void setHero(LineHero hero) {
        this.hero = hero;
    }

    public LineVillain getVillain() {
        return villain;
    }

    public void setVillain(LineVillain villain) {
        this.villain = villain;
    }

    // ###########################################################################
    // BaseData
    // ###########################################################################
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    // ###########################################################################
    // Information
    // ###########################################################################
    public boolean isFlopComplete() {
        // The flop is complete when all three board cards are filled in and villain has a flop
        // range.
        return getFlop() != null &&
                getFlop().getBoardCard1().isComplete() &&
                getFlop().getBoardCard2().isComplete() &&
                getFlop().getBoardCard3().isComplete()
                && getVillain().getFlopRange() != null;
    }

    public boolean isTurnComplete() {
        return isFlopComplete() &&
                getTurn() != null &&
                getTurn().getBoardCard4().isComplete() && getVillain().getTurnRange() != null;
    }

    public boolean isRiverComplete() {
        return isFlopComplete() && isTurnComplete() &&
                getRiver() != null && getRiver().getBoardCard5().isComplete() && getVillain().getRiverRange() != null;
    }

    /**
     * A flop or turn ends the line only when its own finished flag is set, while any river that is
     * present ends it regardless of its flag.
     */
    public boolean isFinished() {
        if (getFlop() != null && getFlop().isFinished()) {
            return true;
        }
        if (getTurn() != null && getTurn().isFinished()) {
            return true;
        }
        if (getRiver() != null) {
            return true;
        }
        return false;
    }

    public BigDecimal getEffectiveStacksizeAtStartOfFlop() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getStartingPot());
    }

    public BigDecimal getEffectiveStacksizeAtStartOfTurn() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getFlopPotSize());
    }

    public BigDecimal getEffectiveStacksizeAtStartOfRiver() {
        return getEffectiveStacksizeFromPotAtStartOfStreet(getTurnPotSize());
    }

    /**
     * Splits what went into the pot after the starting pot evenly between the players, rounded
     * half-up to 2 places, and subtracts that from the starting effective stack. Example: starting
     * pot 10, pot at street start 30 and stack 100 give (30 − 10) / 2 = 10.00, leaving 90.00.
     */
    private BigDecimal getEffectiveStacksizeFromPotAtStartOfStreet(BigDecimal potSizeAtStartOfStreet) {
        BigDecimal amountSubtractedEachPlayer = potSizeAtStartOfStreet.subtract(startingPot).divide(new BigDecimal(getPlayerCount()), 2, BigDecimal.ROUND_HALF_UP);
        return effectiveStacksize.subtract(amountSubtractedEachPlayer);
    }

    /**
     * Needs a flop with an action; the turn and river sizes build on this, so they need every
     * earlier street as well.
     */
    public BigDecimal getFlopPotSize() {
        return getStartingPot().add(getFlop().getAdditionalPotSize());
    }

    public BigDecimal getTurnPotSize() {
        return getFlopPotSize().add(getTurn().getAdditionalPotSize());
    }

    public BigDecimal getRiverPotSize() {
        return getTurnPotSize().add(getRiver().getAdditionalPotSize());
    }

    /**
     * Fixed at two, so each per-street share assumes a heads-up pot.
     */
    private int getPlayerCount() {
        return 2;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> metaDataLines = new ArrayList<String>();

        metaDataLines.add("createdOn : " + createdOn);
        metaDataLines.add("tablesize : " + tablesize);
        metaDataLines.add("startingPot : " + startingPot);
        metaDataLines.add("effectiveStacksize : " + effectiveStacksize);

        metaDataLines.add("hero: " + hero);
        metaDataLines.add("villain: " + villain);

        metaDataLines.add("flop: " + flop);
        metaDataLines.add("turn: " + turn);
        metaDataLines.add("river: " + river);

        return metaDataLines;
    }

    @Override
    public String getLabel() {
        return "Line Check";
    }

}
