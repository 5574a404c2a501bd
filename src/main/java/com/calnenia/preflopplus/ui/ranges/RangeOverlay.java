package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.HeroAction;

/**
 * A hero action drawn over the shown range: its colour, its place in the saved order and whether
 * it is drawn.
 */
public class RangeOverlay {

    private final HeroAction heroAction;
    private final int color;
    private final int order;
    private final boolean enabled;

    public RangeOverlay(HeroAction heroAction, int color, int order, boolean enabled) {
        this.heroAction = heroAction;
        this.color = color;
        this.order = order;
        this.enabled = enabled;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    public int getColor() {
        return color;
    }

    public int getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
