/*
 * Imports bankroll data from a bankroll ID that the user pastes from the clipboard. Tapping the ID
 * text reads the clipboard: non-blank text is shown and enables the next-step button, and blank
 * text resets the card. The next-step button hides itself and reveals the merge-or-replace card.
 * Each of those choices asks for confirmation and then calls doImport. doImport calls
 * importForGuid on a worker thread, then on the UI thread shows the item count, resets the ID card
 * and swaps in the success card, whose button closes the screen. Until import time, the ID lives
 * only in the text view.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.ImportBankrollService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.ClipboardUtil;
import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class ImportBankrollActivity extends AbstractPreFlopActivity {

    /**
     * Created in onCreate before any listener is attached, so every click handler can rely on it.
     */
    private ImportBankrollService importBankrollService;
    /**
     * Shown or hidden and enabled or disabled by the paste handler, next-step handler and import
     * flow; also used as the Snackbar anchor after import.
     */
    private AppCompatButton import_from_guid_button_next_step;
    /**
     * Holds either the instructional blurb from resetBankrollIdCard or the pasted ID, and doImport
     * reads whatever text it holds.
     */
    private TextView import_bankroll_guid_text;

    @Override
    protected int getLayoutId() {
        return R.layout.import_bankroll;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.import_bankroll_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        importBankrollService = new ImportBankrollService(this);

        // Both views must be looked up before the init calls below, which attach listeners to them
        // and write the blurb into the text view.
        import_from_guid_button_next_step = findViewById(R.id.import_from_guid_button_next_step);
        import_bankroll_guid_text = findViewById(R.id.import_bankroll_guid_text);

        initializeCopyAndPaste();
        resetBankrollIdCard();
        initializeImportButton();
        initializeMergeOrReplaceCard();
    }

    /**
     * The two buttons differ only in their wording and flag: merge confirms into doImport(true)
     * and replace into doImport(false). The null negative listener just closes the dialog without
     * importing.
     */
    private void initializeMergeOrReplaceCard() {
        findViewById(R.id.import_from_guid_button_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(ImportBankrollActivity.this, 4)
                        .setTitle("Merge Bankrolls?")
                        .setMessage(
                                "This will merge your existing bankroll data with the imported data to create a combined Bankroll. This action cannot be undone. Are you sure you want to proceed?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                doImport(true);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();

            }
        });
        findViewById(R.id.import_from_guid_button_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(ImportBankrollActivity.this, 4)
                        .setTitle("Replace Bankroll with import?")
                        .setMessage(
                                "This will remove your existing bankroll data and replace it with the imported data. This action cannot be undone. Are you sure you want to proceed?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                doImport(false);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
    }

    /**
     * Hides itself and reveals the merge-or-replace card. A later paste with a blank clipboard
     * reverses both changes.
     */
    private void initializeImportButton() {
        import_from_guid_button_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                import_from_guid_button_next_step.setVisibility(View.GONE);
                findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The spinner cannot be cancelled, so the screen stays blocked until importForGuid returns.
     * The service takes a replace flag, so the merge choice is passed negated.
     */
    private void doImport(final boolean merge) {

        final ProgressDialog progressDialog = new ProgressDialog(this, 4);
        progressDialog.setMessage("Importing ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread() {
            @Override
            public void run() {
                // Taken from the text view at the moment the import runs, so it is the ID last
                // placed there by the paste handler.
                final String guidFromScreen = import_bankroll_guid_text.getText().toString();
                // The returned count goes straight into the message; a return of 12 gives
                // "Successfully imported 12 items into your bankroll".
                final int bankrollItemsImported = importBankrollService.importForGuid(guidFromScreen, !merge);
                // View changes and the dialog dismissal are posted here because Android views may
                // only be touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        final String successfulImportMessage = "Successfully imported " + bankrollItemsImported + " items into your bankroll";
                        ((TextView) findViewById(R.id.import_success_feedback)).setText(successfulImportMessage);
                        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed or
                        // replaced, next to the success text set just above.
                        Snackbar.make(import_from_guid_button_next_step, successfulImportMessage, Snackbar.LENGTH_INDEFINITE)
                                .show();
                        // Puts the blurb back so the imported ID no longer sits in the text view.
                        resetBankrollIdCard();
                        successfullyImported();
                    }
                });
            }
        }.start();
    }

    /**
     * Hides both input cards and shows the success card, whose button is what closes the screen
     * from here.
     */
    private void successfullyImported() {
        findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.GONE);
        findViewById(R.id.import_bankroll_guid_card).setVisibility(View.GONE);
        findViewById(R.id.import_bankroll_success_card).setVisibility(View.VISIBLE);
        findViewById(R.id.import_success_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    /**
     * Tapping the ID text acts as the paste action; there is no separate paste control.
     */
    private void initializeCopyAndPaste() {
        import_bankroll_guid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // pop the guid out of the clipboard if it exists
                final String clipboardFullGuid = ClipboardUtil.getFromClipboard(ImportBankrollActivity.this);

                // check if there is any text in the clipboard
                if (StringUtils.isBlank(clipboardFullGuid)) {
                    // reset the card
                    resetBankrollIdCard();
                    // A blank clipboard (null, empty or whitespace only, per StringUtils.isBlank)
                    // disables and re-shows the next-step button and hides the merge-or-replace
                    // card, so a choice cannot be made without an ID.
                    import_from_guid_button_next_step.setEnabled(false);
                    import_from_guid_button_next_step.setVisibility(View.VISIBLE);
                    findViewById(R.id.import_bankroll_guid_merge_or_replace_card).setVisibility(View.GONE);
                    // alert the user they have not copied anything to their clipboard
                    Snackbar.make(import_bankroll_guid_text, R.string.import_bankroll_from_guid_no_clipboard_text_warning, Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    // text found, make visual indication and enable next step button
                    import_bankroll_guid_text.setTextAppearance(ImportBankrollActivity.this,
                            R.style.ImportRangesCard_GUID_Content);
                    // Enabled only on this branch, so the merge and replace buttons are reached
                    // only after non-blank text was pasted.
                    import_from_guid_button_next_step.setEnabled(true);

                    // set the guid in the screen view BUT we won't tie this to the database until later
                    import_bankroll_guid_text.setText(clipboardFullGuid);
                }
            }
        });
    }

    /**
     * Builds two HTML paragraphs from string resources, passing the app name as the MessageFormat
     * argument to each, and renders them with Html.fromHtml. It looks the view up again by the
     * same id rather than using the field.
     */
    private void resetBankrollIdCard() {

        final TextView import_bankroll_guid_text = (TextView) findViewById(R.id.import_bankroll_guid_text);
        final String packageName = getResources().getString(R.string.app_name);
        import_bankroll_guid_text.setText(Html.fromHtml("<p>"
                + MessageFormat.format(getString(R.string.import_bankroll_card_guid_blurb), packageName) + "</p>"
                + "<p>"
                + MessageFormat.format(getString(R.string.import_bankroll_card_guid_blurb_example), packageName) + "</p>"));
    }

}
