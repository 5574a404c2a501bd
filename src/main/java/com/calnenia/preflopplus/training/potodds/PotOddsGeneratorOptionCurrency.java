package com.calnenia.preflopplus.training.potodds;

/**
 * Unit the amounts of a pot-odds puzzle are shown in.
 */
public enum PotOddsGeneratorOptionCurrency {
    BBS("Big blinds"),
    CHIPS("Chips");

    private final String label;

    PotOddsGeneratorOptionCurrency(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
