/*
 * Starts Android share flows from an Activity. shareApp sends a plain-text invitation through a
 * chooser. shareImage runs a bitmap through ShareImageDecorator and hands the resulting PNG file
 * to a chooser as a content URI. The decorator is created once per service and reused for every
 * image.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ShareService {

    private final Activity activity;
    private final String appName;
    private final ShareImageDecorator shareImageDecorator;

    public ShareService(Activity activity) {
        this.activity = activity;
        this.appName = activity.getString(R.string.app_name);
        this.shareImageDecorator = new ShareImageDecorator(activity);
    }

    public void shareApp() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The subject and body use the app name read from resources. The package name fills in the
        // Play Store address, so it matches whichever build is running.
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " for your mobile device");

        String packageName = activity.getPackageName();
        emailIntent.putExtra(Intent.EXTRA_TEXT,  "Hi! \n\n" +
                "Checkout " + appName + " App on the App Store. You might find it super handy for your next poker session. \n\n" +
                "If you have an Android device then download it here from the Google Play store: https://play.google.com/store/apps/details?id=" + packageName + "\n\n" +
                "If you have an iOS device then download it here from the Apple App store: https://itunes.apple.com/app/id0000000000?mt=8 \n\n\n");
        activity.startActivity(Intent.createChooser(emailIntent, "Choose your Email client"));
    }

    public void shareImage(Bitmap image) {
        // Both early returns only log a warning, so callers get no signal that nothing was shared.
        // A null file means external storage was not mounted when the decorator tried to write.
        if (image == null) {
            PreFlopPlusLogger.w("Image is empty ... not sharing.");
            return;
        }
        DecoratedImage decoratedImage = shareImageDecorator.decorate(image);
        if (decoratedImage.getFile() == null) {
            PreFlopPlusLogger.w("Decorated image file is unavailable ... not sharing.");
            return;
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // FileProvider turns the cache file into a content URI that other apps can read. The
        // authority string must match the provider declared for this app, and the file's folder
        // must be covered by its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri phoneToCloudStorageSharingUri = FileProvider.getUriForFile(activity,
                activity.getString(R.string.fileprovider_authority),
                decoratedImage.getFile());

        shareIntent.putExtra(Intent.EXTRA_STREAM, phoneToCloudStorageSharingUri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share..."));
    }

}
