/*
 * Builds pre-filled plain-text emails to a fixed support address and hands each one to a system
 * chooser, so the user picks the mail client. The three send methods differ only in subject and
 * opening text. Each one appends the same diagnostic block from createMetadataInfo, which combines
 * this app's package version, license state read from LicenseRegistry and device build fields. The
 * activity given to the constructor supplies string resources and the package manager, and starts
 * the chooser, so it must still be usable when these methods run.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.PirateUtil;

import java.text.MessageFormat;
import java.util.Date;

public class ContactService {

    private final Activity activity;
    private final LicenseRegistry licenseRegistry;
    /**
     * Resolved once at construction and reused by sendFeedback and subscribe; sendUpgradeQuestion
     * reads the same resource again on each call.
     */
    private final String appName;

    public ContactService(Activity activity) {
        this.activity = activity;
        this.appName = activity.getString(R.string.app_name);
        this.licenseRegistry = new LicenseRegistry(activity);
    }

    public void sendUpgradeQuestion() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" } );
        // The subject and first line come from resource patterns formatted with MessageFormat, so
        // the app name is passed as argument 0 of each pattern.
        email.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_subject), activity.getString(R.string.app_name)));
        // The run of seven newlines leaves blank space for the user to type above the diagnostic
        // block.
        email.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_line_1), activity.getString(R.string.app_name)) + "\n\n\n\n\n\n\n" + createMetadataInfo() + "\n");
        activity.startActivity(Intent.createChooser(email, "Choose your Email client"));
    }

    public void sendFeedback() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" } );
        email.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback (Android)");
        email.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nHere is my feedback regarding " + appName  + ": \n\n\n\n\n\n\n" +
                createMetadataInfo() + "\n");
        activity.startActivity(Intent.createChooser(email, "Choose your Email client"));
    }

    public void subscribe() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" } );
        email.putExtra(Intent.EXTRA_SUBJECT, appName + " Subscribe (Android)");
        email.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nPlease subscribe me to your list.\n\n\n\n\n\n\n" +
                createMetadataInfo() + "\n");
        activity.startActivity(Intent.createChooser(email, "Choose your Email client"));
    }

    /**
     * If this app's own package lookup fails, the version stays "not available" and the code stays
     * -1, giving the line "version: not available (-1)", and the rest of the block is still built.
     */
    public String createMetadataInfo() {
        String version = "not available";
        int versionCode = -1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isPro = licenseRegistry.isUpgraded();

        long timeInstalled = licenseRegistry.getInstallationTime();
        long daysInstalled = licenseRegistry.getDaysInstalled();

        StringBuilder info = new StringBuilder();
        info.append("---------------------------------------------\n");
        info.append("version: " + version + " (" + versionCode + ")" + "\n");
        info.append("up: " + isPro + "\n");
        info.append("model: " + Build.MODEL + "(" + Build.DEVICE + ")" + "\n");
        info.append("installsource: " + PirateUtil.getInstallationSource(activity) + "\n");
        info.append("appversion " + Build.VERSION.RELEASE + "\n");
        info.append("d: " + daysInstalled + "\n");
        // The installation time is printed with Date.toString in the device's default time zone.
        // This last line has no newline of its own, so each sender appends one.
        info.append("o: [" + new Date(timeInstalled) + "]");
        return info.toString();
    }

}
