/*
 * Lists the two kinds of poker session: cash and tournament.
 */
package com.calnenia.preflopplus.bankroll.session;

public enum PokerSessionType {
    CASH,
    TOURNAMENT
}
