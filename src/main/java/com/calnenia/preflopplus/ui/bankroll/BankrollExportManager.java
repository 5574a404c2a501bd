/*
 * Lets the user export every bankroll and send it through a mail app chooser, with the file
 * attached and import instructions in the body. doExport shows a non-cancelable spinner, then
 * starts a worker thread that reports the export to analytics, runs exportAll and builds the
 * message text. Only the dialog dismissal and the intent launch are posted back to the UI thread.
 * The progressDialog field links startExportingProgressDialog and finalizeProgressDialog. The
 * public finalizeProgressDialog can also be called from outside, and a second call does nothing.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.ExportBankrollService;
import com.calnenia.preflopplus.bankroll.ExportedBankrollContent;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;

import java.util.Map;

public class BankrollExportManager {

    private final Activity activity;
    private final PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;
    private final ExportBankrollService exportService;
    /**
     * Set by startExportingProgressDialog and cleared by finalizeProgressDialog, so null means no
     * spinner is showing.
     */
    private ProgressDialog progressDialog;

    public BankrollExportManager(final Activity activity) {
        this.activity = activity;
        this.preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        this.exportService = new ExportBankrollService(activity);
    }

    /**
     * Call this from the UI thread, because it creates and shows the dialog before starting the
     * worker thread that does the slow export.
     */
    public void doExport() {
        // PROGRESS DIALOG
        startExportingProgressDialog();
        new Thread() {
            @Override
            public void run() {
                preflopPlusFirebaseAnalyticsReporter.exportBankroll();
                final ExportedBankrollContent exportedBankrollContent = exportService.exportAll();
                createExportEmail(exportedBankrollContent);
            };
        }.start();
    }

    private void startExportingProgressDialog() {
        progressDialog = new ProgressDialog(activity, 4);
        progressDialog.setMessage("Exporting your bankroll");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Runs on the worker thread, so the resource read and string building stay off the UI thread;
     * only the dialog and the intent work go through runOnUiThread.
     */
    private void createExportEmail(final ExportedBankrollContent exportedContent) {

        // GET GUIDS
        final StringBuilder guidForEmail = new StringBuilder();
        final Map<Bankroll, String> bankrollToGuid = exportedContent.getBankrollToSyncGuid();
        // Writes one "BANKROLL ID =>  <guid>" line plus a blank line per map entry. An empty map
        // gives an empty string, leaving only the surrounding blank lines in the body.
        for (final Map.Entry<Bankroll, String> oneBankrollToGuid : bankrollToGuid.entrySet()) {
            final String guid = oneBankrollToGuid.getValue();
            guidForEmail.append("BANKROLL ID =>  ");
            guidForEmail.append(guid);
            guidForEmail.append("\n\n");
        }

        final String guidForEmailText = guidForEmail.toString();
        final String importExplained = ReadRawResourceService.readRawTextFile(activity, R.raw.import_bankroll_explained);
        final String appName = activity.getString(R.string.app_name);
        // replaceAll takes a regex, but "APP_NAME" has no special characters, so each literal
        // occurrence in the instructions becomes the app name.
        final String importExplainedText = importExplained.replaceAll("APP_NAME", appName);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // PROGRESS DIALOG
                finalizeProgressDialog();

                // Built inside the UI runnable after the spinner is dismissed, so the chooser is
                // never covered by the dialog.
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");

                // SUBJECT
                final String subject = "Your " + appName + " Bankroll (with import instructions)";
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String exportCommentary = "Your bankroll is attached as a ZIP file at the very bottom of this email."
                        + "\n\n"
                        + "We have also backed up your bankroll to the cloud to make it easy for you to import to other devices. Below is the unique BANKROLL ID we have assigned to your bankroll:"
                        + "\n\n\n"
                        + guidForEmailText
                        + "\n\n\n"
                        + importExplainedText
                        + "\n\n\n"
                        + "Good Luck at the tables!"
                        + "\n"
                        + appName
                        + "\n\n\n";

                // BODY
                emailIntent.putExtra(Intent.EXTRA_TEXT, exportCommentary);
                // FileProvider
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        activity.getString(R.string.fileprovider_authority), exportedContent.getExportFile()));
                // createChooser makes the user pick the sending app each time. The attachment
                // above is a FileProvider content URI for the configured authority, not a raw file
                // path.
                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });
    }

    /**
     * Dismisses the dialog and nulls the field, so repeated calls, or a call before any export,
     * are no-ops.
     */
    public void finalizeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
