/*
 * A rename dialog that reuses the add-range layout, prefilled with the range's current name and
 * with its button relabelled "Rename". A blank name shows the edit-specific error. Otherwise the
 * name is updated by range id, the listener is notified and the dialog is dismissed.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

public class EditRangeDialog extends Dialog {

    private final RangeService rangeService;
    private final TextInputLayout name_field_layout;
    private final TextInputEditText name_field_value;
    private final DisplayableRange range;
    private PreflopGeneralListener onCompleteListener;

    public EditRangeDialog(@NonNull Context context, DisplayableRange range, PreflopGeneralListener onCompleteListener) {
        super(context);
        this.range = range;
        this.onCompleteListener = onCompleteListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        this.rangeService = new RangeService(context);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        // Prefilled so the user edits the existing name rather than typing it from scratch.
        name_field_value.setText(range.getName());
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("Rename");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    /**
     * The update runs synchronously on the UI thread, unlike duplication. The listener fires only
     * after it, so the caller can reload. An unchanged name still goes through update.
     */
    private void createPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_edit_name_error));
            return;
        }
        name_field_layout.setError(null);

        rangeService.update(range.getId(), name);
        onCompleteListener.onEvent();
        dismiss();
    }
}
