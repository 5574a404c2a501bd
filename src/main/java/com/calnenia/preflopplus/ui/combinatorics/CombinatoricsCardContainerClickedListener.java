/*
 * Reacts to a tap on one card slot. Every other selected slot is deselected, the tapped slot is
 * then selected, and the keyboard is refreshed for the tapped slot's card. The deselect loop runs
 * first so that, when the keyboard collects the cards of unselected slots, earlier selections are
 * counted as taken and only the target counts as being edited.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

/**
 * A tapped card slot becomes the only selected one (which opens the card picker) and the keyboard
 * follows its card.
 */
class CombinatoricsCardContainerClickedListener implements View.OnClickListener {

    private final CombinatoricsCardToggleContainer target;
    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener;

    CombinatoricsCardContainerClickedListener(CombinatoricsCardToggleContainer target, List<CombinatoricsCardToggleContainer> cardToggleContainers,
                                              CombinatoricsCardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener) {
        this.target = target;
        this.cardToggleContainers = cardToggleContainers;
        this.keyboardToggleListener = keyboardToggleListener;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            // Skipping the target avoids toggling it off and on again, so tapping a slot that is
            // already selected only refreshes the keyboard.
            if (container != target && container.isSelected()) {
                container.setSelected(false);
            }
        }
        target.setSelected(true);
        keyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(target.getCard());
    }
}
