/*
 * Handles a tap on one card slot of the equity calculator. It unselects every player range toggle,
 * unselects any other selected card slot, selects the tapped slot and refreshes the keyboard for
 * that slot's card. Both container lists are shared with the caller and read afresh on each tap.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import java.util.List;

/**
 * A tapped slot becomes the only selected one; every player, shown or not, is unselected, and the
 * keyboard follows the slot's card.
 */
class CardContainerClickedListener implements View.OnClickListener {

    private final EquityCardToggleContainer target;
    private final List<EquityCardToggleContainer> cardToggleContainers;
    private final CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener;
    private final List<EquityRangeToggleContainer> rangeToggleContainers;

    CardContainerClickedListener(EquityCardToggleContainer target, List<EquityCardToggleContainer> cardToggleContainers,
                                 CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener, List<EquityRangeToggleContainer> rangeToggleContainers) {
        this.target = target;
        this.cardToggleContainers = cardToggleContainers;
        this.keyboardToggleListener = keyboardToggleListener;
        this.rangeToggleContainers = rangeToggleContainers;
    }

    @Override
    public void onClick(View v) {
        for (EquityRangeToggleContainer rangeToggle : rangeToggleContainers) {
            rangeToggle.setSelected(false);
        }
        for (EquityCardToggleContainer container : cardToggleContainers) {
            // Only slots that are currently selected get setSelected(false), so slots that are
            // already off are not touched again.
            if (container != target && container.isSelected()) {
                container.setSelected(false);
            }
        }
        target.setSelected(true);
        // This runs after the selection has changed, because the keyboard listener counts every
        // unselected complete slot as taken and must not count the tapped slot's own card.
        keyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(target.getCard());
    }
}
