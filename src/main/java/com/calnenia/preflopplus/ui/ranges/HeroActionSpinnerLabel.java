/*
 * Pairs a HeroAction with its display text for a spinner. toString returns the label, so an
 * adapter that renders items through toString shows the label.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.HeroAction;

import java.util.Objects;

public class HeroActionSpinnerLabel {

    private final HeroAction heroAction;
    private final String label;

    public HeroActionSpinnerLabel(HeroAction heroAction, String label) {
        this.heroAction = heroAction;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on heroAction. Two instances with the same action and different
        // labels are equal, and hashCode hashes that same field to match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeroActionSpinnerLabel that = (HeroActionSpinnerLabel) o;
        return heroAction == that.heroAction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(heroAction);
    }
}
