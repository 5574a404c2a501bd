package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.preflopplus.util.rating.RatingsRegistry;

/**
 * Opens the app's store page to rate it and remembers that the user did, so rate prompts stop.
 */
public class RateMeService {

    private final Activity activity;

    public RateMeService(Activity activity) {
        this.activity = activity;
    }

    public void rate() {
        new RatingsRegistry(activity).markRated();
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page instead
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
