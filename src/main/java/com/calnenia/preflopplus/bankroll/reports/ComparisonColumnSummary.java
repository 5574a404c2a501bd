/*
 * Accumulates net result, buy-ins, playing time and session counts for one column of a session
 * comparison. Sessions are fed in one at a time through add, and the totals are read back as a
 * sum, an hourly rate and a whole-number ROI percentage.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.util.TimeUtil;

public class ComparisonColumnSummary {
    private int  wins                   = 0;
    private int  sessions               = 0;
    private long totalInCents           = 0L;
    private long totalTimeInMilliseconds = 0L;
    private long totalBuyInsInCents       = 0L;

    public boolean hasData() {
        return sessions > 0;
    }

    public long getNetHourlyRateInCents() {
        if (totalTimeInMilliseconds == 0){
            return 0L;
        }

        // For example, if the conversion yields 1.5 hours, 3000 cents gives 2000; the cast
        // truncates toward zero.
        long netHourlyRate = (long) (totalInCents / TimeUtil.convertMillisecondsToHours(totalTimeInMilliseconds));
        return netHourlyRate;
    }

    public long getTotalInCents() {
        return totalInCents;
    }

    public int getRoi() {
        if (totalBuyInsInCents == 0){
            return 0;
        }

        // Dividing as float before multiplying keeps the fraction: 1500 on 10000 buy-ins gives 15,
        // and -25 on 1000 gives -2.5, which truncates to -2.
        float value = (float) totalInCents / totalBuyInsInCents * 100;
        int roi = (int) value;

        return roi;
    }

    public void add(long totalInCents, long buyInCents, long durationInMilliseconds) {
        this.totalTimeInMilliseconds += durationInMilliseconds;
        this.totalBuyInsInCents += buyInCents;
        this.totalInCents += totalInCents;
        this.sessions++;
        // A break-even session counts as a session but not as a win.
        if (totalInCents > 0) {
            wins++;
        }
    }
}
