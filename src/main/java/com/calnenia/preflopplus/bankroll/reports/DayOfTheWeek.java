package com.calnenia.preflopplus.bankroll.reports;

import java.util.Calendar;
import java.util.Date;

public enum DayOfTheWeek {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * Weekday of the date in the default time zone.
     */
    public static DayOfTheWeek fromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts SUNDAY = 1 ... SATURDAY = 7.
        return values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }
}
