/*
 * Immutable record of one evaluation for a hero and up to three villains, holding each player's
 * equity, win count and tie amount, with getTotalGames adding up the counts.
 */
package com.calnenia.preflopplus.ranking;

public class NativePokerEvalResult {

    private final int heroWins;
    private final int villainWins;
    private final int villain_2_Wins;
    private final int villain_3_Wins;
    /**
     * Ties are stored as doubles, unlike the integer win counts, and are added together with them
     * in getTotalGames.
     */
    private final double heroTies;
    private final double villainTies;
    private final double villain_2_Ties;
    private final double villain_3_Ties;
    private final double heroEquity;
    private final double villainEquity;
    private final double villain_2_Equity;
    private final double villain_3_Equity;

    /**
     * Arguments come as all four equities first, then a win and tie pair for each player in turn,
     * unlike the field order above.
     */
    public NativePokerEvalResult(double heroEquity, double villainEquity, double villain_2_Equity, double villain_3_Equity,
                                 int heroWins, double heroTies, int villainWins, double villainTies,
                                 int villain_2_Wins, double villain_2_Ties, int villain_3_Wins, double villain_3_Ties) {
        this.villain_2_Equity = villain_2_Equity;
        this.villain_3_Equity = villain_3_Equity;
        this.heroEquity = heroEquity;
        this.villainEquity = villainEquity;
        this.heroWins = heroWins;
        this.villainWins = villainWins;
        this.heroTies = heroTies;
        this.villainTies = villainTies;
        this.villain_2_Wins = villain_2_Wins;
        this.villain_3_Wins = villain_3_Wins;
        this.villain_2_Ties = villain_2_Ties;
        this.villain_3_Ties = villain_3_Ties;
    }

    public int getHeroWins() {
        return heroWins;
    }

    public int getVillainWins() {
        return villainWins;
    }

    public double getVillain_2_Equity() {
        return villain_2_Equity;
    }

    public double getVillain_3_Equity() {
        return villain_3_Equity;
    }

    public int getVillain_2_Wins() {
        return villain_2_Wins;
    }

    public int getVillain_3_Wins() {
        return villain_3_Wins;
    }

    public double getHeroTies() {
        return heroTies;
    }

    public double getVillainTies() {
        return villainTies;
    }

    public double getVillain_2_Ties() {
        return villain_2_Ties;
    }

    public double getVillain_3_Ties() {
        return villain_3_Ties;
    }

    public double getHeroEquity() {
        return heroEquity;
    }

    public double getVillainEquity() {
        return villainEquity;
    }

    public int getTotalGames() {
        // Adds all eight counts as a double before truncating, e.g. wins of 3 and 2 with ties of
        // 0.5 and 0.5 give 6.0, so 6.
        int totalGames = (int) (getHeroWins() + getVillainWins() + getVillain_2_Wins() + getVillain_3_Wins()
                + getHeroTies() + getVillainTies() + getVillain_2_Ties() + getVillain_3_Ties());

        // Never below 1, so callers dividing by the total never divide by zero; a result with no
        // games reports 1.
        return totalGames < 1 ? 1 : totalGames;
    }
}
