/*
 * Builds a dialog that draws a collection of hands as one chart bitmap under a given title, with
 * the chart sized to a share of the display width. The trainers below open it when the player taps
 * a small range chart.
 */
package com.calnenia.preflopplus.ui.trainme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Collection;
import java.util.HashSet;

/**
 * Shows a range of a training puzzle as a large 13 by 13 chart under a title. A tap anywhere closes
 * it.
 */
public class TrainingRangeChartDialog extends Dialog {

    /**
     * Share of the screen width the chart takes.
     */
    private static final float CHART_WIDTH_SHARE = 0.85f;

    private final Activity activity;
    private final Collection<NashHand> hands;
    private final String title;

    public TrainingRangeChartDialog(Activity activity, Collection<NashHand> hands, String title) {
        super(activity);
        this.activity = activity;
        this.hands = hands;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android refuses window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.training_range_chart_dialog);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.training_range_chart_dialog_title)).setText(title);

        // For a display 1080 pixels wide, this gives (int) (1080 * 0.85) = 918 pixels.
        final int chartWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * CHART_WIDTH_SHARE);
        final ImageView chart = findViewById(R.id.training_range_chart_dialog_chart);
        // The hands are copied into a HashSet before drawing, which also drops any duplicates.
        chart.setImageBitmap(new NashHandChartBitmapGenerator(activity, chartWidth).generateChartFor(new HashSet<>(hands)));

        // Taps on the container close the dialog, and setCanceledOnTouchOutside makes touches
        // outside it close it as well.
        findViewById(R.id.training_range_chart_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
