/*
 * Handles a tap on one suit key. It finds the first selected card slot, sets this suit on that
 * slot's card and writes the card back. If the card is then complete, it hands the slot to the
 * card-complete listener; otherwise it passes the still unfinished card to the keyboard toggle. A
 * tap while no slot is selected does nothing.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;

import java.util.List;

class ClickedSuitListener implements View.OnClickListener {

    private final CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener;
    private MoveToNextCardOnCardCompleteListener onCardCompleteListener;
    private final PreflopSuit suit;
    private List<EquityCardToggleContainer> cardToggleContainers;

    ClickedSuitListener(PreflopSuit suit, List<EquityCardToggleContainer> cardToggleContainers,
                                     MoveToNextCardOnCardCompleteListener onCardCompleteListener,
                                     CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener) {
        this.digitSuitKeyboardToggleListener = digitSuitKeyboardToggleListener;
        this.onCardCompleteListener = onCardCompleteListener;
        this.suit = suit;
        this.cardToggleContainers = cardToggleContainers;
    }

    @Override
    public void onClick(View v) {

        for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
            if (toggleContainer.isSelected()) {
                PreflopCard card = toggleContainer.getCard();

                // Choosing a suit for a card that is already complete clears its digit first, so
                // the card is entered again rather than only having its suit swapped.
                if (card.isComplete()) {
                    card.setDigit(null);
                }

                card.setSuit(this.suit);
                toggleContainer.setCard(card);

                if (toggleContainer.getCard().isComplete()) {
                    onCardCompleteListener.onEvent(toggleContainer);
                } else {
                    digitSuitKeyboardToggleListener.toggleDigitSuitSelectionForSelectedCard(card);
                }
                // Only the first selected slot takes the suit.
                return;
            }
        }

    }
}
