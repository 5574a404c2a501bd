/*
 * Immutable value object pairing a hand with the hero action it is drawn for, that action's color
 * and a frequency; everything is fixed in the constructor and exposed only through getters.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;

public class RenderedRangeOverlayAction {

    private final int color;
    /**
     * Stored exactly as passed in; the constructor does not check the range the name suggests.
     */
    private final int frequencyFromOneToHundred;
    private final NashHand selectedHand;
    private final HeroAction heroAction;

    public RenderedRangeOverlayAction(int color, int frequencyFromOneToHundred, NashHand selectedHand, HeroAction heroAction) {
        this.color = color;
        this.frequencyFromOneToHundred = frequencyFromOneToHundred;
        this.selectedHand = selectedHand;
        this.heroAction = heroAction;
    }

    public int getColor() {
        return color;
    }

    public int getFrequencyFromOneToHundred() {
        return frequencyFromOneToHundred;
    }

    public NashHand getSelectedHand() {
        return selectedHand;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }
}
