/*
 * Builds time pickers in the device's default dark theme and 12-hour mode (the final false
 * argument), preset to the given hour and minute.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.TimePickerDialog;
import android.content.Context;

public class TimePickerDialogFactory {

    public static TimePickerDialog newInstance(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener, int hourOfDay, int minute) {
        return new TimePickerDialog(context, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, onTimeSetListener, hourOfDay, minute, false);
    }
}
