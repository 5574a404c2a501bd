package com.calnenia.preflopplus.bankroll.session;

/**
 * Format tags of a tournament; stored by name, comma-joined, in session.tournament_tags.
 */
public enum TournamentTag {

    SATELLITE("Satellite"),
    BOUNTY("Bounty"),
    SHOOTOUT("Shootout"),
    DEEPSTACK("Deepstack"),
    FREEZEOUT("Freezeout"),
    SHOTCLOCK("Shot Clock"),
    BIG_BLIND_ANTE("Big Blind Ante");

    private final String label;

    TournamentTag(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns null for a name that is no tag.
     */
    public static TournamentTag valueOfSafely(String name) {
        for (TournamentTag tag : values()) {
            if (tag.name().equals(name)) {
                return tag;
            }
        }
        return null;
    }
}
