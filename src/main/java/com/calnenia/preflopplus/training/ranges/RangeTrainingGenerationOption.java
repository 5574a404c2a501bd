/*
 * Holds the range trainer's selection: lists of actions, stack sizes, table sizes and positions,
 * plus a chosen range and a marginal-calls flag that are set later. The constructors copy the
 * passed lists, so the caller's lists stay unchanged. The getters hand out the option's own lists
 * for editing. ensureOptionsSetCorrectly refills any list that editing left empty, so each list
 * ends with at least one entry.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.Range;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the range trainer quizzes: one range and the spots of it that match the selected actions,
 * stack sizes, table sizes and hero positions. All lists are copies the screens may edit.
 */
public class RangeTrainingGenerationOption implements Serializable {

    private final List<HeroAction> selectedHeroActions;
    private final List<Integer> selectedStacksizes;
    private final List<Integer> selectedTablesizes;
    private final List<HeroPosition> selectedHeroPositions;
    /**
     * Null until setSelectedRange is called; marginalCalls starts false.
     */
    private Range selectedRange;
    private boolean marginalCalls;

    public RangeTrainingGenerationOption(List<HeroAction> heroActions, List<Integer> stacksizes, List<Integer> tablesizes, List<HeroPosition> heroPositions) {
        this.selectedHeroActions = new ArrayList<>(heroActions);
        this.selectedStacksizes = new ArrayList<>(stacksizes);
        this.selectedTablesizes = new ArrayList<>(tablesizes);
        this.selectedHeroPositions = new ArrayList<>(heroPositions);
    }

    public RangeTrainingGenerationOption(List<Integer> stacksizes, List<Integer> tablesizes, List<HeroPosition> heroPositions) {
        // Without an action list, every HeroAction is selected.
        this(Arrays.asList(HeroAction.values()), stacksizes, tablesizes, heroPositions);
    }

    /**
     * Refills emptied lists: every in-built stack and table size, every position, and for actions
     * only OPEN, the action every user may train.
     */
    public void ensureOptionsSetCorrectly() {
        // Each list is refilled on its own; a non-empty list is left as it is, whatever values it
        // holds.
        if (selectedStacksizes.isEmpty()) {
            for (InBuiltRangeStacksizes stacksize : InBuiltRangeStacksizes.values()) {
                // Stores each in-built stack size as its big-blind count, in enum order.
                selectedStacksizes.add(stacksize.getBbs());
            }
        }
        if (selectedTablesizes.isEmpty()) {
            for (InBuiltRangeTablesizes tablesize : InBuiltRangeTablesizes.values()) {
                // Stores each in-built table size as its player count, in enum order.
                selectedTablesizes.add(tablesize.getPlayers());
            }
        }
        if (selectedHeroPositions.isEmpty()) {
            selectedHeroPositions.addAll(Arrays.asList(HeroPosition.values()));
        }
        if (selectedHeroActions.isEmpty()) {
            selectedHeroActions.add(HeroAction.OPEN);
        }
    }

    public List<HeroAction> getSelectedHeroActions() {
        return selectedHeroActions;
    }

    public List<Integer> getSelectedStacksizes() {
        return selectedStacksizes;
    }

    public List<Integer> getSelectedTablesizes() {
        return selectedTablesizes;
    }

    public List<HeroPosition> getSelectedHeroPositions() {
        return selectedHeroPositions;
    }

    public Range getSelectedRange() {
        return selectedRange;
    }

    public void setSelectedRange(Range selectedRange) {
        this.selectedRange = selectedRange;
    }

    public boolean isMarginalCalls() {
        return marginalCalls;
    }

    public void setMarginalCalls(boolean marginalCalls) {
        this.marginalCalls = marginalCalls;
    }
}
