/*
 * Handles a tap on one digit key by writing that digit into the first selected card slot. If the
 * card is then complete, the card-complete listener gets the slot. Otherwise the keyboard toggle
 * listener updates the keys for the partial card.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;

import java.util.List;

class ClickedDigitListener implements View.OnClickListener {

    private final PreflopDigit digit;
    private List<EquityCardToggleContainer> cardToggleContainers;
    private final MoveToNextCardOnCardCompleteListener onCardCompleteListener;
    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;

    ClickedDigitListener(PreflopDigit digit, List<EquityCardToggleContainer> cardToggleContainers,
                                      MoveToNextCardOnCardCompleteListener onCardCompleteListener,
                                      CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.digit = digit;
        this.cardToggleContainers = cardToggleContainers;
        this.onCardCompleteListener = onCardCompleteListener;
    }

    @Override
    public void onClick(View v) {

        // Slots are checked in list order, so the first selected one wins. If no slot is selected,
        // the tap does nothing.
        for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {

            if (toggleContainer.isSelected()) {
                PreflopCard card = toggleContainer.getCard();

                // A digit tapped on a full card starts a new card. The suit is cleared, so the new
                // digit waits for a suit.
                if (card.isComplete()) {
                    card.setSuit(null);
                }

                card.setDigit(this.digit);
                toggleContainer.setCard(card);

                // The card is complete only if a suit was entered before this digit.
                if (toggleContainer.getCard().isComplete()) {
                    onCardCompleteListener.onEvent(toggleContainer);
                } else {
                    digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(card);
                }

                // The return keeps one tap from changing more than one slot.
                return; // exit after the first toggle container is found as selected

            }

        }

    }
}
