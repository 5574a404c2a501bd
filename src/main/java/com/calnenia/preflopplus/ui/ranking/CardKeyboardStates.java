package com.calnenia.preflopplus.ui.ranking;

import android.view.View;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

import java.util.Collection;
import java.util.Map;

/**
 * Sets the digit and suit keys for the card being entered. The part the card still lacks is
 * highlighted (selected). Once one part is chosen, a key that would complete a card already held
 * by another slot is disabled, so no card can be dealt twice.
 */
public final class CardKeyboardStates {

    private CardKeyboardStates() {
    }

    public static void apply(Map<PreflopSuit, View> suitViews, Map<PreflopDigit, View> digitViews, PreflopCard card, Collection<PreflopCard> otherCards) {
        boolean partial = card != null && !card.isEmpty() && !card.isComplete();
        boolean needsDigit = card == null || card.getDigit() == null || card.isComplete();
        boolean needsSuit = card == null || card.getSuit() == null || card.isComplete();

        for (Map.Entry<PreflopDigit, View> entry : digitViews.entrySet()) {
            boolean taken = partial && card.getSuit() != null && otherCards.contains(new PreflopCard(entry.getKey(), card.getSuit()));
            setKey(entry.getValue(), needsDigit, taken);
        }
        for (Map.Entry<PreflopSuit, View> entry : suitViews.entrySet()) {
            boolean taken = partial && card.getDigit() != null && otherCards.contains(new PreflopCard(card.getDigit(), entry.getKey()));
            setKey(entry.getValue(), needsSuit, taken);
        }
    }

    private static void setKey(View key, boolean highlighted, boolean taken) {
        key.setSelected(highlighted && !taken);
        key.setEnabled(!taken);
        key.setAlpha(taken ? 0.3f : 1f);
    }
}
