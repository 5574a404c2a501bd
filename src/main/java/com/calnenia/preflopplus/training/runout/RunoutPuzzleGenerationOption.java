/*
 * Serializable, mutable choice of what hero and villain each hold in a generated runout puzzle;
 * both sides start as ALL_SPOT, so a hand or a range is picked at random for each.
 */
package com.calnenia.preflopplus.training.runout;

import java.io.Serializable;

public class RunoutPuzzleGenerationOption implements Serializable {

    private RunoutGenerationOptionSpot hero = RunoutGenerationOptionSpot.ALL_SPOT;
    private RunoutGenerationOptionSpot villain = RunoutGenerationOptionSpot.ALL_SPOT;

    public RunoutGenerationOptionSpot getHero() {
        return hero;
    }

    public void setHero(RunoutGenerationOptionSpot hero) {
        this.hero = hero;
    }

    public RunoutGenerationOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(RunoutGenerationOptionSpot villain) {
        this.villain = villain;
    }
}
