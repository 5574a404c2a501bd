package com.calnenia.preflopplus.ui.reports;

/**
 * The measure a day-of-the-week report compares the weekdays by.
 */
public enum DayOfTheWeekReportType {
    NET_RESULT,
    HOURLY_RATE,
    ROI;

    public static DayOfTheWeekReportType getDefault() {
        return NET_RESULT;
    }
}
