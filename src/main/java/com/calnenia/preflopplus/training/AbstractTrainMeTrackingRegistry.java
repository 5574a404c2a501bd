/*
 * Stores a player's rating, their best rating with when it was reached, and a per-day puzzle
 * count, all in a private shared-preferences file whose name each subclass supplies. The daily
 * count is tied to a stored yyyyMMdd day string. Reading or incrementing the count first compares
 * that string with today's date, taken from the system-independent time source, and treats the
 * count as zero when the two differ. getRemainingToday subtracts the count from the daily free
 * allowance reported by the license registry.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractTrainMeTrackingRegistry {

    private static final String ELO = "ELO";
    private static final int STARTING_ELO = 1000;

    private static final String HIGHEST_ELO_VALUE = "HIGHEST_ELO_VALUE";
    private static final String HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH = "HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH";

    private static final String CURRENT_DAY = "CURRENT_DAY";

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> CURRENT_DAY_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * Used only as the fallback stored day, so a fresh preferences file compares as a different
     * day from today and the count starts from zero.
     */
    private static final Date DEFAULT_CURRENT_DATE = new DateTime().withYear(2000).toDate();

    private static final String COUNT = "COUNT";

    private final Context context;
    private final SystemIndependentTimeRegistry systemIndependentTimeRegistry;
    private final LicenseRegistry licenseRegistry;

    public AbstractTrainMeTrackingRegistry(Context context) {
        this.context = context;
        this.systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    public void setHighestElo(int newHighestElo) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putInt(HIGHEST_ELO_VALUE, newHighestElo);
        // This timestamp comes from the device clock, not the system-independent time that the
        // daily count uses.
        preferences.putLong(HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH, System.currentTimeMillis());
        preferences.commit();
    }

    public int getHighestElo() {
        return getPreferences().getInt(HIGHEST_ELO_VALUE, STARTING_ELO);
    }
    
    public Date getHighestEloDate() {
        // When no date has been stored, the current time is returned, so callers never get null.
        long timeInMillisecondsFromEpoch = getPreferences().getLong(HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH, System.currentTimeMillis());
        return new Date(timeInMillisecondsFromEpoch);
    }

    public int getElo() {
        return getPreferences().getInt(ELO, STARTING_ELO);
    }

    public void setElo(int newElo) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putInt(ELO, newElo);
        preferences.commit();
    }

    public void incrementForToday() {

        long count;
        // A new day restarts the count, so the first increment of a day stores 1. Otherwise the
        // stored count is read and raised by one.
        if (isNewDay()) {
            PreFlopPlusLogger.i("Stored and current day are NOT the same ... this is a new day so resetting count");
            count = 0L;
        } else {
            PreFlopPlusLogger.i("Stored and current day are the same ... incrementing existing count");
            count = getCompletedToday();
        }

        count++;
        PreFlopPlusLogger.i("New count [" + count + "] for Today");
        // Writing today's day string here is what stops the next getCompletedToday call from
        // resetting the count back to zero.
        updateCurrentDay();
        setCompletedToday(count);
    }

    private boolean isNewDay() {
        return !getCurrentDay().equals(CURRENT_DAY_FORMATTER.get().format(getNow()));
    }

    public long getRemainingToday() {
        long maxCompletedToday = licenseRegistry.getFreeTrainingPerDay();
        long completedToday = getCompletedToday();
        long remainingToday = maxCompletedToday - completedToday;

        PreFlopPlusLogger.d("Puzzles completed today is [" + completedToday + "]... Checking if it exceeds max allowed in one day [" + maxCompletedToday + "]");
        // Clamps an overdrawn allowance to zero. With 5 free per day and 7 completed, remaining
        // would be -2, so 0 is returned. With 3 completed, 2 is returned.
        if (completedToday >= maxCompletedToday && remainingToday < 0) {
            return 0;
        }

        return remainingToday;
    }

    public long getCompletedToday() {
        // On a new day this writes zero back but leaves the stored day untouched, so each read
        // repeats the reset until incrementForToday stores the new day.
        if (isNewDay()) {
            setCompletedToday(0);
            return 0;
        } else {
            return getPreferences().getLong(COUNT, 0);
        }
    }

    public void setCompletedToday(long count) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putLong(COUNT, count);
        preferences.commit();
    }

    public void updateCurrentDay() {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(getNow()));
        preferences.commit();
    }

    private Date getNow() {
        // Day boundaries follow this time source rather than the device clock.
        Date now = new Date(systemIndependentTimeRegistry.getSystemIndependentTime());
        PreFlopPlusLogger.d("the now to be used for train me tracking is [" + now + "]");
        return now;
    }

    public String getCurrentDay() {
        return getPreferences().getString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(DEFAULT_CURRENT_DATE));
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
    }

    /**
     * Subclasses name the preferences file, and distinct names keep their ratings and counts
     * apart.
     */
    protected abstract String getPreferenceFileName();
}
