/*
 * Holds figures the caller has already computed for a set of sessions and derives averages and
 * rates from them on demand; it never reads sessions itself. Days played is the number of keys in
 * the day-duration map, so every per-day figure depends on how the caller keys that map. The
 * breakdown maps are passed straight through, and SessionSummary passes null for the table-size
 * and game-type maps.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Totals over a set of sessions, shared by the overall, cash and tournament summaries. Money is in
 * cents, time in milliseconds; averages and percentages of an empty set are 0, and truncated.
 */
class SummaryTotals {

    private final long totalInCents;
    private final long totalDurationInMilliseconds;
    /**
     * Supplied by the caller rather than derived here from the total and the duration.
     */
    private final long centsPerHours;
    private final int sessions;
    /**
     * Only its size is read, with each key counting as one day played.
     */
    private final HashMap<String, Long> dayDurationCache;
    private final long totalBuyInInCents;
    private final int wins;
    private final Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries;
    private final Map<GameType, ComparisonColumnSummary> gameTypeSummaries;
    private final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaries;

    SummaryTotals(long totalInCents, long totalDurationInMilliseconds, long centsPerHours, int sessions, HashMap<String, Long> dayDurationCache,
            long totalBuyInInCents, int wins, Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries,
            Map<GameType, ComparisonColumnSummary> gameTypeSummaries, Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaries) {
        this.totalInCents = totalInCents;
        this.totalDurationInMilliseconds = totalDurationInMilliseconds;
        this.centsPerHours = centsPerHours;
        this.sessions = sessions;
        this.dayDurationCache = dayDurationCache;
        this.totalBuyInInCents = totalBuyInInCents;
        this.wins = wins;
        this.tablesizeSummaries = tablesizeSummaries;
        this.gameTypeSummaries = gameTypeSummaries;
        this.dayOfTheWeekSummaries = dayOfTheWeekSummaries;
    }

    public boolean hasSummary() {
        return sessions > 0;
    }

    public long getTotalInCents() {
        return totalInCents;
    }

    public long getCentsPerHours() {
        return centsPerHours;
    }

    public long getTotalDurationInMilliseconds() {
        return totalDurationInMilliseconds;
    }

    public long getAverageDurationOfSessionInMilliseconds() {
        // Integer division truncates: 5,400,000 ms over 4 sessions gives 1,350,000.
        return sessions == 0 ? 0 : totalDurationInMilliseconds / sessions;
    }

    /**
     * Total duration over the number of distinct days played.
     */
    public long getAverageDurationPerDaysPlayedInMilliseconds() {
        // For example, three one-hour sessions on 2 distinct days give 10,800,000 ms divided by 2,
        // or 5,400,000.
        return getDaysPlayed() == 0 ? 0 : totalDurationInMilliseconds / getDaysPlayed();
    }

    public int getTotalSessionsCount() {
        return sessions;
    }

    public long getTotalBuyInInCents() {
        return totalBuyInInCents;
    }

    public long getAverageTotalBuyInInCents() {
        return sessions == 0 ? 0 : totalBuyInInCents / sessions;
    }

    /**
     * Net total as a percentage of buy-ins.
     */
    public int getRoi() {
        // Multiplying by 100 before dividing keeps whole-percent precision: 2,500 net on 10,000 of
        // buy-ins gives 25. A net loss gives a negative ROI, and the int cast truncates toward
        // zero.
        return totalBuyInInCents == 0 ? 0 : (int) (totalInCents * 100 / totalBuyInInCents);
    }

    public int getSessionWinPercentage() {
        // Truncated: 3 wins in 7 sessions gives 42, not 43.
        return sessions == 0 ? 0 : wins * 100 / sessions;
    }

    public Map<TablesizeType, ComparisonColumnSummary> getTablesizeSummaries() {
        return tablesizeSummaries;
    }

    public Map<GameType, ComparisonColumnSummary> getGameTypeSummaries() {
        return gameTypeSummaries;
    }

    public Map<DayOfTheWeek, DayOfTheWeekSummary> getDayOfTheWeekSummaries() {
        return dayOfTheWeekSummaries;
    }

    /**
     * Package-private so the subclasses' per-day rates can use it.
     */
    int getDaysPlayed() {
        return dayDurationCache.size();
    }
}
