/*
 * Keeps one running count of equity calculator runs in a private preferences file.
 */
package com.calnenia.preflopplus.ranking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the equity calculator's runs in the preferences.
 */
public class EquityCalculatorService {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.EquityCalculatorService";
    private static final String RUN_COUNT = "RUN_COUNT";
    private final Context context;

    public EquityCalculatorService(Context context) {
        this.context = context;
    }

    public void increment() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Reads the count, 0 when absent, and stores it plus one, so the first run stores 1; apply
        // writes the change in the background.
        preferences.edit().putInt(RUN_COUNT, preferences.getInt(RUN_COUNT, 0) + 1).apply();
    }
}
