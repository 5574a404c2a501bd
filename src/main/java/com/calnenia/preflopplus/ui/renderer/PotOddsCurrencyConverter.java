package com.calnenia.preflopplus.ui.renderer;

import java.math.BigDecimal;

/**
 * Shows an amount given in big blinds in the unit the user picked.
 */
public interface PotOddsCurrencyConverter {

    String formatFromBbs(BigDecimal bbs);

    String formatFromBbs(int bbs);
}
