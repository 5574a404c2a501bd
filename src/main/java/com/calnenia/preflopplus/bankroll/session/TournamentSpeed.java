package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopEnum;

/**
 * Blind level speed of a tournament; stored by name in session.tournament_speed_type.
 */
public enum TournamentSpeed implements PreflopEnum {

    REGULAR("Regular"),
    TURBO("Turbo"),
    HYPER_TURBO("Hyper Turbo");

    private final String label;

    TournamentSpeed(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
