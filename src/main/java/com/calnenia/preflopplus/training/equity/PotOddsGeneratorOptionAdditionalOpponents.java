package com.calnenia.preflopplus.training.equity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How many live opponents a pot-odds puzzle may have, villain included; at most 3, the most the
 * evaluator handles besides hero.
 */
public enum PotOddsGeneratorOptionAdditionalOpponents {
    ONE("1", 1),
    TWO("2", 2),
    THREE("3", 3),
    ANY("Any", 1, 2, 3);

    private final String label;
    private final Integer[] playerCount;

    PotOddsGeneratorOptionAdditionalOpponents(String label, Integer... playerCount) {
        this.label = label;
        this.playerCount = playerCount;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A new list each call; callers shuffle it.
     */
    public List<Integer> getPlayerCount() {
        return new ArrayList<>(Arrays.asList(playerCount));
    }
}
