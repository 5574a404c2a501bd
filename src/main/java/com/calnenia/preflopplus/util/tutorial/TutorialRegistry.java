/*
 * Each hint has its own key in one private preferences file: the slide-in hints keep a view count,
 * the Nash hint a flag. Callers ask before showing and then record the view; every write commits
 * at once.
 */
package com.calnenia.preflopplus.util.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which first-use hints the user has seen. The options sliders slide in on the first
 * three visits of their screen; the Nash chart magnifier hint shows until touched once.
 */
public class TutorialRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.TutorialRegistry";
    private static final String VIEWED_SLIDER_SLIDE_IN = "VIEWED_SLIDER_SLIDE_IN";
    private static final String VIEWED_RANGES_SLIDER_SLIDE_IN = "VIEWED_RANGES_SLIDER_SLIDE_IN";
    private static final String VIEWED_NASH_CHART_MAGNIFYING_HELP = "VIEWED_NASH_CHART_MAGNIFYING_HELP";
    /**
     * Counts 0, 1 and 2 allow the slide-in; after the third increment the count is 3 and it stops.
     */
    private static final int SLIDE_IN_VIEWS = 3;

    private final Context context;

    public TutorialRegistry(Context context) {
        this.context = context;
    }

    public boolean shouldShowSliderSlideIn() {
        // An unset key reads as 0, so a fresh install shows the hint.
        return getPreferences().getInt(VIEWED_SLIDER_SLIDE_IN, 0) < SLIDE_IN_VIEWS;
    }

    public void incrementViewedSliderSlideIn() {
        increment(VIEWED_SLIDER_SLIDE_IN);
    }

    public boolean shouldShowRangesSliderSlideIn() {
        return getPreferences().getInt(VIEWED_RANGES_SLIDER_SLIDE_IN, 0) < SLIDE_IN_VIEWS;
    }

    public void incrementViewedRangesSliderSlideIn() {
        increment(VIEWED_RANGES_SLIDER_SLIDE_IN);
    }

    public boolean isViewedNashChartMagnifyingHelp() {
        return getPreferences().getBoolean(VIEWED_NASH_CHART_MAGNIFYING_HELP, false);
    }

    public void markViewedNashChartMagnifyingHelp() {
        // Nothing here sets the flag back to false.
        getPreferences().edit().putBoolean(VIEWED_NASH_CHART_MAGNIFYING_HELP, true).commit();
    }

    private void increment(String key) {
        SharedPreferences preferences = getPreferences();
        // Reads the current count and writes it back plus one; counts past SLIDE_IN_VIEWS change
        // nothing, since only the comparison matters.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
