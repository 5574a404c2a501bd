/*
 * Builds the rows of a tournament summary card from a TournamentOnlySummary. It adds four
 * three-column rows separated by divider views: results, session counts with durations, buy-ins,
 * and win ratio with ROI. Row layout and value coloring come from
 * AbstractReportSummaryCardInitializer, and amounts and durations are formatted by
 * PreflopFormatter. Both the reports hub and the tournament reports screen call initialize on
 * every resume.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.util.PreflopFormatter;

public class TournamentSummaryCardInitializer extends AbstractReportSummaryCardInitializer {

    public TournamentSummaryCardInitializer(Activity activity) {
        super(activity);
    }

    public void initialize(CardView cardView, int viewGroupId, TournamentOnlySummary summary) {
        ViewGroup viewGroup = cardView.findViewById(viewGroupId);
        // Clearing first stops repeated calls, one per resume, from stacking duplicate rows.
        viewGroup.removeAllViews();

        // With no summary, the container is left empty and the card's visibility is not changed.
        if (!summary.hasSummary()) {
            return;
        }
        // Totals are in cents and durations in milliseconds. Each is formatted into an abbreviated
        // currency string or a timer string before display.
        long netResultInCents = summary.getTotalInCents();
        long netResultHourlyRateInCents = summary.getCentsPerHours();

        String formattedNetResult = PreflopFormatter.formatAbbreviatedCurrency(netResultInCents);
        String formattedHourlyRate = PreflopFormatter.formatAbbreviatedCurrency(netResultHourlyRateInCents);

        String formattedTotalDuration = PreflopFormatter.formatReportTimer(summary.getTotalDurationInMilliseconds());
        String formattedAverageDurationOfSession = PreflopFormatter.formatReportTimer(summary.getAverageDurationOfSessionInMilliseconds());
        String formattedAverageDailyDuration = PreflopFormatter.formatReportTimer(summary.getAverageDurationPerDaysPlayedInMilliseconds());

        // Net result and hourly rate are colored by getTextColorFromValue from their cent values,
        // while total duration always uses the neutral color.
        viewGroup.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_net_result, formattedNetResult,
                R.string.report_parent_summary_label_net_hourly_rate, formattedHourlyRate,
                R.string.report_parent_summary_label_net_total_duration, formattedTotalDuration,
                getTextColorFromValue(netResultInCents),
                getTextColorFromValue(netResultHourlyRateInCents),
                R.color.report_text_neutral));

        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        viewGroup.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_session_count, String.valueOf(summary.getTotalSessionsCount()),
                R.string.report_parent_summary_label_average_duration, formattedAverageDurationOfSession,
                R.string.report_parent_summary_label_average_daily_duration, formattedAverageDailyDuration,
                R.color.report_text_neutral,
                R.color.report_text_neutral,
                R.color.report_text_neutral));

        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // Rows with only two figures fill the third column with the empty label and an empty
        // string, which keeps the three-column layout.
        viewGroup.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_lifetime_buyin, PreflopFormatter.formatAbbreviatedCurrency(summary.getTotalBuyInInCents()),
                R.string.report_parent_summary_label_average_buyin, PreflopFormatter.formatAbbreviatedCurrency(summary.getAverageTotalBuyInInCents()),
                R.string.report_parent_summary_label_empty, "",
                R.color.report_text_neutral,
                R.color.report_text_neutral,
                R.color.report_text_neutral));

        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));

        // ROI is an integer percentage. It is abbreviated, suffixed with a percent sign and
        // colored by its value, while the win percentage is shown as the plain number with a
        // percent sign.
        int roiPercentage = summary.getRoi();
        viewGroup.addView(load3ColumnSummaryRowWithData(R.string.report_parent_summary_label_win_ratio, summary.getSessionWinPercentage() + "%",
                R.string.report_parent_summary_label_roi, PreflopFormatter.formatAbbreviatedValue(roiPercentage) + "%",
                R.string.report_parent_summary_label_empty, "",
                R.color.report_text_neutral,
                getTextColorFromValue(roiPercentage),
                R.color.report_text_neutral));

        // View.findViewById also matches the view itself. So this shows the card when the caller
        // passes the card whose id is report_parent_tournament_card, as both callers here do.
        cardView.findViewById(R.id.report_parent_tournament_card).setVisibility(View.VISIBLE);

    }
}
