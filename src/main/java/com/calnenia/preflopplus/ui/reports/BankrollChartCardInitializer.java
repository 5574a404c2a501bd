/*
 * Draws a line chart of a running total of bankroll events. The events are copied and sorted by
 * timestamp, and each event's total is added to a running sum that becomes one plot point. The
 * line color depends on whether the final sum ends below the first event's total.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartPlotPoint;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BankrollChartCardInitializer {

    private static final double BUFFER_AMOUNT = 0.05;
    private static final int LABEL_TEXT_SIZE = 12;

    private final Activity activity;

    public BankrollChartCardInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initializeBankrollChart(List<BankrollEvent> events, int chartViewRes) {
        // timestamps need sorted
        List<BankrollEvent> sorted = new ArrayList<>(events);
        // Sorting a copy leaves the order of the caller's list unchanged.
        Collections.sort(sorted, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent lhs, BankrollEvent rhs) {
                return lhs.getTimestamp().compareTo(rhs.getTimestamp());
            }
        });

        // The baseline for the color choice. Reading index 0 needs at least one event.
        long start = sorted.get(0).getTotalInCents();

        SimpleLineChartView chartView = ((SimpleLineChartView) activity.findViewById(chartViewRes));
        List<SimpleLineChartPlotPoint> plotPoints = new ArrayList<>();
        long maxY = 0;
        long margin = 0;
        long minY = 0;
        for (int i = 0; i < sorted.size(); i++) {
            long total = sorted.get(i).getTotalInCents();
            margin += total;
            plotPoints.add(new SimpleLineChartPlotPoint(margin));
            if (margin < minY) {
                minY = margin;
            }
            if (margin > maxY) {
                maxY = margin;
            }
        }
        // Example: totals of 500, -200 and -400 give points 500, 300 and -100. The final -100 is
        // below the baseline of 500, so the below-baseline color is used.
        chartView.initializeWithData(plotPoints, margin < start
                ? R.color.bankroll_card_chart_below_baseline_line_color
                : R.color.bankroll_card_chart_line_color);
    }
}
