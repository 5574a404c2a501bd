/*
 * Holds one range chart screen's current selection as plain nullable fields, plus a villain list
 * that is changed in place and never replaced. copyFor branches a state into an independent one
 * for another hero action. Nothing is validated: each field stays null, and the list empty, until
 * it is set.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The spot selected on a range chart screen: table size, stack size, hero action and seat, and
 * the villain seats (kept in selection order).
 */
public class ShowRangeState {

    /**
     * Null until a hero action is chosen; copyFor replaces it while keeping the rest of the spot.
     */
    private HeroAction selectedHeroAction;
    /**
     * Boxed so that null can mean no table size picked yet; the same holds for the stack size
     * below.
     */
    private Integer selectedTablesize;
    private Integer selectedStacksize;
    private HeroPosition selectedHeroPosition;
    /**
     * Final, so every holder of getVillainPositions keeps seeing the current seats; only its
     * contents change.
     */
    private final List<VillainPosition> villainPositions = new ArrayList<>();

    /**
     * The same spot with another hero action; the villain list is copied, not shared.
     */
    public static ShowRangeState copyFor(ShowRangeState state, HeroAction heroAction) {
        ShowRangeState copy = new ShowRangeState();
        copy.selectedHeroAction = heroAction;
        copy.selectedTablesize = state.selectedTablesize;
        copy.selectedStacksize = state.selectedStacksize;
        copy.selectedHeroPosition = state.selectedHeroPosition;
        // Copies the elements into the copy's own list, so adding or removing villains on either
        // state leaves the other alone; the positions themselves are the same objects.
        copy.villainPositions.addAll(state.villainPositions);
        return copy;
    }

    public HeroAction getSelectedHeroAction() {
        return selectedHeroAction;
    }

    public void setSelectedHeroAction(HeroAction selectedHeroAction) {
        this.selectedHeroAction = selectedHeroAction;
    }

    public Integer getSelectedTablesize() {
        return selectedTablesize;
    }

    public void setSelectedTablesize(Integer selectedTablesize) {
        this.selectedTablesize = selectedTablesize;
    }

    public Integer getSelectedStacksize() {
        return selectedStacksize;
    }

    public void setSelectedStacksize(Integer selectedStacksize) {
        this.selectedStacksize = selectedStacksize;
    }

    public HeroPosition getSelectedHeroPosition() {
        return selectedHeroPosition;
    }

    public void setSelectedHeroPosition(HeroPosition selectedHeroPosition) {
        this.selectedHeroPosition = selectedHeroPosition;
    }

    /**
     * The live list: callers add and remove villains on it.
     */
    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public void resetVillainPositions() {
        // Clears in place, so a list obtained earlier from getVillainPositions is emptied too.
        villainPositions.clear();
    }

    @Override
    public String toString() {
        return "ShowRangeState{" +
                "selectedHeroAction=" + selectedHeroAction +
                ", selectedTablesize=" + selectedTablesize +
                ", selectedStacksize=" + selectedStacksize +
                ", selectedHeroPosition=" + selectedHeroPosition +
                ", villainPositions=" + villainPositions +
                '}';
    }
}
