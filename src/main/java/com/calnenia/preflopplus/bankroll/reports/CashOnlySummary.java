/*
 * Cash-game totals built on SummaryTotals, adding the net result in big blinds and the cash hours
 * it was earned over. Per-hour, per-session and per-day rates in big blinds are derived from these
 * two values, and each rate is 0 when its divisor is 0.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Totals of the cash games, also in big blinds won.
 */
public class CashOnlySummary extends SummaryTotals {

    private final double bigBlindCount;
    private final double cashHours;

    public CashOnlySummary(long totalInCents, long totalDurationInMilliseconds, long centsPerHours, int sessions, HashMap<String, Long> dayDurationCache,
            long totalBuyInInCents, int wins, double bigBlindCount, double cashHours, Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries,
            Map<GameType, ComparisonColumnSummary> gameTypeSummaries, Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaries) {
        super(totalInCents, totalDurationInMilliseconds, centsPerHours, sessions, dayDurationCache, totalBuyInInCents, wins, tablesizeSummaries,
                gameTypeSummaries, dayOfTheWeekSummaries);
        this.bigBlindCount = bigBlindCount;
        this.cashHours = cashHours;
    }

    public double getNetBigBlind() {
        return bigBlindCount;
    }

    public double getNetBigBlindHourlyRate() {
        // For example, 150 big blinds over 6 cash hours gives 25.0 per hour.
        return cashHours == 0 ? 0 : bigBlindCount / cashHours;
    }

    public double getBigBlindPerSession() {
        // Unlike the cent averages in SummaryTotals, this is a double and is not truncated: 150
        // big blinds over 4 sessions gives 37.5.
        return getTotalSessionsCount() == 0 ? 0 : bigBlindCount / getTotalSessionsCount();
    }

    public double getBigBlindPerDay() {
        // Days are the distinct keys of the day-duration map held by SummaryTotals.
        return getDaysPlayed() == 0 ? 0 : bigBlindCount / getDaysPlayed();
    }
}
