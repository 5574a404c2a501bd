/*
 * Colors the window's navigation bar from a color resource chosen per screen. The upgrade screen
 * also switches the bar to dark icons before applying its color.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.view.View;

import com.calnenia.preflopplus.R;

public class NavigationBarHelper {

    public static void styleWithBackgroundPrimary(Activity activity) {
        style(activity, R.color.background_primary_dark);
    }

    public static void styleUpgradeScreen(Activity activity) {
        styleNavigationBarIconsForLightBackground(activity);
        style(activity, R.color.upgrade_screen_options_box_container_background);
    }

    public static void styleWeeklyTrialScreen(Activity activity) {
        style(activity, R.color.background_primary_dark);
    }

    private static void styleNavigationBarIconsForLightBackground(Activity activity) {
        // setSystemUiVisibility replaces the decor view's whole flag set, so any other system UI
        // flags set earlier on this window are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    private static void style(Activity activity, int color) {
        // getColor(int) resolves the color without the activity theme.
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(color));
    }

}
