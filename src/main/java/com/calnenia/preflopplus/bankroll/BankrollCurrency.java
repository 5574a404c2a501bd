package com.calnenia.preflopplus.bankroll;

/**
 * Currency of a bankroll; stored by name in bankroll.currency.
 */
public enum BankrollCurrency {
    USD,
    EUR,
    GBP,
    CAD,
    AUD;

    public static BankrollCurrency getDefault() {
        return USD;
    }
}
