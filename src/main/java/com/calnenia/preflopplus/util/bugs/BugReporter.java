/*
 * Builds and sends a bug report by e-mail. It captures a screenshot, asks the user to confirm in a
 * dark dialog, and on confirmation fills an ACTION_SEND intent with a fixed recipient, a subject
 * naming the app, and a body template. The body carries the BugReportable's label and metadata
 * lines, the screen size in dp and the contact metadata, and a chooser is then opened. The
 * screenshot is attached as a FileProvider URI when one was produced. The Activity given to the
 * constructor is used by the screenshot service, the contact service, the dialog and the chooser.
 */
package com.calnenia.preflopplus.util.bugs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.screenshot.ScreenshotService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;

public class BugReporter {

    private final Activity activity;
    private final ScreenshotService screenshotService;
    private final ContactService contactService;

    public BugReporter(Activity activity) {
        this.activity = activity;
        this.screenshotService = new ScreenshotService(activity);
        this.contactService = new ContactService(activity);
    }

    /**
     * The screenshot is taken before the dialog is shown, so it reflects the screen as it was when
     * the report started. It may be null, which sendBugReport handles. Choosing No only dismisses
     * the dialog and sends nothing.
     */
    public void initiateBugReport(final BugReportable bugReportable) {

        final File screenshot = screenshotService.takeScreenshot();

        new AlertDialog.Builder(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.bug_report_confirmation_title)
                .setMessage(R.string.bug_report_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendBugReport(screenshot, bugReportable);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * The work is posted to the UI thread because it reads the window manager and starts the
     * chooser activity.
     */
    private void sendBugReport(final File screenshot, final BugReportable bugReportable) {
        activity.runOnUiThread(new Runnable() {

            public void run() {

                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);

                float screenDensity = activity.getResources().getDisplayMetrics().density;
                // Pixels are divided by density and truncated to dp. For example, 1080x1920 pixels
                // at density 3.0 give 360x640 dp, while 1080 pixels at density 2.625 give 411
                // (411.43 truncated).
                int dpHeight = (int) (dm.heightPixels / screenDensity);
                int dpWidth = (int) (dm.widthPixels / screenDensity);

                PreFlopPlusLogger.d("For Bug reporting screen width/height is : [" + dpWidth + "/" + dpHeight + "]dp");

                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");

                String appName = activity.getString(R.string.app_name);
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Bug Report for Android app " + appName);

                String metadata = createMetadataInfo(bugReportable);

                Email.putExtra(Intent.EXTRA_TEXT,
                        "Please write a brief description of the bug here: \n\n\n\n\n\n...\n\n\n\n" +
                                "============================\n" +
                                "Bug Metadata:\n" +
                                "Feature: " + bugReportable.getLabel() + "\n" +
                                "Screen density: " + screenDensity + "\n" +
                                "Screen dpWidth: " + dpWidth + "\n" +
                                "Screen dpHeight: " + dpHeight + "\n\n" +
                                metadata +
                                "\n\n\n\n\n\n" +
                                contactService.createMetadataInfo() + "\n\n"
                );
                // Without a screenshot the mail is still offered, only without an attachment.
                if (screenshot == null) {
                    PreFlopPlusLogger.w("Failed to generate screenshot.");
                } else {
                    // getUriForFile throws IllegalArgumentException unless the authority matches a
                    // FileProvider declared for the app and the file lies under one of its
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), screenshot);
                    Email.putExtra(Intent.EXTRA_STREAM, uri);
                }

                activity.startActivity(Intent.createChooser(Email, "Send mail..."));
            }
        });
    }

    /**
     * Appends a newline after each of the reportable's metadata lines. An empty list yields an
     * empty string.
     */
    private String createMetadataInfo(BugReportable bugReportable) {
        StringBuilder metadataBuilder = new StringBuilder();
        for (String line : bugReportable.getMetadataLines()) {
            metadataBuilder.append(line).append("\n");
        }
        return metadataBuilder.toString();
    }
}
