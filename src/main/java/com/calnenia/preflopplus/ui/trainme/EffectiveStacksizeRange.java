package com.calnenia.preflopplus.ui.trainme;

import com.calnenia.preflopplus.nash.EffectiveStacksize;

/**
 * A band of effective stacks in big blinds offered by the Nash trainer. A band holds the stacks from
 * its lower bound up to, but not including, its upper bound, so each stack falls in exactly one band.
 */
public enum EffectiveStacksizeRange {

    FIVE_TO_TEN(5, 10),
    TEN_TO_FIFTEEN(10, 15),
    FIFTEEN_TO_TWENTY(15, 20),
    TWENTY_TO_TWENTY_FIVE(20, 25),
    TWENTY_FIVE_TO_THIRTY(25, 30);

    private final int from;
    private final int to;

    EffectiveStacksizeRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * For example "5-10".
     */
    public String getLabel() {
        return from + "-" + to;
    }

    public boolean contains(EffectiveStacksize stacksize) {
        return stacksize.getStackSize() >= from && stacksize.getStackSize() < to;
    }
}
