package com.calnenia.preflopplus.bankroll;

/**
 * Kind of a bankroll event; stored by name in bankroll_event.type.
 */
public enum BankrollEventType {
    SESSION,
    ADJUSTMENT
}
