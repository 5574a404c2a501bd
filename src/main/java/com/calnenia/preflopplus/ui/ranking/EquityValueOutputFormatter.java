package com.calnenia.preflopplus.ui.ranking;

/**
 * Turns an equity value into the text shown in the result templates.
 */
interface EquityValueOutputFormatter {

    String formatEquity(float equity);
}
