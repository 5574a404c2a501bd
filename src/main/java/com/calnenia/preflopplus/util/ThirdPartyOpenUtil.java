package com.calnenia.preflopplus.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ThirdPartyOpenUtil {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Opens the page in the Facebook app when it is installed, otherwise the web page in the
     * browser.
     */
    public static void openFacebookPage(Activity activity, String appInstalledUrl, String appNotInstalledUrl) {
        String url;
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            url = appInstalledUrl;
        } catch (PackageManager.NameNotFoundException e) {
            url = appNotInstalledUrl;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
