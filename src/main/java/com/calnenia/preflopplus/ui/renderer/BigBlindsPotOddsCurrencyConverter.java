/*
 * Both overloads delegate to PreflopFormatter.formatBigBlinds, so the text format is defined
 * there; unlike the chips converter, no scaling happens here.
 */
package com.calnenia.preflopplus.ui.renderer;

import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;

/**
 * Amounts as big blinds, e.g. "2.5 BB".
 */
public class BigBlindsPotOddsCurrencyConverter implements PotOddsCurrencyConverter {

    @Override
    public String formatFromBbs(BigDecimal bbs) {
        return PreflopFormatter.formatBigBlinds(bbs);
    }

    @Override
    public String formatFromBbs(int bbs) {
        return PreflopFormatter.formatBigBlinds(bbs);
    }
}
