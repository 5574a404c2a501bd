/*
 * Handles the clear button on the combinatorics screen. It finds the first selected card slot,
 * empties it, refreshes the keyboard for that slot and reruns the calculation. If no slot is
 * selected, the click changes nothing.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

/**
 * Empties the selected card slot, resets the keyboard and recounts the combos.
 */
class ClearCurrentCombinatoricsCardListener implements View.OnClickListener {

    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener;
    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsActivity combinatoricsActivity;

    ClearCurrentCombinatoricsCardListener(CombinatoricsCardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener,
                                          List<CombinatoricsCardToggleContainer> cardToggleContainers, CombinatoricsActivity combinatoricsActivity) {
        this.keyboardToggleListener = keyboardToggleListener;
        this.cardToggleContainers = cardToggleContainers;
        this.combinatoricsActivity = combinatoricsActivity;
    }

    @Override
    public void onClick(View v) {
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            // Only the first selected slot is cleared, and the return stops the loop so the
            // keyboard refresh and the calculation run just once per click.
            if (container.isSelected()) {
                container.clear();
                // This runs after clear() so the keyboard reflects the slot's emptied card; that
                // slot stays selected and is still left out of the taken cards.
                keyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(container.getCard());
                combinatoricsActivity.doCalculation();
                return;
            }
        }
    }
}
