/*
 * Shows one Joda DateTime as separate time and date labels, each inside a tappable container that
 * opens a picker dialog seeded with the current value. Picking a time or a date builds a new
 * DateTime from the held one with only those fields replaced. The result is stored through
 * setDateTime, which re-renders both labels. The held value starts as the moment the view is
 * created, and callers can replace or read it.
 */
package com.calnenia.preflopplus.ui.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.DatePickerDialogFactory;
import com.calnenia.preflopplus.ui.util.TimePickerDialogFactory;
import com.calnenia.preflopplus.util.PreflopFormatter;

import org.joda.time.DateTime;

public class PreFlopPlusFormViewDateTimeButton extends LinearLayout {
    private TextView form_view_date_time_button_time;
    private TextView form_view_date_time_button_date;
    /**
     * renderDateTime dereferences this field, so setDateTime(null) would throw when it renders.
     */
    private DateTime date = new DateTime();

    public PreFlopPlusFormViewDateTimeButton(final Context context) {
        super(context);
        initView();
    }

    public PreFlopPlusFormViewDateTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setDateTime(DateTime date) {
        this.date = date;
        renderDateTime();
    }

    private void renderDateTime() {
        // Both labels are formatted from the same instant, so they stay consistent after any
        // change.
        form_view_date_time_button_time.setText(PreflopFormatter.formatForTime(date.toDate()));
        form_view_date_time_button_date.setText(PreflopFormatter.formatForDate(date.toDate()));
    }

    public DateTime getDate() {
        return date;
    }

    private void initView() {

        View view = inflate(getContext(), R.layout.widget_layout_form_view_date_time_button, this);

        view.findViewById(R.id.form_view_date_time_button_time_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                TimePickerDialog dialog = TimePickerDialogFactory.newInstance(
                        PreFlopPlusFormViewDateTimeButton.this.getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                                // Joda DateTime is immutable, so the copy and each with call
                                // return new instances. Only the hour and minute change, while the
                                // date, seconds and millis carry over. Example: 14:05:30 on a
                                // given day, after picking 9:45, becomes 09:45:30 on the same day.
                                DateTime date = new DateTime(PreFlopPlusFormViewDateTimeButton.this.date);
                                PreFlopPlusFormViewDateTimeButton.this.date = date.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                                setDateTime(PreFlopPlusFormViewDateTimeButton.this.date);
                            }
                        },
                        PreFlopPlusFormViewDateTimeButton.this.date.getHourOfDay(),
                        PreFlopPlusFormViewDateTimeButton.this.date.getMinuteOfHour()
                );
                dialog.show();
            }
        });

        view.findViewById(R.id.form_view_date_time_button_date_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DatePickerDialog dialog = DatePickerDialogFactory.newInstance(
                        PreFlopPlusFormViewDateTimeButton.this.getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
                                DateTime date = new DateTime(PreFlopPlusFormViewDateTimeButton.this.date);
                                // DatePicker months start at 0 while Joda months start at 1, hence
                                // month+1; picking March delivers 2, which is stored as 3. The
                                // year, month and day are applied in that order to a copy, and the
                                // time of day is kept.
                                PreFlopPlusFormViewDateTimeButton.this.date = date.withYear(year).withMonthOfYear(month+1).withDayOfMonth(dayOfMonth);
                                setDateTime(PreFlopPlusFormViewDateTimeButton.this.date);
                            }
                        },
                        PreFlopPlusFormViewDateTimeButton.this.date
                );
                dialog.show();
            }
        });

        // These labels are assigned after the click listeners because the listeners run only on a
        // later tap. They must be assigned before renderDateTime below, which writes to them.
        form_view_date_time_button_time = view.findViewById(R.id.form_view_date_time_button_time);
        form_view_date_time_button_date = view.findViewById(R.id.form_view_date_time_button_date);

        renderDateTime();
    }
}
