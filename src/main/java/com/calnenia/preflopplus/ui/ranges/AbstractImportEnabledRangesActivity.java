/*
 * Imports range spots from a GUID into a range and then offers to open that range. onCreate wires
 * a GUID text view and an import button, and subclasses supply the GUID through readGuid and the
 * target range through preImportButtonPressed. A button press asks the subclass for a range and
 * shows a non-cancelable spinner. It then runs importRangeService.importForGuid on a background
 * thread. Back on the UI thread it reports the imported count, resets the GUID card and swaps in a
 * success card. Both services are built with this activity when the instance is constructed.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ImportRangeService;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.ClipboardUtil;
import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractImportEnabledRangesActivity extends AbstractPreFlopActivity {

    /**
     * Built during field initialization, before onCreate runs, with this activity passed in.
     * Subclasses use rangeService to look up or create the target range.
     */
    protected final ImportRangeService importRangeService = new ImportRangeService(this);
    protected final RangeService rangeService = new RangeService(this);

    public AbstractImportEnabledRangesActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the setup below looks up the import views by id and
        // expects them to exist already.
        initializeGuidHandling();
    }

    private void initializeGuidHandling() {
        // The screen starts with the explanatory blurb and a disabled import button. The button is
        // enabled only once non-blank clipboard text has been pasted.
        resetRangeIdCard();
        final TextView import_range_guid_text = findViewById(R.id.import_range_guid_text);
        final AppCompatButton import_from_guid_button = findViewById(R.id.import_from_guid_button);
        import_from_guid_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rangeGuid = readGuid();
                // A null range aborts before any spinner or thread is started. The subclass is
                // expected to have shown its own error.
                Range range = preImportButtonPressed(rangeGuid);
                if (range == null) {
                    // Guard clause. preImport could have shown an error
                    return;
                }

                // Non-cancelable, so it stays up until the UI-thread callback below dismisses it
                // after the import returns.
                final ProgressDialog performImportDialog = new ProgressDialog(AbstractImportEnabledRangesActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                performImportDialog.setMessage("Importing ...");
                performImportDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                performImportDialog.setCancelable(false);
                performImportDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. The returned count of imported range spots feeds
                        // both the inline feedback and the Snackbar.
                        final int rangesImported = importRangeService.importForGuid(range.getId(), rangeGuid);
                        // View updates must happen on the UI thread, so the result is handed back
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                performImportDialog.dismiss();

                                String importSuceedspFeedback = "Successfully imported " + rangesImported + " range spots";
                                ((TextView) findViewById(R.id.import_success_feedback)).setText(importSuceedspFeedback + " into " + range.getName());
                                Snackbar.make(import_from_guid_button, importSuceedspFeedback, Snackbar.LENGTH_INDEFINITE).show();

                                // Restores the blurb and disables the button again, so another
                                // import needs a fresh paste.
                                resetRangeIdCard();
                                successfullyImported(range);
                            }
                        });
                    }
                }.start();

            }
        });

        // Tapping the GUID text pastes the clipboard into it. For example, a clipboard holding
        // only spaces counts as blank, so the card is reset, the button stays disabled and a short
        // warning is shown.
        import_range_guid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clipboardText = ClipboardUtil.getFromClipboard(AbstractImportEnabledRangesActivity.this);
                if (StringUtils.isBlank(clipboardText)) {
                    resetRangeIdCard();
                    Snackbar.make(import_from_guid_button, R.string.import_ranges_from_guid_no_clipboard_text_warning, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Switches from the clipboard style to the GUID style before the pasted text is
                // shown.
                import_range_guid_text.setTextAppearance(AbstractImportEnabledRangesActivity.this, R.style.ImportRangesCard_GUID_Content);
                import_from_guid_button.setEnabled(true);
                import_range_guid_text.setText(clipboardText);
            }
        });
    }

    /**
     * Swaps the GUID card for the success card, whose button opens the imported range.
     */
    private void successfullyImported(final Range range) {
        findViewById(R.id.import_range_guid_card).setVisibility(View.GONE);
        findViewById(R.id.import_range_success_card).setVisibility(View.VISIBLE);

        final AppCompatButton button = findViewById(R.id.import_success_button);
        button.setText(MessageFormat.format(getString(R.string.import_ranges_card_success_button), range.getName()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AbstractImportEnabledRangesActivity.this, ShowRangeActivity.class);
                intent.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", range);
                startActivity(intent);
                AbstractImportEnabledRangesActivity.this.finish();
            }
        });
    }

    /**
     * Returns the GUID card to its initial state: a disabled button, clipboard styling, and two
     * HTML paragraphs with the app name substituted into each.
     */
    private void resetRangeIdCard() {
        AppCompatButton import_from_guid_button = findViewById(R.id.import_from_guid_button);
        import_from_guid_button.setEnabled(false);

        TextView import_range_guid_text = findViewById(R.id.import_range_guid_text);
        import_range_guid_text.setTextAppearance(this, R.style.ImportRangesCard_Clipboard_Content);
        String appName = getResources().getString(R.string.app_name);
        String htmlContent = "" +
                "<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb), appName) + "</p>" +
                "<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb_example), appName) + "</p>";
        // This same view later holds the pasted GUID, which ImportRangesActivity.readGuid reads
        // back.
        import_range_guid_text.setText(Html.fromHtml(htmlContent));
    }

    /**
     * Called on the UI thread when import is pressed. It returns the range to import into, or null
     * to cancel the import.
     */
    protected abstract Range preImportButtonPressed(final String rangeGuid);

    /**
     * Called first in the click handler, before preImportButtonPressed, and its result is passed
     * to that method.
     */
    protected abstract String readGuid();

    /**
     * Final, so no import screen can turn the hamburger back on.
     */
    @Override
    protected final boolean isHamburgerEnabledScreen() {
        return false;
    }

}
