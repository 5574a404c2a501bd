/*
 * Lays radio-box items out over three PreflopPlusRadioBoxGroup rows taken from an inflated layout,
 * filling each row with columnCount items before moving to the next. Each item goes to the current
 * row with a wrapping listener. As a result an accepted click clears the selection in all rows,
 * and then the row selects the clicked button, so the rows behave as one group.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.List;

public class PreflopPlusRadioBoxMultiLineGroup extends LinearLayout {

    public static final PreflopPlusRadioBoxImageShownDecision ALWAYS_HIDE = new PreflopPlusRadioBoxImageShownDecision() {
        @Override
        public boolean shouldShowIcon() {
            return false;
        }
    };

    private ViewGroup custom_radio_box_container;

    /**
     * Despite the name, this counts items added so far across all rows, and it decides the row for
     * the next item.
     */
    private int rowItems = 0;

    /**
     * Items per row; a value of 0 makes the modulo in addItem throw ArithmeticException.
     */
    private int columnCount = 1;
    private int radioBoxLayoutType;


    private PreflopPlusRadioBoxGroup currentRadioBoxGroup;


    /**
     * Filled by initView in row order; its size caps the group at three rows.
     */
    private List<PreflopPlusRadioBoxGroup> lines = new ArrayList<>();

    public PreflopPlusRadioBoxMultiLineGroup(Context context) {
        super(context);
        initView();
    }

    public PreflopPlusRadioBoxMultiLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PreflopPlusRadioBoxMultiLineGroup, 0, 0);

        try {
            columnCount = a.getInt(0, 1);
            radioBoxLayoutType = a.getInt(1, 0);
        } finally {
            a.recycle();
        }
        // Runs after the attributes are read because initView picks the tiny or default layout
        // from radioBoxLayoutType.
        initView();
    }

    public void addItem(String text, boolean defaultSelected, PreflopPlusRadioBoxSelectedListener selectedListener) {
        addItem(text, PreflopPlusRadioBoxGroup.UNSPECIFIED_WIDTH, PreflopPlusRadioBoxGroup.UNSPECIFIED_WIDTH, PreflopPlusRadioBoxGroup.UNSPECIFIED_WIDTH, defaultSelected, ALWAYS_HIDE, selectedListener);
    }

    public void addItem(String text, int drawableResourceId, int offColor, int onColor, boolean defaultSelected, PreflopPlusRadioBoxImageShownDecision imageDecision, PreflopPlusRadioBoxSelectedListener selectedListener) {
        // A new row starts whenever the item count is a multiple of columnCount. Example with
        // columnCount 2: items 0 and 1 go to row 0 and items 2 and 3 to row 1; item 6 would ask
        // for row 3, and lines.get throws IndexOutOfBoundsException.
        if (rowItems % columnCount == 0) {
            int rowIndex = rowItems / columnCount;
            currentRadioBoxGroup = lines.get(rowIndex);
            currentRadioBoxGroup.setVisibility(VISIBLE);
        }

        // once the caller accepts the change, unselect every line, so a selection in one line clears the others
        PreflopPlusRadioBoxSelectedListener internalSelectedListener = new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {

                // The caller's listener runs first, so a refused change keeps the current selection.
                if (!selectedListener.onEvent()) {
                    return false;
                }

                for (PreflopPlusRadioBoxGroup line : lines) {
                    // Uses the new item's offColor for every icon in every row.
                    line.unselectAll(offColor);
                }

                return true;
            }
        };

        currentRadioBoxGroup.addItem(text, drawableResourceId, offColor, onColor, defaultSelected, imageDecision, internalSelectedListener);

        rowItems++;
    }

    private void initView() {

        if (this.radioBoxLayoutType == 1) {
            // With this as root, inflate returns this view, so the cast holds and the row lookups
            // search the inflated children.
            custom_radio_box_container = (LinearLayout) inflate(getContext(), R.layout.form_custom_multi_line_radio_box_tiny, this);
        } else {
            custom_radio_box_container = (LinearLayout) inflate(getContext(), R.layout.form_custom_multi_line_radio_box, this);
        }

        PreflopPlusRadioBoxGroup line1 = custom_radio_box_container.findViewById(R.id.line1);
        PreflopPlusRadioBoxGroup line2 = custom_radio_box_container.findViewById(R.id.line2);
        PreflopPlusRadioBoxGroup line3 = custom_radio_box_container.findViewById(R.id.line3);

        lines.add(line1);
        lines.add(line2);
        lines.add(line3);

        for (PreflopPlusRadioBoxGroup line : lines) {
            // Rows start empty, and addItem makes a row visible when its first item arrives.
            line.clearRadioBoxes();
        }

    }

}
