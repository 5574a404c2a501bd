/*
 * Lists the four outcomes a poker session can be classed as.
 */
package com.calnenia.preflopplus.bankroll.session;

public enum PokerSessionOutcomeStatus {
    WIN,
    LOSS,
    BREAK_EVEN,
    INCOMPLETE
}
