package com.calnenia.preflopplus.util;

/**
 * A threshold and the suffix that stands for it, such as 1e06 and "M".
 */
public class ShortenedDollarValueTranslation {

    private final double minimumValue;
    private final String label;

    public ShortenedDollarValueTranslation(double minimumValue, String label) {
        this.minimumValue = minimumValue;
        this.label = label;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public String getLabel() {
        return label;
    }
}
