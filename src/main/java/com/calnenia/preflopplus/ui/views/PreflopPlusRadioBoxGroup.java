/*
 * Builds a single row of custom radio-box buttons inside the container that initView inflates, and
 * both constructors call initView first. Each addItem call inflates one button from the layout
 * chosen by the layout type, styles its icon and label, records it in items and appends it to the
 * container. A click first asks the item's listener. When the listener returns true, every
 * recorded button is reset to its off style and tint, and the clicked one gets the on style.
 * clearRadioBoxes empties items and the container together, which keeps the two in step.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.List;

public class PreflopPlusRadioBoxGroup extends LinearLayout {

    /**
     * Sentinel used for the width resource id and for the drawable and colour arguments of the
     * short addItem overload; a width equal to it leaves the inflated layout parameters untouched.
     */
    public static final int UNSPECIFIED_WIDTH = -1;
    /**
     * Shared decision that hides the icon, so the text-only addItem never loads the sentinel
     * drawable id.
     */
    public static final PreflopPlusRadioBoxImageShownDecision ALWAYS_HIDE = new PreflopPlusRadioBoxImageShownDecision() {
        @Override
        public boolean shouldShowIcon() {
            return false;
        }
    };
    /**
     * Every button added since the last clearRadioBoxes, in insertion order; unselectAll walks
     * only this list.
     */
    private List<PreflopPlusRadioBoxItem> items = new ArrayList<>();

    /**
     * Read from the first styleable attribute: 2 picks the tiny button layout and tiny text
     * styles, 1 the squashed layout, and any other value the default layout.
     */
    private int radioBoxLayoutType;

    private int widthResourceId;

    private boolean darkMmode;

    private ViewGroup custom_radio_box_container;

    /**
     * Groups built in code skip attribute parsing, so they keep layout type 0, no fixed width and
     * the light text styles.
     */
    public PreflopPlusRadioBoxGroup(Context context) {
        super(context);
        initView();
    }

    public PreflopPlusRadioBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Attributes are read by position in the PreflopPlusRadioBoxGroup styleable array, so the
        // indices must match that array's order.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PreflopPlusRadioBoxGroup, 0, 0);

        try {

            radioBoxLayoutType = a.getInt(0, 0);

            widthResourceId = a.getResourceId(2, UNSPECIFIED_WIDTH);

            darkMmode = a.getBoolean(1, false);
            darkMmode = true;
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            a.recycle();
        }

    }


    /**
     * Clears the list and the views together so unselectAll never touches buttons that are no
     * longer shown.
     */
    public void clearRadioBoxes() {
        items.clear();
        custom_radio_box_container.removeAllViews();
    }

    /**
     * Text-only variant: sentinels fill the drawable and colour arguments, and ALWAYS_HIDE keeps
     * the icon gone.
     */
    public void addItem(String text, boolean defaultSelected, PreflopPlusRadioBoxSelectedListener selectedListener) {
        addItem(text, UNSPECIFIED_WIDTH, UNSPECIFIED_WIDTH, UNSPECIFIED_WIDTH, defaultSelected, ALWAYS_HIDE, selectedListener);
    }

    public void addItem(String text, int drawableResourceId, int offColor, int onColor, boolean defaultSelected, PreflopPlusRadioBoxImageShownDecision imageDecision, PreflopPlusRadioBoxSelectedListener selectedListener) {
        View buttonContainer;

        if (this.radioBoxLayoutType == 2) {
            buttonContainer = inflate(getContext(), R.layout.tiny_form_custom_radio_box_button, null);
        } else if (this.radioBoxLayoutType == 1) {
            buttonContainer = inflate(getContext(), R.layout.squashed_form_custom_radio_box_button, null);
        } else {
            buttonContainer = inflate(getContext(), R.layout.form_custom_radio_box_button, null);
        }

        if (darkMmode) {
            buttonContainer.setBackground(getResources().getDrawable(R.drawable.form_custom_radio_box_background_darkmode));
        }


        // Example: a 48dp dimension on a density-2 screen gives 96 pixels wide, and the button
        // fills the row height.
        if (this.widthResourceId != UNSPECIFIED_WIDTH) {
            int widthInPixels = getResources().getDimensionPixelSize(this.widthResourceId);
            buttonContainer.setLayoutParams(new LinearLayoutCompat.LayoutParams(widthInPixels, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        }

        items.add(new PreflopPlusRadioBoxItem(text, drawableResourceId, buttonContainer));

        ImageView radioBoxIcon = buttonContainer.findViewById(R.id.custom_radio_box_icon);

        TextView radioBoxText = buttonContainer.findViewById(R.id.label);

        // A shown icon starts with the off tint; selectView later switches it to onColor.
        if (imageDecision.shouldShowIcon()) {
            radioBoxIcon.setImageResource(drawableResourceId);
            radioBoxIcon.setVisibility(VISIBLE);
            radioBoxIcon.setImageTintList(ColorStateList.valueOf(offColor));
        } else {
            radioBoxIcon.setVisibility(GONE);
        }

        radioBoxText.setText(text);

        // Labels start in the off text style for the current dark mode and layout size;
        // unselectAll reapplies these same four choices.
        if (darkMmode) {
            if (this.radioBoxLayoutType == 2) {
                radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_darkmode);
            } else {
                radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_darkmode);
            }
        } else {
            if (this.radioBoxLayoutType == 2) {
                radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText);
            } else {
                radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
            }
        }


        // The listener runs before anything changes, so returning false leaves every button as it
        // was. The offColor handed to unselectAll is the clicked item's, so every icon takes that
        // item's off tint.
        buttonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean allow = selectedListener.onEvent();

                if (allow) {
                    unselectAll(offColor);
                    selectView(v, onColor);
                }

            }
        });

        // A default selection only marks this button and clears no others, so several defaults
        // stay selected together until the next accepted click.
        if (defaultSelected) {
            selectView(buttonContainer, onColor);
        }

        custom_radio_box_container.addView(buttonContainer);
    }

    /**
     * Public so the multi-line group can clear each of its rows. Every button loses its selected
     * state and gets the off text style for the current mode and size, and its icon is tinted
     * offColor even when hidden.
     */
    public void unselectAll(int offColor) {
        for (PreflopPlusRadioBoxItem item : items) {
            item.getButtonContainer().setSelected(false);
            TextView radioBoxText = item.getButtonContainer().findViewById(R.id.label);
            if (darkMmode) {
                if (this.radioBoxLayoutType == 2) {
                    radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_darkmode);
                } else {
                    radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_darkmode);
                }
            } else {
                if (this.radioBoxLayoutType == 2) {
                    radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText);
                } else {
                    radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText);
                }
            }
            ImageView radioBoxIcon = item.getButtonContainer().findViewById(R.id.custom_radio_box_icon);
            radioBoxIcon.setImageTintList(ColorStateList.valueOf(offColor));
        }
    }

    /**
     * Unlike the off styles, the on text style depends only on layout size, not on dark mode.
     */
    private void selectView(View view, int onColor) {
        view.setSelected(true);
        TextView radioBoxText = view.findViewById(R.id.label);
        if (this.radioBoxLayoutType == 2) {
            radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_Tiny_RadioBoxButtonText_On);
        } else {
            radioBoxText.setTextAppearance(getContext(), R.style.PreFlopPlus_Form_RadioBoxButtonText_On);
        }
        ImageView radioBoxIcon = view.findViewById(R.id.custom_radio_box_icon);
        radioBoxIcon.setImageTintList(ColorStateList.valueOf(onColor));
    }

    /**
     * Inflating with this as root attaches the layout's children to this group; the container is
     * then emptied so buttons come only from addItem.
     */
    private void initView() {
        View rootView = inflate(getContext(), R.layout.form_custom_radio_box, this);
        custom_radio_box_container = (ViewGroup) rootView.findViewById(R.id.custom_radio_box_container);
        custom_radio_box_container.removeAllViews();
    }

}
