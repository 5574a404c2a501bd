/*
 * Holds a changing set of checkboxes in which the last checked box cannot be unchecked. addItem
 * inflates a checkbox, optionally pre-checks it, and installs a listener that restyles the box and
 * calls the caller's selected or unselected callback. An attempt to uncheck the only checked box
 * is undone instead. items mirrors the container's children so the listener can inspect the other
 * boxes, and clearCheckboxes empties both together.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

public class PreflopPlusCheckBoxGroup extends LinearLayout {
    private ViewGroup custom_check_box_container;

    /**
     * This list is kept in step with the container's children, and the uncheck rule scans it.
     */
    private List<PreflopPlusCheckboxItem> items = new ArrayList<>();

    public PreflopPlusCheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreflopPlusCheckBoxGroup(final Context context) {
        super(context);
        initView();
    }

    public void addItem(String label, boolean selected, final PreflopPlusCheckBoxSelectedListener selectedListener, final PreflopPlusCheckBoxSelectedListener unSelectedListener){
        final CheckBox checkbox = (CheckBox) inflate(getContext(), R.layout.squashed_form_custom_checkbox_box_button, null);
        checkbox.setText(label);
        checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
        if(selected) {
           // Pre-selection happens before the listener is attached, so it never calls
           // selectedListener.
           selectView(checkbox);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);
                    selectedListener.onEvent();
                } else {
                    // Example: with boxes A and B both checked, unchecking A finds B checked and
                    // goes ahead. With only A checked, the loop finds nothing, so A is re-checked.
                    boolean allowedToUnselect = false;
                    for(PreflopPlusCheckboxItem item: items){
                        if(item.checkbox != checkbox){
                            if(item.checkbox.isChecked()){
                                allowedToUnselect = true;
                                break;
                            }
                        }
                    }
                    if(!allowedToUnselect) {
                        // Re-checking fires this listener again with isChecked true, which
                        // reapplies the on style and calls selectedListener.
                        checkbox.setChecked(true);
                        PreFlopPlusLogger.w("This is the last selected checkbox... cannot have " +
                                "zero selected. So ignoring attempt to unselect." );
                        return;
                    }
                    checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
                    unSelectedListener.onEvent();

                }
            }
        });
        custom_check_box_container.addView(checkbox);
        // The box is added after its listener is set, and from then on it counts in the uncheck
        // checks of every box in the group.
        items.add(new PreflopPlusCheckboxItem(label, checkbox));
    }

    private void selectView(CheckBox checkbox){
        checkbox.setChecked(true);
        checkbox.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.form_custom_checkbox_group, this);
        custom_check_box_container = view.findViewById(R.id.custom_check_box_container);
        // This clears any children the layout defines, so only boxes added through addItem appear.
        custom_check_box_container.removeAllViews();
    }

    public void clearCheckboxes() {
        custom_check_box_container.removeAllViews();
        items.clear();
    }

    private class PreflopPlusCheckboxItem {
        private final String label;
        private final CheckBox checkbox;

        private PreflopPlusCheckboxItem(String label, CheckBox checkbox) {

            this.label = label;
            this.checkbox = checkbox;
        }
    }
}
