/*
 * Maps each of the four suits to its one-letter string and to its ranking suit, parses that letter
 * back case-insensitively and draws a suit at random.
 */
package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.ranking.Card;

import java.util.Random;

public enum PreflopSuit {

    /**
     * Ordinals run from SPADE 0 to DIAMOND 3; Deck loops in this order and compares these ordinals
     * to list each pocket-pair suit pairing once.
     */
    SPADE("s", Card.Suit.SPADES),
    HEART("h", Card.Suit.HEARTS),
    CLUB("c", Card.Suit.CLUBS),
    DIAMOND("d", Card.Suit.DIAMONDS);

    private static final Random RANDOM = new Random();

    private final String evaluatableStringRepresentation;
    private final Card.Suit suit;

    PreflopSuit(String evaluatableStringRepresentation, Card.Suit suit) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
        this.suit = suit;
    }

    /**
     * Case-insensitive; null when nothing matches.
     */
    public static PreflopSuit valueOfSafely(String suitString) {
        // Unknown input such as "x", or null, falls through to null.
        for (PreflopSuit suit : values()) {
            if (suit.evaluatableStringRepresentation.equalsIgnoreCase(suitString)) {
                return suit;
            }
        }
        return null;
    }

    public static PreflopSuit random() {
        return values()[RANDOM.nextInt(values().length)];
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    public Card.Suit getSuit() {
        return suit;
    }
}
