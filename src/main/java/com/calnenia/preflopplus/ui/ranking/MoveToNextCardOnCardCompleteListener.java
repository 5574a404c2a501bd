/*
 * Moves the card-entry selection forward: it unselects the slot just completed, selects the slot
 * after it in list order, and passes that slot's card to the keyboard listener's
 * toggleDigitSuitSelectionForSelectedCard.
 */
package com.calnenia.preflopplus.ui.ranking;

import java.util.List;

/**
 * After a card is completed, moves the selection to the next slot, wrapping to the first.
 */
class MoveToNextCardOnCardCompleteListener {

    private final List<EquityCardToggleContainer> cardToggleContainers;
    private final CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener;

    MoveToNextCardOnCardCompleteListener(List<EquityCardToggleContainer> cardToggleContainers, CardSelectionDigitSuitKeyboardToggleListener keyboardToggleListener) {
        this.cardToggleContainers = cardToggleContainers;
        this.keyboardToggleListener = keyboardToggleListener;
    }

    void onEvent(EquityCardToggleContainer currentToggleContainer) {
        currentToggleContainer.setSelected(false);
        // If the current slot is not in the list, indexOf gives -1, so next is 0 and the first
        // slot is chosen.
        int next = cardToggleContainers.indexOf(currentToggleContainer) + 1;
        // With seven slots, completing index 6 gives next 7, which is not below the size, so index
        // 0 is selected.
        EquityCardToggleContainer nextSelection = cardToggleContainers.get(next < cardToggleContainers.size() ? next : 0);
        nextSelection.setSelected(true);
        keyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(nextSelection.getCard());
    }
}
