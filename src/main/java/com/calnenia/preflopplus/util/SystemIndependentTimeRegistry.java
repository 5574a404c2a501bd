package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A clock that never goes back: the later of the device clock and the latest time it has handed
 * out before. Setting the device clock back therefore does not bring back an earlier day.
 */
public class SystemIndependentTimeRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.SystemIndependentTimeRegistry";
    private static final String LATEST_TIME_SEEN = "LATEST_TIME_SEEN";

    private final Context context;

    public SystemIndependentTimeRegistry(Context context) {
        this.context = context;
    }

    /**
     * Epoch milliseconds; the value handed out is stored as the new latest time.
     */
    public synchronized long getSystemIndependentTime() {
        SharedPreferences preferences = getPreferences();
        long now = Math.max(System.currentTimeMillis(), preferences.getLong(LATEST_TIME_SEEN, 0));
        preferences.edit().putLong(LATEST_TIME_SEEN, now).commit();
        return now;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
