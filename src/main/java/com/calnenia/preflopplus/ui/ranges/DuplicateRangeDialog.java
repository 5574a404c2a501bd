/*
 * A dialog that copies an existing range under a new name, prefilled from a formatted string
 * containing the source name. On create it validates the name and shows a spinner. It runs the
 * duplication and analytics on a background thread. On the UI thread it then opens
 * ShowRangeActivity for the copy, shows a toast and calls the completion listener. The dialog
 * itself is dismissed right away, while the work continues.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class DuplicateRangeDialog extends Dialog {

    private final RangeService rangeService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final TextInputLayout name_field_layout;
    private final TextInputEditText name_field_value;
    private final DisplayableRange range;
    private PreflopGeneralListener onCompleteListener;
    /**
     * Used for runOnUiThread and as the spinner's owner, because this dialog dismisses itself
     * before the background work ends.
     */
    private Activity activity;

    public DuplicateRangeDialog(@NonNull Activity activity, DisplayableRange range, PreflopGeneralListener onCompleteListener) {
        super(activity);
        this.activity = activity;
        this.range = range;
        this.onCompleteListener = onCompleteListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        this.rangeService = new RangeService(activity);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        // The source range's name is passed as the single MessageFormat argument to the
        // default-text string.
        name_field_value.setText(MessageFormat.format(activity.getString(R.string.ranges_duplicate_default_text), range.getName()));
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    private void createPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_add_name_error));
            return;
        }
        name_field_layout.setError(null);

        // Owned by the activity rather than by this dialog, so it stays visible after dismiss
        // below.
        final ProgressDialog progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage("Duplicating " + name);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread and passes the source range's id with the new name.
                final Range duplicateRange = rangeService.duplicate(name, range.getId());
                // Reports the source range's type, not the new name.
                analyticsReporter.getRangeAnalyticsReporter().duplicateRange(range.getRangeType());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after createPressed has already returned and dismissed the dialog.
                        // The order is: spinner dismissed, screen started, toast shown, then
                        // listener called.
                        progressDialog.dismiss();
                        Intent intent = new Intent(getContext(), ShowRangeActivity.class);
                        intent.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", duplicateRange);
                        getContext().startActivity(intent);
                        Toast.makeText(getContext(), R.string.ranges_duplicate_confirmed, Toast.LENGTH_SHORT).show();
                        onCompleteListener.onEvent();
                    }
                });
            }
        }.start();

        // Dismissed immediately, before duplication finishes. The thread started above still
        // delivers its result.
        dismiss();
    }
}
