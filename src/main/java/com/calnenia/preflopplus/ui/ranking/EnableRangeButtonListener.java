package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

/**
 * A player's card slot was selected: the ranges box becomes usable and opens the range picker.
 */
class EnableRangeButtonListener implements CardSelectedListener {

    private final View rangesBox;
    private final View.OnClickListener rangeButtonClickedListener;

    EnableRangeButtonListener(View rangesBox, View.OnClickListener rangeButtonClickedListener) {
        this.rangesBox = rangesBox;
        this.rangeButtonClickedListener = rangeButtonClickedListener;
    }

    @Override
    public void onSelected() {
        rangesBox.setEnabled(true);
        rangesBox.setAlpha(1f);
        rangesBox.setOnClickListener(rangeButtonClickedListener);
    }

    @Override
    public void onUnselected() {
        // The next selected slot decides the state of the box.
    }
}
