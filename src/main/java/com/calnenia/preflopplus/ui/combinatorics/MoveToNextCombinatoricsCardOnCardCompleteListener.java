/*
 * Runs when a card slot becomes complete. It recalculates on the activity, clears the finished
 * slot's selection and selects the next slot in the shared list, wrapping to the first after the
 * last. It then refreshes the digit and suit keys for the new slot's card. The digit and suit
 * click listeners call it, and they share the same container list and keyboard toggle listener.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.List;

class MoveToNextCombinatoricsCardOnCardCompleteListener implements OnCombinatoricsCardCompleteListener {

    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;
    private final CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private CombinatoricsActivity combinatoricsActivity;

    MoveToNextCombinatoricsCardOnCardCompleteListener(List<CombinatoricsCardToggleContainer> cardToggleContainers,
                                                      CombinatoricsCardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener,
                                                      CombinatoricsActivity combinatoricsActivity) {
        this.cardToggleContainers = cardToggleContainers;
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.combinatoricsActivity = combinatoricsActivity;
    }

    @Override
    public void onEvent(CombinatoricsCardToggleContainer currentToggleContainer) {
        // The calculation runs before any selection changes, while the completed slot is still
        // selected.
        combinatoricsActivity.doCalculation();
        currentToggleContainer.setSelected(false);
        // indexOf goes by equals. A container missing from the list gives -1, so the next index is
        // 0 and the first slot is selected.
        final int indexSelectionNext = cardToggleContainers.indexOf(currentToggleContainer) + 1;
        final int cardToggleContainersSize = cardToggleContainers.size();
        // With 4 slots, completing index 1 selects index 2, while completing index 3 gives 4,
        // which is not below 4, so selection wraps to index 0.
        final int containerToMakeSelected = indexSelectionNext < cardToggleContainersSize ? indexSelectionNext : 0;

        // An empty list would make get(0) throw IndexOutOfBoundsException.
        CombinatoricsCardToggleContainer nextSelection = cardToggleContainers.get(containerToMakeSelected);
        nextSelection.setSelected(true);
        digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(nextSelection.getCard());
    }
}
