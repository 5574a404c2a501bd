package com.calnenia.preflopplus.ui.renderer;

/**
 * Where a seat starts on the table image, given in percent of its width and height and returned
 * as fractions: (50, 62) is half across and 62% down.
 */
public class SeatLocationCoOrdinates {

    private final float startXPercent;
    private final float startYPercent;

    public SeatLocationCoOrdinates(float startXPercent, float startYPercent) {
        this.startXPercent = startXPercent;
        this.startYPercent = startYPercent;
    }

    public float getStartXPercent() {
        return startXPercent / 100f;
    }

    public float getStartYPercent() {
        return startYPercent / 100f;
    }
}
