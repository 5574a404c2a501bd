/*
 * Collects the complete cards of every slot that is not selected and passes them, together with
 * the given card, to CardKeyboardStates, which sets the highlight and enabled state of each key.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the equity calculator's card keyboard in step with the selected slot (see
 * CardKeyboardStates); the cards of the other slots count as taken.
 */
class CardSelectionDigitSuitKeyboardToggleListener {

    private final Map<PreflopSuit, View> suitViews;
    private final Map<PreflopDigit, View> digitViews;
    private final List<EquityCardToggleContainer> cardToggleContainers;

    CardSelectionDigitSuitKeyboardToggleListener(Map<PreflopSuit, View> suitViews, Map<PreflopDigit, View> digitViews, Activity activity, List<EquityCardToggleContainer> cardToggleContainers) {
        this.suitViews = suitViews;
        this.digitViews = digitViews;
        this.cardToggleContainers = cardToggleContainers;
    }

    void toggleDigitSuitSelectionForSelectedCard(PreflopCard card) {
        List<PreflopCard> otherCards = new ArrayList<>();
        for (EquityCardToggleContainer container : cardToggleContainers) {
            // Selection is read at call time, so callers must update which slot is selected before
            // calling. Partial and empty cards are skipped because they block no key. For example,
            // if an unselected slot holds digit A with suit S and the selected card has only digit
            // A, the key for suit S is disabled.
            if (!container.isSelected() && container.getCard().isComplete()) {
                otherCards.add(container.getCard());
            }
        }
        CardKeyboardStates.apply(suitViews, digitViews, card, otherCards);
    }
}
