/*
 * Creates a new named range and fills it from a GUID typed into a text field, reusing the base
 * class import flow. The import button is enabled only while the GUID field is non-blank.
 * preImportButtonPressed validates the name, hides the keyboard and creates the range, whose type
 * depends on the GUID, then returns it for the import.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class AddNewRangeViaImportActivity extends AbstractImportEnabledRangesActivity {

    private TextInputLayout name_field_layout;
    private TextInputEditText name_field_value;
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already run its GUID setup. The code below configures a separate
        // "_updated" text view with its own blurb.
        super.onCreate(savedInstanceState);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        final AppCompatButton import_from_guid_button = findViewById(R.id.import_from_guid_button);

        // This view only explains the GUID. The base class's paste-on-tap handler is attached to
        // import_range_guid_text, not to this view.
        TextView import_range_guid_text = findViewById(R.id.import_range_guid_text_updated);
        import_range_guid_text.setTextAppearance(this, R.style.ImportRangesCard_Clipboard_Content);
        String appName = getResources().getString(R.string.app_name);
        String htmlContent = "" +
                "<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb_updated), appName) + "</p>" +
                "<p>" + MessageFormat.format(getString(R.string.import_ranges_card_guid_blurb_example), appName) + "</p>";
        import_range_guid_text.setText(Html.fromHtml(htmlContent));

        TextInputEditText guidInputField = findViewById(R.id.guid_field_value);
        // Typing in the GUID field drives the button's enabled state here, in place of pasting.
        guidInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, " " keeps the button disabled and "x" enables it.
                String text = s.toString();
                if(StringUtils.isBlank(text)){
                    import_from_guid_button.setEnabled(false);
                } else {
                    import_from_guid_button.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.add_new_range_via_import;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.add_new_range_via_import_title;
    }

    /**
     * Returns null when the name is blank, which makes the base class abort. The range is created
     * here, before the import thread starts, so it exists even if no spots are imported.
     */
    @Override
    protected Range preImportButtonPressed(String rangeGuid) {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getString(R.string.my_ranges_add_name_error));
            return null;
        }
        name_field_layout.setError(null);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened by the name field before the import spinner appears.
        imm.hideSoftInputFromWindow(name_field_value.getWindowToken(), 0);

        // A GUID of "CLP" in any case, such as "clp", makes a PREMIUM range. Every other GUID
        // makes a USER range.
        RangeType rangeType = "CLP".equalsIgnoreCase(rangeGuid) ? RangeType.PREMIUM : RangeType.USER;
        Range range =  rangeService.create(name, rangeType);
        analyticsReporter.getRangeAnalyticsReporter().newRange(name);
        return range;
    }

    @Override
    protected String readGuid() {
        TextInputEditText guidInputField = findViewById(R.id.guid_field_value);
        return guidInputField.getText().toString();
    }
}
