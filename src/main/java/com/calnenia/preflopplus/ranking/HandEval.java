package com.calnenia.preflopplus.ranking;

/**
 * Ranks poker hands of two to seven cards held in a bit mask: 16 bits per suit (spades, hearts,
 * clubs, diamonds from bit 0 up), one bit per rank, deuce lowest. A value holds the category in
 * the bits from 20 up and up to five ranks, four bits each, below it, so a bigger value is the
 * better hand and equal values tie.
 */
public final class HandEval {

    public static final int HIGH_CARD = 1;
    public static final int PAIR = 2;
    public static final int TWO_PAIR = 3;
    public static final int THREE_OF_A_KIND = 4;
    public static final int STRAIGHT = 5;
    public static final int FLUSH = 6;
    public static final int FULL_HOUSE = 7;
    public static final int FOUR_OF_A_KIND = 8;
    public static final int STRAIGHT_FLUSH = 9;

    private static final int CATEGORY_SHIFT = 20;

    private HandEval() {
    }

    public static long encode(long handMask, Card card) {
        return handMask | bit(card.getRank().ordinal(), card.getSuit().ordinal());
    }

    /**
     * The mask bit of a card given as 0..51 = 4 * rank + suit (s, h, c, d), the index the native
     * evaluators use.
     */
    public static long bitOfIndex(int cardIndex) {
        return bit(cardIndex >> 2, cardIndex & 3);
    }

    private static long bit(int rank, int suit) {
        return 1L << (suit * 16 + rank);
    }

    /**
     * Counts the category of the hand in stats as well.
     */
    public static int hand7Eval(long handMask, PokerHandEvaluationStats stats) {
        int value = evaluate(handMask);
        stats.increment(categoryOf(value));
        return value;
    }

    public static int categoryOf(int value) {
        return value >>> CATEGORY_SHIFT;
    }

    /**
     * A flush or a straight needs five cards of its own; with fewer cards only pairs, trips and
     * quads can be made.
     */
    public static int evaluate(long handMask) {
        int s = (int) (handMask & 0x1FFF);
        int h = (int) ((handMask >>> 16) & 0x1FFF);
        int c = (int) ((handMask >>> 32) & 0x1FFF);
        int d = (int) ((handMask >>> 48) & 0x1FFF);
        int ranks = s | h | c | d;

        int flushSuit = Integer.bitCount(s) >= 5 ? s : Integer.bitCount(h) >= 5 ? h
                : Integer.bitCount(c) >= 5 ? c : Integer.bitCount(d) >= 5 ? d : 0;
        if (flushSuit != 0) {
            int straightFlushHigh = straightHigh(flushSuit);
            if (straightFlushHigh >= 0) {
                return value(STRAIGHT_FLUSH, straightFlushHigh << 16);
            }
            return value(FLUSH, topRanks(flushSuit, 5, 16));
        }

        int quads = s & h & c & d;
        if (quads != 0) {
            int quad = Integer.highestOneBit(quads);
            return value(FOUR_OF_A_KIND, (rankOf(quad) << 16) | topRanks(ranks & ~quad, 1, 12));
        }
        int trips = (s & h & c) | (s & h & d) | (s & c & d) | (h & c & d);
        int pairsOrBetter = (s & h) | (s & c) | (s & d) | (h & c) | (h & d) | (c & d);
        int trip = Integer.highestOneBit(trips);
        if (trip != 0 && (pairsOrBetter & ~trip) != 0) {
            return value(FULL_HOUSE, (rankOf(trip) << 16) | topRanks(pairsOrBetter & ~trip, 1, 12));
        }
        int straightHigh = straightHigh(ranks);
        if (straightHigh >= 0) {
            return value(STRAIGHT, straightHigh << 16);
        }
        if (trip != 0) {
            return value(THREE_OF_A_KIND, (rankOf(trip) << 16) | topRanks(ranks & ~trip, 2, 12));
        }
        int pair = Integer.highestOneBit(pairsOrBetter);
        if (pair != 0) {
            int secondPair = Integer.highestOneBit(pairsOrBetter & ~pair);
            if (secondPair != 0) {
                return value(TWO_PAIR, (rankOf(pair) << 16) | (rankOf(secondPair) << 12)
                        | topRanks(ranks & ~pair & ~secondPair, 1, 8));
            }
            return value(PAIR, (rankOf(pair) << 16) | topRanks(ranks & ~pair, 3, 12));
        }
        return value(HIGH_CARD, topRanks(ranks, 5, 16));
    }

    private static int value(int category, int ranks) {
        return (category << CATEGORY_SHIFT) | ranks;
    }

    private static int rankOf(int singleBit) {
        return Integer.numberOfTrailingZeros(singleBit);
    }

    /**
     * The highest count ranks of the mask, four bits each, the first at the given shift and the
     * next ones below it.
     */
    private static int topRanks(int rankMask, int count, int shift) {
        int packed = 0;
        for (int i = 0; i < count && rankMask != 0; i++) {
            int top = Integer.highestOneBit(rankMask);
            packed |= rankOf(top) << (shift - 4 * i);
            rankMask &= ~top;
        }
        return packed;
    }

    /**
     * The rank of the top card of the best five-in-a-row, the ace also counting low (A-2-3-4-5
     * gives the five); -1 when there is none.
     */
    private static int straightHigh(int rankMask) {
        int withLowAce = (rankMask << 1) | ((rankMask >> 12) & 1);
        int runs = withLowAce & (withLowAce >> 1) & (withLowAce >> 2) & (withLowAce >> 3) & (withLowAce >> 4);
        if (runs == 0) {
            return -1;
        }
        return 31 - Integer.numberOfLeadingZeros(runs) + 3;
    }
}
