/*
 * Keeps, in a private SharedPreferences file, whether the user has rated the app and when they
 * were last asked, and uses both to decide whether to prompt again. The first check only records
 * the current time, so the earliest prompt comes one reminder interval after it.
 */
package com.calnenia.preflopplus.util.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.TimeUtil;

public class RatingsRegistry {


    private static final String HAS_RATED = "HAS_RATED";
    private static final String LAST_ASKED_TO_RATE_AT = "LAST_RATED_AT";

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.RatingsRegistry";

    private final Context context;

    public RatingsRegistry(Context context) {
        this.context = context;
    }

    /**
     * With a stored time T, this returns true once currentTimeMillis passes T plus six
     * TimeUtil.ONE_HOUR. It does not move T, so it keeps returning true until registerAskedToRate
     * or markRated is called.
     */
    public boolean isTimeToRate() {
        if(hasRated()){
            return false;
        }

        SharedPreferences sp = getPreferences();
        long lastTimeAskedToRate = sp.getLong(LAST_ASKED_TO_RATE_AT, 0);

        if (lastTimeAskedToRate == 0) {
            registerAskedToRate();
            return false;
        } else {
            lastTimeAskedToRate += getReminderInterval();
            return System.currentTimeMillis() > lastTimeAskedToRate;
        }
    }


    public void markRated() {

        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(HAS_RATED, true);

        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    public void registerAskedToRate() {
        long currentTimeMillis = System.currentTimeMillis();

        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putLong(LAST_ASKED_TO_RATE_AT, currentTimeMillis);
        editor.commit();
    }

    public boolean hasRated() {
        return getPreferences().getBoolean(HAS_RATED, false);
    }

    private long getReminderInterval() {
        return 6 * TimeUtil.ONE_HOUR;
    }


    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
