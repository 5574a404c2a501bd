package com.calnenia.preflopplus.bankroll;

/**
 * Deposit (ADD) or withdrawal (DEDUCT, stored negative).
 */
public enum BankrollAdjustmentType {
    ADD,
    DEDUCT
}
