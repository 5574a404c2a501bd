package com.calnenia.preflopplus.ui.ranking;

import java.util.Locale;

/**
 * Shows an equity given in percent with two decimals and a percent sign: 45.678f gives "45.68%".
 */
class PercentageEquityValueOutputFormatter implements EquityValueOutputFormatter {

    @Override
    public String formatEquity(float equity) {
        return String.format(Locale.US, "%.2f%%", equity);
    }
}
