package com.calnenia.preflopplus.bankroll.reports;

/**
 * Running totals of the sessions started on one weekday.
 */
public class DayOfTheWeekSummary extends ComparisonColumnSummary {

    private final DayOfTheWeek dayOfTheWeek;

    public DayOfTheWeekSummary(DayOfTheWeek dayOfTheWeek) {
        this.dayOfTheWeek = dayOfTheWeek;
    }

    public DayOfTheWeek getDayOfTheWeek() {
        return dayOfTheWeek;
    }
}
