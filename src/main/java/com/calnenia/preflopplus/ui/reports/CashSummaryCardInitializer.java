/*
 * Fills the cash-game report cards. initialize builds four three-column rows with separators
 * between them: net result, hourly rate and total time; session count and average durations;
 * lifetime and average buy-in; and win ratio with ROI. initializeBB builds two two-column rows of
 * big-blind figures. Both methods clear the target container first and make the card visible once
 * the rows are added. initialize returns early when the summary has no data and then leaves the
 * card's visibility as it was.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;

import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedCurrency;
import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedValue;
import static com.calnenia.preflopplus.util.PreflopFormatter.formatReportTimer;

public class CashSummaryCardInitializer extends AbstractReportSummaryCardInitializer {

    public CashSummaryCardInitializer(Activity activity) {
        super(activity);
    }

    public void initialize(CardView cardView, int viewGroupId, CashOnlySummary summary) {
        ViewGroup viewGroup = cardView.findViewById(viewGroupId);
        viewGroup.removeAllViews();

        // nothing to show without summary data
        if (!summary.hasSummary()) {
            return;
        }

        // The net total and the hourly rate are colored by sign: a total of -1500 cents gets the
        // negative color and 0 gets the neutral color.
        long totalInCents = summary.getTotalInCents();
        long centsPerHours = summary.getCentsPerHours();

        String netResultTextValue = formatAbbreviatedCurrency(totalInCents);

        // All three durations are in milliseconds and are formatted by the same timer formatter.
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

        addHorizontalSeparator(viewGroup);
        viewGroup.addView(
                load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_session_count, String.valueOf(summary.getTotalSessionsCount()),
                        R.string.report_parent_summary_label_average_duration, averageDuration,
                        R.string.report_parent_summary_label_average_daily_duration, averageDurationDailyPlayed,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral)
        );

        addHorizontalSeparator(viewGroup);

        // The third column is blanked with an empty label resource and an empty value, so the row
        // keeps the three-column layout.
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
        addHorizontalSeparator(viewGroup);

        // ROI is shown with a percent sign and colored by its sign. The win ratio also gets a
        // percent sign but is always neutral.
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
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike initialize, this method has no hasSummary check, so it always adds both rows and
     * shows the card.
     */
    public void initializeBB(CardView cardView, int viewGroupId, CashOnlySummary result) {
        ViewGroup viewGroup = cardView.findViewById(viewGroupId);
        viewGroup.removeAllViews();

        // Big-blind values are doubles, so their colors come from the double overload, which
        // truncates: 0.5 BB shows neutral and 1.5 BB shows positive.
        double netResultInBB = result.getNetBigBlind();
        double hourlyResultinBB = result.getNetBigBlindHourlyRate();
        String bbDisplayString = getActivity().getString(R.string.units_bb);

        viewGroup.addView(
                load2ColumnSummaryRowWithData(R.string.report_drill_down_cash_bb_net_result,
                        formatAbbreviatedValue(netResultInBB) + " " + bbDisplayString,
                        R.string.report_drill_down_cash_bb_hourly_rate,
                        formatAbbreviatedValue(hourlyResultinBB) + " " + bbDisplayString,
                        getTextColorFromValue(netResultInBB),
                        getTextColorFromValue(hourlyResultinBB))
        );

        addHorizontalSeparator(viewGroup);

        // Big blinds per session and per day are shown in the neutral color whatever their sign.
        double bbSession = result.getBigBlindPerSession();
        double bbPerDay = result.getBigBlindPerDay();
        viewGroup.addView(
                load2ColumnSummaryRowWithData(R.string.report_drill_down_cash_bb_per_session,
                        formatAbbreviatedValue(bbSession) + " " + bbDisplayString,
                        R.string.report_drill_down_cash_bb_per_day,
                        formatAbbreviatedValue(bbPerDay) + " " + bbDisplayString,
                        R.color.report_text_neutral,
                        R.color.report_text_neutral)
        );
        cardView.setVisibility(View.VISIBLE);
    }
}
