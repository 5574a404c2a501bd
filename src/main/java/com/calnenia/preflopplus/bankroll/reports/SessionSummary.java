/*
 * Overall totals across all sessions, carrying the cash-only and tournament-only summaries
 * alongside. The table-size and game-type breakdowns exist only on those parts, so the parent gets
 * null for both of them.
 */
package com.calnenia.preflopplus.bankroll.reports;

import java.util.HashMap;
import java.util.Map;

/**
 * Totals over all sessions, with the cash-only and tournament-only parts.
 */
public class SessionSummary extends SummaryTotals {

    private final CashOnlySummary cashOnlySummary;
    private final TournamentOnlySummary tournamentOnlySummary;

    /**
     * The argument order differs from SummaryTotals: buy-in and wins come before the day-duration
     * map here and are reordered in the super call.
     */
    public SessionSummary(long totalInCents, long totalDurationInMilliseconds, long centsPerHours, int totalSessions, long totalBuyInInCents, int wins,
            HashMap<String, Long> dayDurationCache, CashOnlySummary cashOnlySummary, TournamentOnlySummary tournamentOnlySummary,
            Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaries) {
        // With these nulls, getTablesizeSummaries and getGameTypeSummaries return null on this
        // object, so read them from the cash or tournament part.
        super(totalInCents, totalDurationInMilliseconds, centsPerHours, totalSessions, dayDurationCache, totalBuyInInCents, wins, null, null,
                dayOfTheWeekSummaries);
        this.cashOnlySummary = cashOnlySummary;
        this.tournamentOnlySummary = tournamentOnlySummary;
    }

    /**
     * True once at least one session is counted.
     */
    public boolean hasData() {
        return hasSummary();
    }

    public long getNetTotalInCents() {
        return getTotalInCents();
    }

    public int getPokerSessionsCount() {
        return getTotalSessionsCount();
    }

    public CashOnlySummary getCashOnlySummary() {
        return cashOnlySummary;
    }

    public TournamentOnlySummary getTournamentOnlySummary() {
        return tournamentOnlySummary;
    }
}
