/*
 * Converts between stored cents and shown dollars with BigDecimal, so no rounding enters.
 */
package com.calnenia.preflopplus.util;

import java.math.BigDecimal;

/**
 * Amounts are stored in cents and shown in dollars.
 */
public class PreflopConverter {

    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    public static BigDecimal convertCentsToDollars(BigDecimal cents) {
        // Dividing by 100 always terminates, so this cannot throw: 12345 cents gives 123.45.
        return cents.divide(ONE_HUNDRED);
    }

    public static BigDecimal convertCentsToDollars(long cents) {
        return convertCentsToDollars(new BigDecimal(cents));
    }

    public static BigDecimal convertDollarsToCents(BigDecimal dollars) {
        return dollars.multiply(ONE_HUNDRED);
    }
}
