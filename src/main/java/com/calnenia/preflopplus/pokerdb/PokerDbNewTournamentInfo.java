/*
 * Holds one tournament's data and one pro's stats as an immutable value. Every field is final and
 * set once by the constructor, and the class only exposes getters. The fourteen constructor
 * parameters are positional, and several share a type: seven Strings and five floats. Swapping two
 * of them still compiles, so call sites must follow the order declared here.
 */
package com.calnenia.preflopplus.pokerdb;

/**
 * The featured PokerDB tournament with one player to train as and one pro's preflop stats. Stats
 * are fractions from 0 to 1.
 */
public class PokerDbNewTournamentInfo {

    private final String name;
    private final String locationName;
    private final String imageUrl;
    /**
     * A primitive long, so it is never null; its unit is whatever the caller passes in.
     */
    private final long createdOn;
    private final String trainingPlayerAvatarUrl;
    private final String trainingPlayerName;
    /**
     * A primitive int, so a missing count cannot be null.
     */
    private final int trainingPlayerHands;
    private final String proStatsName;
    private final String proStatsPlayerAvatarUrl;
    /**
     * For example, a VPIP of 0.25 means a quarter of hands under the fraction rule.
     */
    private final float proStatsVpip;
    private final float proStatsRaise;
    private final float proStatsThreeBet;
    private final float proStatsCall;
    private final float proStatsOpenShove;

    /**
     * Copies each argument into the field of the same name with no checks, so null strings and
     * stats outside 0 to 1 are stored as given.
     */
    public PokerDbNewTournamentInfo(String name, String locationName, String imageUrl, long createdOn,
                                    String trainingPlayerAvatarUrl, String trainingPlayerName, int trainingPlayerHands,
                                    String proStatsName, String proStatsPlayerAvatarUrl, float proStatsVpip,
                                    float proStatsRaise, float proStatsThreeBet, float proStatsCall, float proStatsOpenShove) {
        this.name = name;
        this.locationName = locationName;
        this.imageUrl = imageUrl;
        this.createdOn = createdOn;
        this.trainingPlayerAvatarUrl = trainingPlayerAvatarUrl;
        this.trainingPlayerName = trainingPlayerName;
        this.trainingPlayerHands = trainingPlayerHands;
        this.proStatsName = proStatsName;
        this.proStatsPlayerAvatarUrl = proStatsPlayerAvatarUrl;
        this.proStatsVpip = proStatsVpip;
        this.proStatsRaise = proStatsRaise;
        this.proStatsThreeBet = proStatsThreeBet;
        this.proStatsCall = proStatsCall;
        this.proStatsOpenShove = proStatsOpenShove;
    }

    public String getName() {
        return name;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getTrainingPlayerAvatarUrl() {
        return trainingPlayerAvatarUrl;
    }

    public String getTrainingPlayerName() {
        return trainingPlayerName;
    }

    public int getTrainingPlayerHands() {
        return trainingPlayerHands;
    }

    public String getProStatsName() {
        return proStatsName;
    }

    public String getProStatsPlayerAvatarUrl() {
        return proStatsPlayerAvatarUrl;
    }

    /**
     * Returns the stored fraction; multiply by 100 for a percentage, so 0.25 becomes 25.
     */
    public float getProStatsVpip() {
        return proStatsVpip;
    }

    public float getProStatsRaise() {
        return proStatsRaise;
    }

    public float getProStatsThreeBet() {
        return proStatsThreeBet;
    }

    public float getProStatsCall() {
        return proStatsCall;
    }

    public float getProStatsOpenShove() {
        return proStatsOpenShove;
    }
}
