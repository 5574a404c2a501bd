/*
 * Immutable value holder for a featured tool: three resource ids for its title, blurb and icon,
 * plus the Activity class to launch. Nothing here checks the ids or starts the activity.
 */
package com.calnenia.preflopplus.ui.menu.featured;

import android.app.Activity;

/**
 * A tool shown as the menu's featured screen of the day, and the screen it opens.
 */
public class FeaturedMenuItem {

    private final int titleResourceId;
    private final int blurbResourceId;
    private final int iconResourceId;
    /**
     * A class, not an instance, so whoever opens the item must build the Intent.
     */
    private final Class<? extends Activity> activityClazz;

    public FeaturedMenuItem(int titleResourceId, int blurbResourceId, int iconResourceId, Class<? extends Activity> activityClazz) {
        this.titleResourceId = titleResourceId;
        this.blurbResourceId = blurbResourceId;
        this.iconResourceId = iconResourceId;
        this.activityClazz = activityClazz;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public int getBlurbResourceId() {
        return blurbResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public Class<? extends Activity> getActivityClazz() {
        return activityClazz;
    }
}
