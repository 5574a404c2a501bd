/*
 * Wraps an inflated CheckBox so that its text style follows its checked state, while a local flag
 * mirrors that state. The change listener set up in initView swaps between the on and off text
 * styles whenever the box changes, whether from a tap or from toggleOn and toggleOff.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class PreFlopPlusFormCustomCheckbox extends LinearLayout {
    private CheckBox form_custom_checkbox;
    private int styleOn = R.style.PreFlopPlus_Form_ToggleButtonTextOn;
    private int styleOff = R.style.PreFlopPlus_Form_ToggleButtonTextOff;
    /**
     * isChecked returns this flag, which the change listener and the toggle methods keep in step
     * with the box.
     */
    private boolean checked = false;

    public PreFlopPlusFormCustomCheckbox(final Context context) {
        super(context);
        initView();
    }

    public PreFlopPlusFormCustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setLabel(String label) {
        form_custom_checkbox.setText(label);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggleOff(){
        form_custom_checkbox.setChecked(false);
        // If the box was checked, setChecked has already fired the listener, which applied this
        // style. Setting the style here also covers a box that was already off, where no change
        // event fires.
        form_custom_checkbox.setTextAppearance(getContext(),styleOff);
        this.checked = false;
    }

    public void toggleOn(){
        form_custom_checkbox.setChecked(true);
        form_custom_checkbox.setTextAppearance(getContext(), styleOn);
        this.checked = true;
    }

    private void initView() {

        View view = inflate(getContext(), R.layout.form_custom_checkbox, this);
        form_custom_checkbox = view.findViewById(R.id.form_custom_checkbox);
        form_custom_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    form_custom_checkbox.setTextAppearance(getContext(), styleOn);
                } else {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOff);

                }
                checked = isChecked;
            }
        });
    }

}
