/*
 * A smaller form checkbox that can also show a lock icon and reports check changes to a listener.
 * initView inflates the layout and wires a change listener that swaps text styles, updates the
 * checked flag and calls onChecked or onUnchecked; it then applies the off style. The attribute
 * constructor can set the label from a string resource. showLock and hideLock toggle the icon and
 * shift the box's left padding to make room for it.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class PreFlopPlusFormMiniCheckbox extends LinearLayout {
    private View form_mini_checkbox_lock_icon;
    private CheckBox form_custom_checkbox;
    private int styleOn = R.style.PreFlopPlus_Form_MiniCheckbox_ToggleButtonTextOn;
    private int styleOff = R.style.PreFlopPlus_Form_MiniCheckbox_ToggleButtonTextOff;
    private boolean checked = false;
    /**
     * This starts as a no-op so the change listener can call it before setListener is used.
     * Passing null to setListener would make the next change throw.
     */
    private PreFlopPlusFormMiniCheckboxListener listener = new PreFlopPlusFormMiniCheckboxListener() {
        @Override
        public void onChecked() {
            // Default blank implementation.
        }

        @Override
        public void onUnchecked() {
            // Default blank implementation.
        }
    };

    public PreFlopPlusFormMiniCheckbox(final Context context) {
        super(context);
        initView();
    }

    public PreFlopPlusFormMiniCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation comes before the attribute read because setLabel writes to the inner CheckBox.
        initView();

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PreFlopPlusFormMiniCheckbox,
                0, 0);

        try {
            // A value of -1 means the label attribute is absent, and the layout's own text is left
            // in place.
            int labelRef = a.getResourceId(0, -1);
            if (labelRef != -1) {
                setLabel(context.getString(labelRef));
            }

        } finally {
            a.recycle();
        }
    }

    public void setListener(PreFlopPlusFormMiniCheckboxListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        form_custom_checkbox.setText(label);
    }

    public void showLock(){
        form_mini_checkbox_lock_icon.setVisibility(VISIBLE);
        int paddingPixelsForLeft = getResources().getDimensionPixelSize(R.dimen.form_mini_checkbox_checkbox_padding_left);
        // Only the left padding is set here, and the other three sides become zero. hideLock sets
        // all four sides to zero.
        form_custom_checkbox.setPadding(paddingPixelsForLeft,0,0,0);
    }

    public void hideLock(){
        form_mini_checkbox_lock_icon.setVisibility(GONE);
        form_custom_checkbox.setPadding(0,0,0,0);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggleOff(){
        form_custom_checkbox.setChecked(false);
        form_custom_checkbox.setTextAppearance(getContext(),styleOff);
        this.checked = false;
    }

    public void toggleOn(){
        // setChecked notifies the listener only when the state actually changes, so calling
        // toggleOn on a box that is already checked does not call onChecked again.
        form_custom_checkbox.setChecked(true);
        form_custom_checkbox.setTextAppearance(getContext(), styleOn);
        this.checked = true;
    }

    private void initView() {

        View view = inflate(getContext(), R.layout.form_mini_checkbox, this);

        form_mini_checkbox_lock_icon  = view.findViewById(R.id.form_mini_checkbox_lock_icon);
        form_custom_checkbox = view.findViewById(R.id.form_custom_checkbox);
        form_custom_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    form_custom_checkbox.setTextAppearance(getContext(), styleOn);
                    listener.onChecked();
                } else {
                    form_custom_checkbox.setTextAppearance(getContext(), styleOff);
                    listener.onUnchecked();
                }
                checked = isChecked;
            }
        });
        // The off style is applied once at setup, because the listener only fires on a change.
        form_custom_checkbox.setTextAppearance(getContext(), styleOff);
    }

}
