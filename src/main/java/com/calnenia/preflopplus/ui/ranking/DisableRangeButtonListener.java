package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

/**
 * A board slot was selected: board cards have no range, so the ranges box is disabled and dimmed.
 */
class DisableRangeButtonListener implements CardSelectedListener {

    private final View rangesBox;

    DisableRangeButtonListener(View rangesBox) {
        this.rangesBox = rangesBox;
    }

    @Override
    public void onSelected() {
        rangesBox.setEnabled(false);
        rangesBox.setAlpha(0.4f);
    }

    @Override
    public void onUnselected() {
        // The next selected slot decides the state of the box.
    }
}
