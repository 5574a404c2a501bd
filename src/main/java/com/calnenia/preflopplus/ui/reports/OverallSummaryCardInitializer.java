/*
 * Fills the overall summary card for all sessions with the same four three-column rows as the cash
 * card: net result, hourly rate and total time; session count and average durations; lifetime and
 * average buy-in; and win ratio with ROI. The separators are inflated inline from the separator
 * layout instead of through addHorizontalSeparator, with the same result. There is no early return
 * for an empty summary, so the rows are always built and the summary card view is always shown.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.SessionSummary;

import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedCurrency;
import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedValue;
import static com.calnenia.preflopplus.util.PreflopFormatter.formatReportTimer;

public class OverallSummaryCardInitializer extends AbstractReportSummaryCardInitializer {

    public OverallSummaryCardInitializer(Activity activity) {
        super(activity);
    }

    public void initialize(CardView cardView, int viewGroupId, SessionSummary summary) {
        ViewGroup viewGroup = (ViewGroup) cardView.findViewById(viewGroupId);
        viewGroup.removeAllViews();

        // The signs of the net total and the hourly rate pick each value's color, and 0 stays
        // neutral.
        long totalInCents = summary.getNetTotalInCents();
        long centsPerHours = summary.getCentsPerHours();

        String netResultTextValue = formatAbbreviatedCurrency(totalInCents);

        String totalDurationText = formatReportTimer(summary.getTotalDurationInMilliseconds());
        String averageDuration = formatReportTimer(summary.getAverageDurationOfSessionInMilliseconds());
        String averageDurationDailyPlayed = formatReportTimer(summary.getAverageDurationPerDaysPlayedInMilliseconds());

        viewGroup.addView(
                load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_net_result,
                        netResultTextValue,
                        R.string.report_parent_summary_label_net_hourly_rate,
                        formatAbbreviatedCurrency(centsPerHours),
                        R.string.report_parent_summary_label_net_total_duration,
                        totalDurationText, getTextColorFromValue(totalInCents),
                        getTextColorFromValue(centsPerHours),
                        R.color.report_text_neutral)
        );

        // Separator between rows, inflated from the same layout that addHorizontalSeparator uses.
        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        viewGroup.addView(
                load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_session_count, String.valueOf(summary.getPokerSessionsCount()),
                        R.string.report_parent_summary_label_average_duration, averageDuration,
                        R.string.report_parent_summary_label_average_daily_duration, averageDurationDailyPlayed,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral)
        );

        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // An empty third column keeps this row aligned with the three-column layout.
        viewGroup.addView(
                load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_lifetime_buyin,
                        formatAbbreviatedCurrency(summary.getTotalBuyInInCents()),
                        R.string.report_parent_summary_label_average_buyin,
                        formatAbbreviatedCurrency(summary.getAverageTotalBuyInInCents()),
                        R.string.report_parent_summary_label_empty,
                        "",
                        R.color.report_text_neutral,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral)
        );

        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // ROI is shown with a percent sign and colored by its sign, while the win ratio stays
        // neutral.
        int roi = summary.getRoi();
        viewGroup.addView(
                load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_win_ratio,
                        summary.getSessionWinPercentage() + "%",
                        R.string.report_parent_summary_label_roi,
                        formatAbbreviatedValue(roi) + "%",
                        R.string.report_parent_summary_label_empty,
                        "",
                        R.color.report_text_neutral,
                        getTextColorFromValue(roi),
                        R.color.report_text_neutral)
        );
        // Visibility is set on the child view with id report_parent_summary_card found inside
        // cardView, not on cardView itself.
        cardView.findViewById(R.id.report_parent_summary_card).setVisibility(View.VISIBLE);
    }
}
