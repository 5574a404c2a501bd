package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times the live-TV banner on the home screen: once the user closes or opens it, it stays hidden
 * for 12 hours, so one stream is not announced twice.
 */
public class LiveTvRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.LiveTvRegistry";
    private static final String HOME_BANNER_ACTION_TAKEN_AT = "HOME_BANNER_ACTION_TAKEN_AT";
    private static final long HIDDEN_AFTER_ACTION = 12 * TimeUtil.ONE_HOUR;

    private final Context context;

    public LiveTvRegistry(Context context) {
        this.context = context;
    }

    public boolean isTimeToShowHomeBanner() {
        long actionTakenAt = getPreferences().getLong(HOME_BANNER_ACTION_TAKEN_AT, 0);
        return System.currentTimeMillis() >= actionTakenAt + HIDDEN_AFTER_ACTION;
    }

    public void markHomeBannerActionTaken() {
        getPreferences().edit().putLong(HOME_BANNER_ACTION_TAKEN_AT, System.currentTimeMillis()).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
