/*
 * Adapts an array of values for a spinner and marks some of them as locked. Each dropdown row
 * shows a value's text plus a lock icon, which is visible only for values in the locked set. The
 * closed view shows the selected value in a text colour the caller chooses. A tiny flag, fixed at
 * construction, switches both kinds of row to smaller layouts.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockedOptionArrayAdapter <T> extends ArrayAdapter<T> {


    private static final int LAYOUT_ID = R.layout.locked_item_spinner_item;
    private static final int LAYOUT_TINY_ID = R.layout.locked_item_spinner_item_tiny;
    private static final int DROPDOWN_LAYOUT_ID = R.layout.locked_item_spinner_item_dropdownview;
    private static final int DROPDOWN_TINY_LAYOUT_ID = R.layout.locked_item_spinner_item_dropdownview_tiny;
    /**
     * This is a HashSet copy of the caller's list, so membership uses T's equals and hashCode,
     * duplicates collapse, and later changes to that list are not seen.
     */
    private Set<T> lockedValues;
    /**
     * Rows read their value straight from this array by position rather than through getItem.
     */
    private T[] values;

    /**
     * This is a colour int passed to setTextColor, not a resource id.
     */
    private int textColorOfClosedView;

    private Context context;
    private boolean tinyLayout;

    public LockedOptionArrayAdapter(Context context, T[] values, List<T> lockedValues, int textColorOfClosedView) {
        super(context, DROPDOWN_LAYOUT_ID, values);
        this.values = values;
        this.tinyLayout = false;
        this.context = context;
        this.lockedValues = new HashSet<>(lockedValues);
        this.textColorOfClosedView = textColorOfClosedView;
    }

    public LockedOptionArrayAdapter(Context context, T[] values, List<T> lockedValues, int textColorOfClosedView, boolean tinyLayout) {
        super(context,tinyLayout? DROPDOWN_TINY_LAYOUT_ID : DROPDOWN_LAYOUT_ID, values);
        this.values = values;
        this.tinyLayout = tinyLayout;
        this.context = context;
        this.lockedValues = new HashSet<>(lockedValues);
        this.textColorOfClosedView = textColorOfClosedView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                         ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        if(tinyLayout){
            row = inflater.inflate(DROPDOWN_TINY_LAYOUT_ID, parent, false);
        }else {
            row = inflater.inflate(DROPDOWN_LAYOUT_ID, parent, false);
        }
        T value = values[position];
        TextView label = row.findViewById(R.id.locked_item_text);
        // The label comes from toString, so a null entry in values would throw here.
        label.setText(value.toString());

        View lock_icon = row.findViewById(R.id.lock_icon);


        // Example: with lockedValues {"B"} and values {"A","B"}, position 1 shows the icon, and
        // position 0 hides it with GONE so it takes no space.
        if (lockedValues.contains(value)) {
            lock_icon.setVisibility(View.VISIBLE);
        } else {
            lock_icon.setVisibility(View.GONE);
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView row;
        if(tinyLayout){
            // The closed-view layouts need a TextView as their root, since the inflated view is
            // cast to one directly.
            row = (TextView) inflater.inflate(LAYOUT_TINY_ID, parent, false);

        }else {
            row = (TextView) inflater.inflate(LAYOUT_ID, parent, false);
        }
        row.setTextColor(textColorOfClosedView);
        row.setText(values[position].toString());
   return row;
    }
}
