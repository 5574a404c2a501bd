package com.calnenia.preflopplus.ui.nash;

/**
 * Where the chart's filter options end up: inline under the chart, or in a slider at the bottom.
 * Each needs its own space under the chart.
 */
enum ResolvedFilterOptionsDisplayType {

    SLIDER(150),
    INLINE(330);

    private final int requiredBottomScreenSpaceInDp;

    ResolvedFilterOptionsDisplayType(int requiredBottomScreenSpaceInDp) {
        this.requiredBottomScreenSpaceInDp = requiredBottomScreenSpaceInDp;
    }

    int getRequiredBottomScreenSpaceInDp() {
        return requiredBottomScreenSpaceInDp;
    }
}
