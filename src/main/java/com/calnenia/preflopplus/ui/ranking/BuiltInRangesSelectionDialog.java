/*
 * Builds a dialog with one checkbox per hand group and writes each tick straight into the shared
 * options object, so the caller reads the choice from that object, not from the dialog. The Add
 * button closes the dialog first and then notifies the listener only if at least one group is
 * ticked.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeSelectedOptions;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

/**
 * Lets the user tick hand groups. On Add the ticked groups are written into the given options and
 * the listener runs; with nothing ticked the dialog only closes.
 */
class BuiltInRangesSelectionDialog extends Dialog {

    BuiltInRangesSelectionDialog(Activity activity, final BuiltInRangeSelectedOptions options, final PreflopGeneralListener onChosenListener) {
        super(activity);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.equity_calculator_builtin_ranges_dialog);
        LinearLayout groups = findViewById(R.id.equity_calculator_builtin_ranges_groups);
        // Boxes start unticked and the selected set is not cleared here, so any groups already
        // held in options stay selected without a visible tick.
        for (final BuiltInRangeSelectedOptions.Group group : BuiltInRangeSelectedOptions.Group.values()) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(group.getLabel());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        options.getSelectedGroups().add(group);
                    } else {
                        options.getSelectedGroups().remove(group);
                    }
                }
            });
            groups.addView(checkBox);
        }
        findViewById(R.id.equity_calculator_builtin_ranges_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Because the dialog is dismissed before this check, an Add with nothing ticked
                // looks to the caller just like a dialog that was simply closed.
                if (!options.getSelectedGroups().isEmpty()) {
                    onChosenListener.onEvent();
                }
            }
        });
    }
}
