/*
 * Converts a preflop card's digit and suit into the evaluators' card index and text form, and back
 * into a preflop card.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

/**
 * A card for the evaluators, indexed 0..51 as 4 * rank + suit (deuce 0, s, h, c, d).
 */
public class NativePokerEvalCard {

    private final PreflopDigit digit;
    private final PreflopSuit suit;

    public NativePokerEvalCard(PreflopDigit digit, PreflopSuit suit) {
        this.digit = digit;
        this.suit = suit;
    }

    public NativePokerEvalCard(PreflopCard card) {
        this(card.getDigit(), card.getSuit());
    }

    public int getIndex() {
        // Relies on PreflopDigit's ordinals running from deuce at 0 and PreflopSuit's in s, h, c,
        // d order; e.g. ordinals 12 and 3 give 51.
        return 4 * digit.ordinal() + suit.ordinal();
    }

    public PreflopCard toPreflopCard() {
        return new PreflopCard(digit, suit);
    }

    @Override
    public String toString() {
        return digit.getEvaluatableStringRepresentation() + suit.getEvaluatableStringRepresentation();
    }
}
