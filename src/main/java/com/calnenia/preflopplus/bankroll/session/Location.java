package com.calnenia.preflopplus.bankroll.session;

/**
 * A place where sessions were played, as typed by the user.
 */
public class Location {

    private final String location;

    public Location(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
