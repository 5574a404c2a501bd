/*
 * Creates platform date picker dialogs in the device default dark theme, either from separate
 * year, month and day values or from a Joda DateTime.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.DatePickerDialog;
import android.content.Context;

import org.joda.time.DateTime;

public class DatePickerDialogFactory {

    /**
     * monthOfYear is passed straight to DatePickerDialog, so it must be zero-based (0 to 11).
     */
    public static DatePickerDialog newInstance(Context context,
                                               DatePickerDialog.OnDateSetListener listener,
                                               int year, int monthOfYear, int dayOfMonth) {
        return new DatePickerDialog(context,
                DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                listener,
                year, monthOfYear, dayOfMonth);
    }

    public static DatePickerDialog newInstance(Context context,
                                               DatePickerDialog.OnDateSetListener listener,
                                               DateTime date) {
        // Joda months run from 1 to 12 while the dialog expects 0 to 11, so March (3) is passed as
        // 2.
        return newInstance(context, listener, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

}
