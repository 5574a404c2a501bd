/*
 * Gathers the complete cards of every unselected slot and passes them, together with the selected
 * slot's card, to CardKeyboardStates.apply, which updates the suit and digit views. Both click
 * listeners call it after they change a slot's selection or contents. The container list is read
 * at call time, so it always sees the selection state left by the caller.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ui.ranking.CardKeyboardStates;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the combinatorics card keyboard in step with the selected slot (see CardKeyboardStates);
 * the cards of the other slots count as taken.
 */
class CombinatoricsCardSelectionDigitSuitKeyboardToggleListener {

    private final Map<PreflopSuit, View> suitViews;
    private final Map<PreflopDigit, View> digitViews;
    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;

    CombinatoricsCardSelectionDigitSuitKeyboardToggleListener(Map<PreflopSuit, View> suitViews, Map<PreflopDigit, View> digitViews, CombinatoricsActivity activity, List<CombinatoricsCardToggleContainer> cardToggleContainers) {
        this.suitViews = suitViews;
        this.digitViews = digitViews;
        this.cardToggleContainers = cardToggleContainers;
    }

    void toggleDigitSuitSelectionForSelectedCard(PreflopCard card) {
        // A fresh list is built on each call, so no taken cards carry over from a previous
        // selection.
        List<PreflopCard> otherCards = new ArrayList<>();
        for (CombinatoricsCardToggleContainer container : cardToggleContainers) {
            // The selected slot is skipped so its own card does not block itself, and incomplete
            // cards are skipped so a half-entered slot takes nothing. For example, with slot A
            // selected holding Ah, slot B holding Ks and slot C empty, otherCards becomes just
            // [Ks].
            if (!container.isSelected() && container.getCard().isComplete()) {
                otherCards.add(container.getCard());
            }
        }
        CardKeyboardStates.apply(suitViews, digitViews, card, otherCards);
    }
}
