/*
 * Runs a range export on a background thread and hands the result to a send-intent chooser as an
 * email with a ZIP attachment. doExport shows a non-cancelable spinner, then the new thread
 * reports analytics, calls the listener's execute to produce the export, and builds the email
 * text. The intent is built and started on the UI thread, which also dismisses the dialog.
 * progressDialog is the one piece of state shared between the caller's thread and the UI-thread
 * callback.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;

import java.util.Map;

public class RangeExportManager {

    private final Activity activity;

    private final PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;

    private final ExportRangesService exportRangesService;

    /**
     * Set when an export starts and cleared to null by finalizeProgressDialog.
     */
    private ProgressDialog progressDialog;

    public RangeExportManager(Activity activity) {
        this.activity = activity;
        this.preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        this.exportRangesService = new ExportRangesService(activity);
    }

    /**
     * The dialog is shown before the thread starts, and execute then runs off the UI thread, so it
     * may block on I/O.
     */
    public void doExport(final ExecuteRangeExportListener executeRangeExportListener, String displayedText) {
        startExportingProgressDialog(displayedText);
        Thread thread = new Thread() {
            public void run() {
                preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().exportRanges();
                ExportedRangeContent exportedRangeContent = executeRangeExportListener.execute();
                createExportEmail(exportedRangeContent);
            }
        };

        thread.start();
    }


    private void startExportingProgressDialog(String displayedText) {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage(displayedText);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    private void createExportEmail(ExportedRangeContent exportedRangeContent) {
        StringBuilder guids = new StringBuilder();
        // Each range adds its name, " =>  ", its sync id and a blank line; a range "Open" with id
        // g yields "Open =>  g\n\n".
        for (Map.Entry<Range, String> entry : exportedRangeContent.getRangeToSyncGuid().entrySet()) {
            String rangeSyncGuid = entry.getValue();
            Range range = entry.getKey();
            guids.append(range.getName()).append(" =>  ");
            guids.append(rangeSyncGuid);
            guids.append("\n\n");
        }
        String backupGuids = guids.toString();
        // The raw text file is read on the background thread, and every APP_NAME placeholder in it
        // is replaced with the app's name.
        String importExplained = ReadRawResourceService.readRawTextFile(activity, R.raw.import_ranges_explained);
        String appName = activity.getString(R.string.app_name);
        String importExplainedTemplate = importExplained.replaceAll("APP_NAME", appName);

        // All view and activity work is posted to the UI thread; the dialog is dismissed before
        // the chooser opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalizeProgressDialog();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");

                intent.putExtra(Intent.EXTRA_SUBJECT, "Your " + appName + " Ranges (with import instructions)");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Your ranges are attached as a ZIP file at the very bottom of this email.\n\n"
                                + "We have also backed up the ranges to the cloud to make it easy for you to import to other devices. Below are the unique RANGE IDs we have assigned to your ranges:\n\n\n"
                                + backupGuids
                                + '\n' + '\n' + '\n'
                                + importExplainedTemplate + '\n' + '\n' + '\n'
                                + "Good Luck at the tables!" + '\n'
                                + appName
                                + '\n' + '\n' + '\n');
                // The export file is shared as a FileProvider content URI whose authority comes
                // from resources, so the receiving app can read it.
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity,
                                activity.getString(R.string.fileprovider_authority),
                                exportedRangeContent.getExportFile()));

                activity.startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });
    }

    /**
     * Public so callers can also close the dialog; a second call finds null and does nothing.
     */
    public void finalizeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
