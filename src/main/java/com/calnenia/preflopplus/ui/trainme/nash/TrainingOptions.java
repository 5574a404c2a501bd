/*
 * Holds the Nash trainer's filter as five sets of enum values plus one flag. Both constructors
 * fill fresh HashSets, so duplicate entries collapse and list order is lost. Each getter hands out
 * the same set object, so a change made through it shows in every later read of these options.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The spots the Nash trainer draws from. The getters return the live sets, so the option buttons
 * edit them in place.
 */
public class TrainingOptions implements Serializable {

    private final Set<ShoveOrCall> shoveOrCalls;
    private final Set<Ante> antes;
    private final Set<TableSize> tableSizes;
    private final Set<SeatPosition> seatPositions;
    /**
     * Set at its declaration, so it starts with every value whichever constructor runs; no
     * constructor takes it, and it can only be narrowed through the set getStacksizeRanges
     * returns.
     */
    private final Set<EffectiveStacksizeRange> stacksizeRanges = new HashSet<>(Arrays.asList(EffectiveStacksizeRange.values()));
    /**
     * Starts false; only setMarginalSpotsOnly changes it.
     */
    private boolean marginalSpotsOnly;

    /**
     * Every spot.
     */
    public TrainingOptions() {
        // Passes every value of each enum, so all four sets start full.
        this(Arrays.asList(ShoveOrCall.values()), Arrays.asList(Ante.values()), Arrays.asList(TableSize.values()),
                Arrays.asList(SeatPosition.values()));
    }

    /**
     * The lists are copied, so editing the options never changes the caller's lists. Every stack band
     * is included.
     */
    public TrainingOptions(List<ShoveOrCall> shoveOrCalls, List<Ante> antes, List<TableSize> tableSizes, List<SeatPosition> seatPositions) {
        // HashSet drops duplicates, so a list naming the same value twice gives a one-element set;
        // a null list throws NullPointerException here.
        this.shoveOrCalls = new HashSet<>(shoveOrCalls);
        this.antes = new HashSet<>(antes);
        this.tableSizes = new HashSet<>(tableSizes);
        this.seatPositions = new HashSet<>(seatPositions);
    }

    public Set<ShoveOrCall> getShoveOrCalls() {
        return shoveOrCalls;
    }

    public Set<Ante> getAntes() {
        return antes;
    }

    public Set<TableSize> getTableSizes() {
        return tableSizes;
    }

    public Set<SeatPosition> getSeatPositions() {
        return seatPositions;
    }

    public Set<EffectiveStacksizeRange> getStacksizeRanges() {
        return stacksizeRanges;
    }

    public boolean isMarginalSpotsOnly() {
        return marginalSpotsOnly;
    }

    public void setMarginalSpotsOnly(boolean marginalSpotsOnly) {
        this.marginalSpotsOnly = marginalSpotsOnly;
    }
}
