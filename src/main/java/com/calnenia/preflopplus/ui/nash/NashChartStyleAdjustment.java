package com.calnenia.preflopplus.ui.nash;

import com.calnenia.preflopplus.R;

/**
 * Chart sizes for the push/fold chart: the height the chart needs and the text appearances of a
 * cell's hand label and probability at that size. The screen takes the largest one that fits.
 */
public enum NashChartStyleAdjustment {

    LARGE(420, R.style.nashChartCellHand_Large, R.style.nashChartCellProbability_Large),
    DEFAULT(360, R.style.nashChartCellHand_Default, R.style.nashChartCellProbability_Default),
    SMALL(300, R.style.nashChartCellHand_Small, R.style.nashChartCellProbability_Small);

    private final int chartHeightDp;
    private final int labelResourceId;
    private final int probabilityResourceId;

    NashChartStyleAdjustment(int chartHeightDp, int labelResourceId, int probabilityResourceId) {
        this.chartHeightDp = chartHeightDp;
        this.labelResourceId = labelResourceId;
        this.probabilityResourceId = probabilityResourceId;
    }

    /**
     * Declaration order is largest chart first.
     */
    public static NashChartStyleAdjustment[] valuesFromLargestChartToSmallest() {
        return values();
    }

    public int getChartHeightDp() {
        return chartHeightDp;
    }

    public int getLabelResourceId() {
        return labelResourceId;
    }

    public int getProbabilityResourceId() {
        return probabilityResourceId;
    }
}
