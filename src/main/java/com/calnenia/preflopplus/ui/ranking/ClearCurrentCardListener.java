/*
 * Handles the clear key. The first range toggle that is both selected and holding a range is
 * cleared, and nothing else happens. Otherwise the first selected card slot is emptied and the
 * keyboard is refreshed for it. If nothing is selected, the tap has no effect.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import java.util.List;

/**
 * Clears what the selected slot holds: the player's range when the player has one, else the card.
 */
class ClearCurrentCardListener implements View.OnClickListener {

    private final CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener;
    private final List<EquityCardToggleContainer> cardToggleContainers;
    private final List<EquityRangeToggleContainer> rangeToggleContainers;

    ClearCurrentCardListener(CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener, List<EquityCardToggleContainer> cardToggleContainers,
                             List<EquityRangeToggleContainer> rangeToggleContainers) {
        this.keyboardToggleListener = keyboardToggleListener;
        this.cardToggleContainers = cardToggleContainers;
        this.rangeToggleContainers = rangeToggleContainers;
    }

    @Override
    public void onClick(View v) {
        for (EquityRangeToggleContainer rangeToggle : rangeToggleContainers) {
            // A selected toggle without a range is passed over, so the tap falls through to the
            // card slots.
            if (rangeToggle.isSelected() && rangeToggle.isProvided()) {
                rangeToggle.clear();
                return;
            }
        }
        for (EquityCardToggleContainer container : cardToggleContainers) {
            if (container.isSelected()) {
                container.clear();
                // The keyboard is refreshed from the card after it is cleared; if the card now has
                // neither digit nor suit, both the digit keys and the suit keys become
                // highlighted.
                keyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(container.getCard());
                return;
            }
        }
    }
}
