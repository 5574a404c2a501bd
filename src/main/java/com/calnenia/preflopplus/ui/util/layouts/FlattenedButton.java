/*
 * Wraps a single inflated Button in a LinearLayout so screens get a flat, themed button. Its text,
 * alignment, style and color can come from XML attributes. Enabling and disabling swap the
 * Button's background between two drawables chosen by themeView. Click listeners are attached to
 * the inner Button rather than to the layout.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

import org.apache.commons.lang3.StringUtils;

public class FlattenedButton extends LinearLayout {

    private Button button;
    private int enabledBackgroundResource;
    private int disabledBackgroundResource;
    private int theme;

    public FlattenedButton(Context context) {
        super(context);
        initView();
        theme = 1;
        themeView();
    }

    public FlattenedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Attributes are read by index, which follows the attribute order in the FlattenedButton
        // styleable. Index 1 is a flag for black text, 0 a text color, 3 and 2 integer switches
        // read with getColor, and 4 the label.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedButton, 0, 0);
        try {
            final boolean valueDefault = false;
            // When the flag is set the text is opaque black; otherwise attribute 0 is used,
            // defaulting to a translucent black.
            if (ta.getBoolean(1, valueDefault)) {
                int textColor = Color.parseColor("#000000");
                button.setTextColor(textColor);
            } else {
                final int darkAlphaWhite = Color.parseColor("#BB000000");
                int textColor = ta.getColor(0, darkAlphaWhite);
                button.setTextColor(textColor);
            }
            theme = 1;
            themeView();
            // A value of 0 selects the bold appearance. A missing attribute returns the default 1
            // and selects the normal appearance.
            if (ta.getColor(3, 1) == 0) {
                button.setTextAppearance(context, R.style.flattened_button_text_appearance);
            } else {
                button.setTextAppearance(context, R.style.flattened_button_text_appearance_normal);
            }
            // The theme color set here replaces any color chosen from attributes 0 and 1 above.
            if (theme == 1) {
                button.setTextColor(getResources().getColor(R.color.text_darkmode));
            } else {
                button.setTextColor(getResources().getColor(R.color.text_normal));
            }
            // A value of 1 gives left, vertically centered text with the row padding added on the
            // left. Any other value, including a missing attribute, centers the text.
            if (ta.getColor(2, 0) == 1) {
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setPadding(getResources().getDimensionPixelSize(R.dimen.flattened_row_padding), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
            } else {
                button.setGravity(Gravity.CENTER);
            }

            String buttonText = ta.getString(4);
            if (StringUtils.isNotBlank(buttonText)) {
                button.setText(buttonText);
            }
        } finally {
            // A TypedArray must be recycled even when a lookup throws, hence the finally block.
            ta.recycle();
        }

    }

    /**
     * Keeps the layout's and the inner Button's enabled state and background in step.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setButtonEnabled(enabled);
    }

    public void setBold() {
        button.setTextAppearance(getContext(), R.style.flattened_button_text_appearance);
    }

    public void setText(String buttonText) {
        button.setText(buttonText);
    }

    public void setTextColor(int textColor) {
        button.setTextColor(textColor);
    }

    public void setButtonClickedListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Routes to the inner Button, so onClick receives the Button, not this layout, as its view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            button.setBackgroundResource(enabledBackgroundResource);
        } else {
            button.setBackgroundResource(disabledBackgroundResource);
        }
        button.setEnabled(enabled);
    }

    /**
     * Attaches the inflated layout to this view and keeps its Button. It must run before themeView
     * or any setter, since all of them use button.
     */
    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.widget_layout_flattened_button, this);
        button = (Button) view.findViewById(R.id.flattened_button);
    }

    /**
     * Picks the background pair for the theme and shows the enabled one immediately. The disabled
     * one is applied only through setButtonEnabled.
     */
    private void themeView() {
        if (theme == 1) {
            enabledBackgroundResource = R.drawable.widget_layout_flattened_dialog_three_buttons_dark_background;
            disabledBackgroundResource = R.drawable.borderless_button_dark_row_clicked;
        } else {
            enabledBackgroundResource = R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
            disabledBackgroundResource = R.drawable.borderless_button_light_row_clicked;
        }
        button.setBackgroundResource(enabledBackgroundResource);
    }
}
