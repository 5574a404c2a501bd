package com.calnenia.preflopplus.ranking;

import java.util.Arrays;

/**
 * How often each hand category (HandEval.HIGH_CARD 1 to HandEval.STRAIGHT_FLUSH 9) was made,
 * out of a total number of boards.
 */
public class PokerHandEvaluationStats {

    public static final PokerHandEvaluationStats EMPTY = new PokerHandEvaluationStats();

    private final int[] counts = new int[HandEval.STRAIGHT_FLUSH + 1];
    private int total;
    private PokerEvaluationType type;

    public PokerEvaluationType getType() {
        return type;
    }

    public void setType(PokerEvaluationType type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount(int category) {
        return counts[category];
    }

    void increment(int category) {
        counts[category]++;
    }

    /**
     * Copies the counts, total and type of the other stats.
     */
    public void seed(PokerHandEvaluationStats other) {
        System.arraycopy(other.counts, 0, counts, 0, counts.length);
        total = other.total;
        type = other.type;
    }

    public void clear() {
        Arrays.fill(counts, 0);
        total = 0;
    }

    /**
     * Adds the other stats' category counts to these.
     */
    public void incrementBy(PokerHandEvaluationStats other) {
        for (int i = 0; i < counts.length; i++) {
            counts[i] += other.counts[i];
        }
    }
}
