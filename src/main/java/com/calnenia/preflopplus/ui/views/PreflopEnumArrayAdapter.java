package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenia.preflopplus.util.PreflopEnum;

/**
 * Spinner adapter that shows each value's label; position i is the i-th value. A null value
 * shows as an empty row.
 */
public class PreflopEnumArrayAdapter<T extends PreflopEnum> extends ArrayAdapter<T> {

    public PreflopEnumArrayAdapter(Context context, T[] values) {
        super(context, android.R.layout.simple_spinner_item, values);
    }

    /**
     * The values with an empty (null) choice in front, so that nothing is chosen at first.
     */
    public static <T extends PreflopEnum> PreflopEnumArrayAdapter<T> getWithDefaultEmpty(Context context, T[] values) {
        T[] withEmpty = java.util.Arrays.copyOf(values, values.length + 1);
        System.arraycopy(values, 0, withEmpty, 1, values.length);
        withEmpty[0] = null;
        return new PreflopEnumArrayAdapter<>(context, withEmpty);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_item, convertView, parent, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_dropdown_item, convertView, parent, position);
    }

    /**
     * Rows are filled here rather than by ArrayAdapter, which would call toString on a null value.
     */
    private View label(int layoutId, View convertView, ViewGroup parent, int position) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        T value = getItem(position);
        row.setText(value == null ? "" : value.getLabel());
        return row;
    }
}
