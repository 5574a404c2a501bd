package com.calnenia.preflopplus.ui.renderer;

import java.math.BigDecimal;

/**
 * Amounts as chips with a big blind of 100 chips, e.g. 2.5 BB is "250".
 */
public class ChipsPotOddsCurrencyConverter implements PotOddsCurrencyConverter {

    private static final BigDecimal CHIPS_PER_BIG_BLIND = new BigDecimal(100);

    @Override
    public String formatFromBbs(BigDecimal bbs) {
        return bbs.multiply(CHIPS_PER_BIG_BLIND).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public String formatFromBbs(int bbs) {
        return formatFromBbs(new BigDecimal(bbs));
    }
}
