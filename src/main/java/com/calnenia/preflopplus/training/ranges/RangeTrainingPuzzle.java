/*
 * Holds one range-training question: where hero sits, what has been bet, the hand asked about, the
 * whole answer chart and which answers count as right. RangeTrainingInitializer fills it, and
 * screens read it through the getters. getMetadataLines writes the spot, the bets and the answer
 * for a bug report. The constructor keeps the given lists and map without copying them, so later
 * changes to them show through the getters.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * "Do you take the hero action with this hand?" for one spot of a range. An answer is right when
 * the correct decisions hold it: both are right for a hand the range plays only sometimes.
 */
public class RangeTrainingPuzzle implements BugReportable {

    /**
     * Bet sizes in big blinds at scale 1; bets on the table use the same scale.
     */
    public static final BigDecimal BET_SIZES_SMALL_BLIND = new BigDecimal("0.5");
    /**
     * A BigDecimal built from a string keeps the written scale, so "1.0" has scale 1.
     * BigDecimal.equals also compares scale, which makes 1.0 and 1 unequal.
     */
    public static final BigDecimal BET_SIZES_BIG_BLIND = new BigDecimal("1.0");
    public static final BigDecimal BET_SIZES_OPEN = new BigDecimal("2.5");
    public static final BigDecimal BET_SIZES_REJAM = new BigDecimal("7.5");

    private final HeroPosition heroPosition;
    private final int tableSize;
    private final HeroAction heroAction;
    private final List<VillainPosition> villainPositions;
    /**
     * When built by RangeTrainingInitializer, these are the seats of villainPositions, in the same
     * order.
     */
    private final Collection<SeatPosition> villainSeats;
    /**
     * RangeTrainingInitializer passes the spot's stacksize for both this and heroStacksize.
     */
    private final Integer baseStacksize;
    private final int heroStacksize;
    /**
     * Chips in front of each seat, in big blinds at scale 1. A seat with no entry has put nothing
     * in.
     */
    private final Map<SeatPosition, BigDecimal> bets;
    private final NashHand targetHand;
    /**
     * One cell per NashHand, in NashHand.values() order, each with its decision and frequency.
     */
    private final List<NashCellForRangePuzzle> nashCells;
    private final String rangeName;
    /**
     * One entry, or both ACTION and FOLD for a hand the range plays at a frequency between 0 and
     * 100.
     */
    private final List<RangeTrainingDecision> correctDecision;

    public RangeTrainingPuzzle(HeroPosition heroPosition, int tableSize, HeroAction heroAction, List<VillainPosition> villainPositions,
                               Collection<SeatPosition> villainSeats, Integer baseStacksize, int heroStacksize,
                               Map<SeatPosition, BigDecimal> bets, NashHand targetHand, List<NashCellForRangePuzzle> nashCells,
                               String rangeName, List<RangeTrainingDecision> correctDecision) {
        this.heroPosition = heroPosition;
        this.tableSize = tableSize;
        this.heroAction = heroAction;
        this.villainPositions = villainPositions;
        this.villainSeats = villainSeats;
        this.baseStacksize = baseStacksize;
        this.heroStacksize = heroStacksize;
        this.bets = bets;
        this.targetHand = targetHand;
        this.nashCells = nashCells;
        this.rangeName = rangeName;
        this.correctDecision = correctDecision;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public int getTableSize() {
        return tableSize;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public Collection<SeatPosition> getVillainSeats() {
        return villainSeats;
    }

    public Integer getBaseStacksize() {
        return baseStacksize;
    }

    public int getHeroStacksize() {
        return heroStacksize;
    }

    public Map<SeatPosition, BigDecimal> getBets() {
        return bets;
    }

    public NashHand getTargetHand() {
        return targetHand;
    }

    public List<NashCellForRangePuzzle> getNashCells() {
        return nashCells;
    }

    public String getRangeName() {
        return rangeName;
    }

    public List<RangeTrainingDecision> getCorrectDecision() {
        return correctDecision;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        // These lines rely on the toString of the enums, the list and the map, so their text
        // changes with those.
        lines.add("range: " + rangeName + ", action: " + heroAction + ", hero: " + heroPosition + ", villains: " + villainPositions);
        lines.add("table: " + tableSize + ", stack: " + baseStacksize + ", bets: " + bets);
        lines.add("hand: " + targetHand + ", correct: " + correctDecision);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Range training puzzle";
    }
}
