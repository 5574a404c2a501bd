/*
 * A title-less dialog that asks for a name, creates a USER range through RangeService and reports
 * it to analytics. It then opens ShowRangeActivity on the new range and closes itself. A blank
 * name shows an inline error and leaves the dialog open.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

public class AddNewRangeDialog extends Dialog {

    private final RangeService rangeService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final TextInputLayout name_field_layout;
    private final TextInputEditText name_field_value;

    public AddNewRangeDialog(@NonNull Context context) {
        super(context);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        this.rangeService = new RangeService(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);

        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    /**
     * A name of "  " is blank, so the error is set and nothing is created. Otherwise the error is
     * cleared, the range is created and reported, the range screen is started and the dialog is
     * dismissed.
     */
    private void createPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_add_name_error));
            return;
        }
        name_field_layout.setError(null);

        Range range = rangeService.create(name, RangeType.USER);
        analyticsReporter.getRangeAnalyticsReporter().newRange(name);

        Intent intent = new Intent(getContext(), ShowRangeActivity.class);
        // The same extra key is used elsewhere in this package to hand a Range to
        // ShowRangeActivity.
        intent.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", range);
        getContext().startActivity(intent);

        // Dismissed only after the new screen has been started, so a failed create leaves the
        // dialog on screen.
        dismiss();
    }
}
