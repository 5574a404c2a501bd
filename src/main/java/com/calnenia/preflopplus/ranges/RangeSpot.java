/*
 * Holds one spot of a range: stack size, table size, hero position and action, villain positions,
 * and the set of selected hand cells with their frequencies. The cell set is created lazily by
 * getRangeSpotCells. Every hand method reads or changes that same live set, so edits go straight
 * into the spot. RangeSpotCell does not override equals, so addHand removes any existing cell for
 * the hand before adding, which keeps one cell per hand.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class RangeSpot implements Serializable {

    private static final long serialVersionUID = -7083645728378753493L;

    private Long id;
    private Long rangeId;

    private final int stacksize;
    private final HeroPosition heroPosition;
    private final HeroAction heroAction;
    private final int tablesize;

    private List<VillainPosition> villainPositions;
    /**
     * Can be null after construction; getRangeSpotCells replaces null with an empty set, so read
     * this field through that method.
     */
    private Set<RangeSpotCell> selectedHands;

    /**
     * Keeps the given list and set as they are, so later changes the caller makes to them show up
     * in the spot.
     */
    RangeSpot(Long id, Long rangeId, int stacksize, HeroPosition heroPosition, HeroAction heroAction, List<VillainPosition> villains, Set<RangeSpotCell> selectedHands, int tablesize) {
        this.tablesize = tablesize;
        this.heroAction = heroAction;
        this.id = id;
        this.rangeId = rangeId;
        this.stacksize = stacksize;
        this.heroPosition = heroPosition;
        this.villainPositions = villains;
        this.selectedHands = selectedHands;
    }

    /**
     * Copies the villain list and the cell set into new collections, so adding or removing hands
     * on the copy leaves the original's set alone. The RangeSpotCell objects themselves are
     * shared, and id and rangeId are kept. Reading the source through getRangeSpotCells gives it
     * an empty set if it had none.
     */
    public RangeSpot(RangeSpot rangeSpot) {
        this(rangeSpot.id,
                rangeSpot.rangeId,
                rangeSpot.stacksize,
                rangeSpot.heroPosition,
                rangeSpot.heroAction,
                new ArrayList<VillainPosition>(rangeSpot.villainPositions),
                new HashSet<RangeSpotCell>(rangeSpot.getRangeSpotCells()),
                rangeSpot.tablesize);
    }

    /**
     * Sums weighted combinations: each cell adds its frequency times 6 for a pair, 4 for suited
     * and 12 for offsuit. For example, AKs at 50% adds 2 and 77 at 100% adds 6. A hand that is
     * none of the three adds nothing.
     */
    public float calculateHandsForSelectedRange() {
        float totalHands = 0;
        for (RangeSpotCell nashHand : getRangeSpotCells()) {
            float percentage = nashHand.getFrequencyFrom0To1();
            if (nashHand.getHand().isPocketPair()) {
                totalHands += percentage * 6;
            } else if (nashHand.getHand().isSuited()) {
                totalHands += percentage * 4;
            } else if (nashHand.getHand().isOffsuit()) {
                totalHands += percentage * 12;
            }
        }
        return totalHands;
    }

    public int getTablesize() {
        return tablesize;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    public Long getId() {
        return id;
    }

    public int getStacksize() {
        return stacksize;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public RangeSpotCell getCellInRangeForHand(NashHand hand) {
        return getHand(hand);
    }

    /**
     * Logs the frequency as a percent; e.g. a cell at 0.5 logs 50.0%.
     */
    public boolean containsHand(NashHand hand) {
        RangeSpotCell foundHand = getHand(hand);
        if (foundHand != null) {
            PreFlopPlusLogger.i("==============> range hand frequency: [" + foundHand.getFrequencyFrom0To1() * 100 + "%]");
        }
        return foundHand != null;
    }

    /**
     * Does this spot contain the hand with exactly the given percentage
     *
     * @param percentage a number between 1-100
     */
    public boolean containsHandWithPercentage(NashHand hand, int percentage) {
        // Compares the whole-number frequency exactly, so a cell at 50 matches 50 but not 49 or
        // 51.
        RangeSpotCell foundHand = getHand(hand);
        return foundHand != null && foundHand.getFrequency() == percentage;
    }

    /**
     * Find the cell for the given hand
     *
     * @return the cell or null if the hand is not selected
     */
    public RangeSpotCell getHand(NashHand hand) {
        RangeSpotCell found = null;
        // Scans every cell without stopping early, so if several cells shared a hand, the last one
        // iterated is returned.
        for (RangeSpotCell cell : getRangeSpotCells()) {
            if (cell.getHand().equals(hand)) {
                found = cell;
            }
        }
        return found;
    }

    public void removeHand(NashHand hand) {
        // Removes through the iterator so the live set can change during the loop, and drops every
        // cell for the hand.
        Iterator<RangeSpotCell> iter = getRangeSpotCells().iterator();
        while (iter.hasNext()) {
            RangeSpotCell cell = iter.next();
            if (cell.getHand().equals(hand)) {
                iter.remove();
            }
        }
    }

    /**
     * Inserts the hand and removes one if it exists
     *
     * @param percentage a number between 1-100
     */
    public void addHand(NashHand hand, int percentage) {
        // The old cell must go first because cells compare by identity; otherwise the set would
        // keep two cells for one hand, e.g. the old one at 100 and the new one at 50.
        removeHand(hand);
        RangeSpotCell cell = new RangeSpotCell(hand, percentage);
        getRangeSpotCells().add(cell);
    }

    public void addAllHands(Set<NashHand> hands, int percentage) {
        for (NashHand handBundle : hands) {
            addHand(handBundle, percentage);
        }
    }

    public void removeAllHands(Set<NashHand> hands) {
        Iterator<RangeSpotCell> selectedHandsIter = getRangeSpotCells().iterator();
        while (selectedHandsIter.hasNext()) {
            RangeSpotCell nextHand = selectedHandsIter.next();
            // Matches by NashHand equality in one pass over the cells, instead of one removeHand
            // call per hand.
            if (hands.contains(nextHand.getHand())) {
                selectedHandsIter.remove();
            }
        }
    }

    public void clearHands() {
        getRangeSpotCells().clear();
    }

    /**
     * Returns a new set of the hands without their frequencies, so changing it does not change the
     * spot.
     */
    public Set<NashHand> getSelectedHands() {
        Set<NashHand> transformedHands = new HashSet<>();
        for (RangeSpotCell hand : getRangeSpotCells()) {
            transformedHands.add(hand.getHand());
        }
        return transformedHands;
    }

    /**
     * Returns the live set itself; the add, remove and clear methods rely on this to change the
     * spot.
     */
    public Set<RangeSpotCell> getRangeSpotCells() {
        if (selectedHands == null) {
            selectedHands = new HashSet<>();
        }
        return selectedHands;
    }

    @Override
    public String toString() {
        return "RangeSpot{" +
                "id=" + id +
                ", rangeId=" + rangeId +
                ", stacksize=" + stacksize +
                ", heroPosition=" + heroPosition +
                ", heroAction=" + heroAction +
                ", tablesize=" + tablesize +
                ", villainPositions=" + ArrayUtils.toString(villainPositions) +
                ", selectedHands=" + ArrayUtils.toString(getRangeSpotCells()) +
                '}';
    }
}
