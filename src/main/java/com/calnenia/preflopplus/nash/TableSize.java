/*
 * Lists the table sizes from two to nine players. Each constant carries its player count, which
 * the random pick and the spinner label both use.
 */
package com.calnenia.preflopplus.nash;

import java.util.Random;

public enum TableSize {

    TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9);

    private static final Random RANDOM = new Random();

    private final int playersCount;

    TableSize(int playersCount) {
        this.playersCount = playersCount;
    }

    /**
     * Each of the eight constants is equally likely, because nextInt gives an index from 0 to
     * length-1 over values().
     */
    public static TableSize getRandom() {
        return values()[RANDOM.nextInt(values().length)];
    }

    public int getPlayersCount() {
        return playersCount;
    }

    /**
     * The spinner label, e.g. "9 players".
     */
    @Override
    public String toString() {
        return playersCount + " players";
    }
}
