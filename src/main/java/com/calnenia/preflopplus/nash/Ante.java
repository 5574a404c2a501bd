package com.calnenia.preflopplus.nash;

import java.util.Random;

/**
 * Ante per player as a percent of the big blind. BIG_BLIND_ANTE is a whole big blind paid by the
 * BB alone.
 */
public enum Ante {

    ZERO_PERCENT(0, "0%", "0"),
    TEN_PERCENT(10, "10%", "10"),
    TWELVE_POINT_FIVE_PERCENT(12.5, "12.5%", "12_5"),
    TWENTY_PERCENT(20, "20%", "20"),
    BIG_BLIND_ANTE(100, "BB ante", "bb");

    private static final Random RANDOM = new Random();

    private final double ante;
    private final String label;
    private final String filenameKey;

    Ante(double ante, String label, String filenameKey) {
        this.ante = ante;
        this.label = label;
        this.filenameKey = filenameKey;
    }

    public static Ante getRandom() {
        return values()[RANDOM.nextInt(values().length)];
    }

    public double getAnte() {
        return ante;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The label as drawn under the pot, e.g. "Ante 12.5%".
     */
    public String getFullLabel() {
        return this == BIG_BLIND_ANTE ? label : "Ante " + label;
    }

    /**
     * Lower-case token of the raw data file names, e.g. "12_5".
     */
    public String getFilenameKey() {
        return filenameKey;
    }

    @Override
    public String toString() {
        return label;
    }
}
