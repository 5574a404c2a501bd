package com.calnenia.preflopplus.ui.util.layouts;

/**
 * One coloured bar of a range cell: its colour and the fraction (0 to 1) of the cell it fills.
 */
public class RangeCellPercentageItem {

    private final int color;
    private final float percentage;

    public RangeCellPercentageItem(int color, float percentage) {
        this.color = color;
        this.percentage = percentage;
    }

    public int getColor() {
        return color;
    }

    public float getPercentage() {
        return percentage;
    }
}
