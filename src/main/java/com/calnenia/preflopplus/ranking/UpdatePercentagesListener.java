/*
 * Callback for an evaluation's progress: update carries hero and villain figures with a total, and
 * the other two methods carry a third and fourth player's.
 */
package com.calnenia.preflopplus.ranking;

/**
 * Receives the running percentages (0-100) of an evaluation.
 */
public interface UpdatePercentagesListener {

    void update(float heroWinPercentage, float heroTiesPercentage, float villainWinPercentage, float villainTiesPercentage, int total);

    void updateThirdPlayer(float villainWinPercentage, float villainTiesPercentage);

    void updateForthPlayer(float villainWinPercentage, float villainTiesPercentage);
}
