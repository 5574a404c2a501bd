/*
 * Shows a dialog without a title that lists one button per given range type, in list order.
 * Tapping a button closes the dialog and then passes that range's Nash hands to the listener. An
 * empty list gives a dialog with no buttons.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import java.util.List;
import java.util.Set;

/**
 * One button per range of a seat; a tap hands that range's hands to the listener and closes.
 */
class ComplexRangesSelectionDialog extends Dialog {

    /**
     * Receives the hands of the chosen range.
     */
    public interface ComplexRangeSelectedListener {
        /**
         * Called once per tap with the set returned by the chosen range type, passed on unchanged.
         */
        void onEvent(Set<NashHand> selectedHands);
    }

    ComplexRangesSelectionDialog(Activity activity, List<ComplexRangeType> ranges, final ComplexRangeSelectedListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.equity_calculator_complex_ranges_dialog);
        LinearLayout buttons = findViewById(R.id.equity_calculator_complex_ranges_buttons);
        for (final ComplexRangeType range : ranges) {
            Button button = new Button(activity);
            button.setText(range.getLabel());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog or changes the screen does not leave this one on top.
                    dismiss();
                    listener.onEvent(range.getNashHands());
                }
            });
            buttons.addView(button);
        }
    }
}
