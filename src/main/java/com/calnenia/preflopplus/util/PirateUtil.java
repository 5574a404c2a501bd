package com.calnenia.preflopplus.util;

import android.app.Activity;

public class PirateUtil {

    /**
     * The package that installed this app (the store), or null when it was side-loaded.
     */
    public static String getInstallationSource(Activity activity) {
        return activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
    }
}
