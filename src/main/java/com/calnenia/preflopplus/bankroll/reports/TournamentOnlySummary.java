/*
 * Tournament totals built on SummaryTotals, plus a breakdown per tournament speed. hasSpeedSummary
 * scans that breakdown so a caller can skip it when no tournament carried a speed.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;

import java.util.HashMap;
import java.util.Map;

/**
 * Totals of the tournaments, also per speed.
 */
public class TournamentOnlySummary extends SummaryTotals {

    private final Map<TournamentSpeed, ComparisonColumnSummary> speedSummaries;

    /**
     * The tournament count fills the sessions slot of SummaryTotals, so the inherited averages and
     * win percentage are per tournament.
     */
    public TournamentOnlySummary(long totalInCents, long totalDurationInMilliseconds, long centsPerHours, int tournaments,
            HashMap<String, Long> dayDurationCache, long totalBuyInInCents, int wins, Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries,
            Map<GameType, ComparisonColumnSummary> gameTypeSummaries, Map<TournamentSpeed, ComparisonColumnSummary> speedSummaries,
            Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaries) {
        super(totalInCents, totalDurationInMilliseconds, centsPerHours, tournaments, dayDurationCache, totalBuyInInCents, wins, tablesizeSummaries,
                gameTypeSummaries, dayOfTheWeekSummaries);
        this.speedSummaries = speedSummaries;
    }

    public Map<TournamentSpeed, ComparisonColumnSummary> getSpeedSummaries() {
        return speedSummaries;
    }

    /**
     * True when some tournament has a speed.
     */
    public boolean hasSpeedSummary() {
        // Stops at the first entry that has data; an empty map gives false.
        for (ComparisonColumnSummary summary : speedSummaries.values()) {
            if (summary.hasData()) {
                return true;
            }
        }
        return false;
    }
}
