/*
 * An immutable rank-and-suit pair; equals and hashCode use both fields, so cards serve as set and
 * map keys.
 */
package com.calnenia.preflopplus.ranking;

/**
 * One playing card of the full-enumeration evaluator (HandEval); equal by rank and suit.
 */
public class Card {

    /**
     * Declaration order is the rank order: HandEval.encode takes ordinal() as the bit within a
     * suit, so reordering ranks changes how hands score.
     */
    public enum Rank {
        DEUCE, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE;

        /**
         * Rises with the rank: 0 for a deuce, 12 for an ace.
         */
        public int getOrdinalReplacement() {
            return ordinal();
        }
    }

    /**
     * The order matches HandEval's mask, with spades in bits 0 and up and diamonds from bit 48.
     */
    public enum Suit {
        SPADES, HEARTS, CLUBS, DIAMONDS
    }

    private final Rank rank;
    private final Suit suit;

    public Card(Rank rank, Suit suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public Rank getRank() {
        return rank;
    }

    public Suit getSuit() {
        return suit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Card card = (Card) o;
        return rank == card.rank && suit == card.suit;
    }

    @Override
    public int hashCode() {
        // Gives each of the 52 cards its own value from 0 to 51, e.g. ace of diamonds 12 * 4 + 3 =
        // 51.
        return rank.ordinal() * 4 + suit.ordinal();
    }

    @Override
    public String toString() {
        return rank + " of " + suit;
    }
}
