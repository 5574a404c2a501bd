package com.calnenia.preflopplus.nash;

import java.util.List;

/**
 * The villain and hero seats a chart or range screen offers for its current selection.
 */
public class AvailableOptions {

    private final List<VillainPosition> villainPositions;
    private List<HeroPosition> heroPositions;
    private final boolean multiVillain;

    public AvailableOptions(List<VillainPosition> villainPositions, List<HeroPosition> heroPositions, boolean multiVillain) {
        this.villainPositions = villainPositions;
        this.heroPositions = heroPositions;
        this.multiVillain = multiVillain;
    }

    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public List<HeroPosition> getHeroPositions() {
        return heroPositions;
    }

    public void setHeroPositions(List<HeroPosition> heroPositions) {
        this.heroPositions = heroPositions;
    }

    public boolean isMultiVillain() {
        return multiVillain;
    }

    /**
     * True when other offers the same villains in the same order; false for null.
     */
    public boolean isVillainSame(AvailableOptions other) {
        return other != null && villainPositions.equals(other.villainPositions);
    }
}
