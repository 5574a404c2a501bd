/*
 * Shows one row per range stacksize, each with a switch that enables or disables it through
 * RangeStacksizeService. The list is rebuilt on every resume, after the add dialog reports a new
 * stacksize, and after the service rejects a toggle. Each switch change writes straight to the
 * service, and the label style follows the enabled state.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.UpdatableRangeStacksize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class RangeStacksizeSelectionActivity extends AbstractPreFlopActivity {

    private ViewGroup container;
    private RangeStacksizeService rangeStacksizeService;

    @Override
    protected int getLayoutId() {
        return R.layout.range_stacksize_selection;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_stacksize_selection_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rangeStacksizeService = new RangeStacksizeService(this);

        container = (ViewGroup) findViewById(R.id.range_stacksize_selection_container);

        // The dialog's listener rebuilds the list so a newly added stacksize shows up without
        // leaving the screen.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddNewRangeStacksizeDialog(RangeStacksizeSelectionActivity.this, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        refreshRangeStacksizeList();
                    }
                }).show();
            }
        });

    }


    /**
     * Rebuilding here picks up changes made while the screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshRangeStacksizeList();

    }

    /**
     * Clears the container, then inflates a fresh row per stacksize, so no view from an earlier
     * pass is reused.
     */
    private void refreshRangeStacksizeList() {
        final List<UpdatableRangeStacksize> rangeStacksizes = rangeStacksizeService.getAllRangeStacksizes();

        container.removeAllViews();

        for (final UpdatableRangeStacksize rangeStacksize : rangeStacksizes) {

            final View row = getLayoutInflater().inflate(R.layout.range_stacksize_selection_row, null);
            final TextView list_item_text = (TextView) row.findViewById(R.id.list_item_text);
            // The label is the stack depth followed by " bbs", for example "20 bbs".
            list_item_text.setText(rangeStacksize.getBbs() + " bbs");

            final Switch overlaySwitch = (Switch) row.findViewById(R.id.overlay_switch);

            // Clearing the listener first guarantees that setting the initial checked state below
            // triggers no update.
            overlaySwitch.setOnCheckedChangeListener(null);

            overlaySwitch.setChecked(rangeStacksize.isEnabled());
            overlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rangeStacksize.setEnabled(isChecked);
                    // A false result means the service rejected the change; the message shown
                    // assumes this is because it would leave no stacksize enabled.
                    final boolean updated = rangeStacksizeService.update(rangeStacksize);
                    if (updated) {
                        configureRangeStacksizeAppearance(rangeStacksize, list_item_text);

                    } else {
                        Snackbar.make(row, "At least one stacksize must be enabled.", Snackbar.LENGTH_SHORT).show();
                        // Rebuilding from the service redraws the switch from what the service now
                        // reports instead of the rejected toggle.
                        refreshRangeStacksizeList();
                    }
                }
            });

            configureRangeStacksizeAppearance(rangeStacksize, list_item_text);

            container.addView(row);

        }
    }

    /**
     * Picks the on or off label style from the stacksize's current enabled flag.
     */
    private void configureRangeStacksizeAppearance(final UpdatableRangeStacksize rangeStacksize, final TextView list_item_text) {
        if (rangeStacksize.isEnabled()) {
            list_item_text.setTextAppearance(RangeStacksizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_on);
        } else {
            list_item_text.setTextAppearance(RangeStacksizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_off);
        }
    }


}
