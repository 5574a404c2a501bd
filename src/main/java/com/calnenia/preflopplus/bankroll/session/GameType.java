/*
 * Fixes the poker variants a session can take, each pairing a constant with the label that
 * getLabel returns through PreflopEnum. Renaming a constant changes its stored form, while the
 * label is only returned for display.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

/**
 * Poker variant of a session; stored by name in session.game_type.
 */
public enum GameType implements PreflopEnum {

    NO_LIMIT_HOLDEM("No Limit Hold'em"),
    LIMIT_HOLDEM("Limit Hold'em"),
    POT_LIMIT_OMAHA("Pot Limit Omaha"),
    POT_LIMIT_OMAHA_HI_LO("Pot Limit Omaha Hi/Lo"),
    MIXED("Mixed Games");

    private final String label;

    GameType(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
