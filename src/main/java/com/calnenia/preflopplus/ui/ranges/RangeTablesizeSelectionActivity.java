/*
 * Shows one row per range table size, labelled with its player count, and a switch that enables or
 * disables it through RangeTablesizeService. The rows are rebuilt on each resume and again after
 * the service rejects a toggle. Toggles write straight to the service, and the label style follows
 * the enabled flag.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.UpdatableRangeTablesize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class RangeTablesizeSelectionActivity extends AbstractPreFlopActivity {

    private ViewGroup container;
    private RangeTablesizeService rangeStacksizeService;

    @Override
    protected int getLayoutId() {
        return R.layout.range_tablesize_selection;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_tablesize_selection_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rangeStacksizeService = new RangeTablesizeService(this);

        container = (ViewGroup) findViewById(R.id.range_tablesize_selection_container);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here picks up changes made elsewhere.
        refreshList();

    }

    /**
     * Clears the container and inflates a fresh row per table size.
     */
    private void refreshList() {
        final List<UpdatableRangeTablesize> tableSizesRanges = rangeStacksizeService.getAllRangeTablesizes();

        container.removeAllViews();

        for (final UpdatableRangeTablesize rangeTableSize: tableSizesRanges) {

            final View row = getLayoutInflater().inflate(R.layout.range_tablesize_selection_row, null);
            final TextView list_item_text = (TextView) row.findViewById(R.id.list_item_text);
            // The label is only the player count, for example "6".
            list_item_text.setText(String.valueOf(rangeTableSize.getPlayers()));

            final Switch overlaySwitch = (Switch) row.findViewById(R.id.overlay_switch);

            // Clearing the listener first keeps the initial setChecked from triggering an update.
            overlaySwitch.setOnCheckedChangeListener(null);

            overlaySwitch.setChecked(rangeTableSize.isEnabled());
            overlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rangeTableSize.setEnabled(isChecked);
                    // A false result means the service refused the change; the message shown
                    // assumes this is because no table size would be left enabled.
                    final boolean updated = rangeStacksizeService.update(rangeTableSize);
                    if (updated) {
                        configureRangeTablesizeAppearance(rangeTableSize, list_item_text);

                    } else {
                        Snackbar.make(row, "At least one tablesize must be enabled.", Snackbar.LENGTH_SHORT).show();
                        // Rebuilding redraws the switch from the service's state instead of the
                        // rejected toggle.
                        refreshList();
                    }
                }
            });

            configureRangeTablesizeAppearance(rangeTableSize, list_item_text);

            container.addView(row);

        }
    }

    /**
     * Reuses the stacksize row label styles for the on and off states.
     */
    private void configureRangeTablesizeAppearance(final UpdatableRangeTablesize rangeTablesize, final TextView list_item_text) {
        if (rangeTablesize.isEnabled()) {
            list_item_text.setTextAppearance(RangeTablesizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_on);
        } else {
            list_item_text.setTextAppearance(RangeTablesizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_off);
        }
    }


}
