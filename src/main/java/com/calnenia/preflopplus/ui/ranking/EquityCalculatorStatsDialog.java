package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranking.HandEval;
import com.calnenia.preflopplus.ranking.PokerHandEvaluationStats;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The hero's made hands of the last card-against-card run, one row per hand category from high card
 * to straight flush: how many winning boards ended in it, and its share of the hero's wins and of
 * all boards dealt.
 */
class EquityCalculatorStatsDialog extends Dialog {

    EquityCalculatorStatsDialog(Activity activity, PokerHandEvaluationStats heroOnlyStats, PokerHandEvaluationStats heroTotalStats) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.equity_calculator_stats_dialog);
        LinearLayout rows = findViewById(R.id.equity_calculator_stats_rows);
        String[] labels = activity.getResources().getStringArray(R.array.equity_calculator_stats_categories);
        String template = activity.getString(R.string.equity_calculator_stats_row);
        for (int category = HandEval.HIGH_CARD; category <= HandEval.STRAIGHT_FLUSH; category++) {
            int count = heroOnlyStats.getCount(category);
            TextView row = new TextView(activity);
            row.setText(MessageFormat.format(template, labels[category - HandEval.HIGH_CARD], count,
                    share(count, heroOnlyStats.getTotal()), share(count, heroTotalStats.getTotal())));
            rows.addView(row);
        }
        TextView total = findViewById(R.id.equity_calculator_stats_total);
        total.setText(MessageFormat.format(activity.getString(R.string.equity_calculator_stats_total), heroOnlyStats.getTotal(), heroTotalStats.getTotal()));
        findViewById(R.id.equity_calculator_stats_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Percent with one decimal; 0 when there is nothing to divide by.
     */
    static String share(int count, int total) {
        return String.format(Locale.US, "%.1f", total == 0 ? 0f : count * 100f / total);
    }
}
