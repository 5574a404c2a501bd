package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import java.util.List;

/**
 * A tapped hole-card slot: like a board slot, and its player becomes the selected range toggle,
 * which the ranges box then edits.
 */
class PlayerCardContainerClickedListener extends CardContainerClickedListener {

    private final EquityRangeToggleContainer own;

    PlayerCardContainerClickedListener(EquityCardToggleContainer target, List<EquityCardToggleContainer> cardToggleContainers,
                                       CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener, List<EquityRangeToggleContainer> rangeToggleContainers,
                                       EquityRangeToggleContainer own) {
        super(target, cardToggleContainers, keyboardToggleListener, rangeToggleContainers);
        this.own = own;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        own.setSelected(true);
    }
}
