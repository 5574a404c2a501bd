package com.calnenia.preflopplus.ui.tally;

/**
 * How the tally summaries show their values: as a share of the hands or as raw counts.
 */
public enum TallySummaryFormatType {
    PERCENTAGE("percentages"),
    COUNT("counts");

    private final String label;

    TallySummaryFormatType(String label) {
        this.label = label;
    }

    public static TallySummaryFormatType getDefault() {
        return PERCENTAGE;
    }

    /**
     * The next format in declaration order, wrapping from the last to the first.
     */
    public TallySummaryFormatType getNext() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String getLabel() {
        return label;
    }
}
