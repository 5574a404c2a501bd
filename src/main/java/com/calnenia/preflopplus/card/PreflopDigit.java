/*
 * Maps each of the thirteen card ranks to the one-character string used in card text and to its
 * ranking rank. valueOfSafely parses that character back, and random draws a rank uniformly.
 */
package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.ranking.Card;

import java.util.Random;

/**
 * The thirteen card ranks, lowest first.
 */
public enum PreflopDigit {

    /**
     * Declared lowest to highest, so ordinal order is rank order; ten and the face cards use
     * letters, e.g. TEN reads as "T".
     */
    DEUCE("2", Card.Rank.DEUCE),
    THREE("3", Card.Rank.THREE),
    FOUR("4", Card.Rank.FOUR),
    FIVE("5", Card.Rank.FIVE),
    SIX("6", Card.Rank.SIX),
    SEVEN("7", Card.Rank.SEVEN),
    EIGHT("8", Card.Rank.EIGHT),
    NINE("9", Card.Rank.NINE),
    TEN("T", Card.Rank.TEN),
    JACK("J", Card.Rank.JACK),
    QUEEN("Q", Card.Rank.QUEEN),
    KING("K", Card.Rank.KING),
    ACE("A", Card.Rank.ACE);

    private static final Random RANDOM = new Random();

    private final String evaluatableStringRepresentation;
    private final Card.Rank rank;

    PreflopDigit(String evaluatableStringRepresentation, Card.Rank rank) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
        this.rank = rank;
    }

    /**
     * Case-insensitive; null when nothing matches.
     */
    public static PreflopDigit valueOfSafely(String digitString) {
        // Linear scan of the thirteen constants: "t" and "T" both give TEN, and a null argument
        // matches nothing because equalsIgnoreCase returns false for null.
        for (PreflopDigit digit : values()) {
            if (digit.evaluatableStringRepresentation.equalsIgnoreCase(digitString)) {
                return digit;
            }
        }
        return null;
    }

    public static PreflopDigit random() {
        // nextInt(13) yields 0 to 12, so each rank is equally likely.
        return values()[RANDOM.nextInt(values().length)];
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    public Card.Rank getRank() {
        return rank;
    }
}
