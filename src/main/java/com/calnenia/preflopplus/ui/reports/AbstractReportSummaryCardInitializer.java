/*
 * Builds the summary rows shown on report cards. Each row is inflated from a layout, filled with
 * label and value pairs, and each value is given a color resource. Subclasses stack rows into a
 * card's container by calling the row builders and addHorizontalSeparator, and use
 * getTextColorFromValue to pick a neutral, positive or negative color from a number's sign.
 * initializeColumnSummary first finds which category leads on total, hourly rate and ROI, then
 * adds one row per category that has data, coloring a value positive only where that category
 * leads. The Activity given to the constructor supplies the inflater, the strings and the
 * resources for every call.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.ComparisonColumnSummary;
import com.calnenia.preflopplus.util.PreflopEnum;

import java.text.MessageFormat;
import java.util.Map;

import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedCurrency;
import static com.calnenia.preflopplus.util.PreflopFormatter.formatAbbreviatedValue;

public class AbstractReportSummaryCardInitializer {

    private final Activity activity;

    AbstractReportSummaryCardInitializer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Resolves the three label string resources through the activity and passes them to the String
     * overload, so both overloads build the same row layout.
     */
    protected View load3ColumnSummaryRowWithData(int labelResource1, String value1, int lableResource2, String value2, int labelResource3, String value3, int textColorResource1, int textColorResource2, int textColorResource3) {
        return load3ColumnSummaryRowWithData(activity.getString(labelResource1), value1, activity.getString(lableResource2), value2, activity.getString(labelResource3), value3, textColorResource1, textColorResource2, textColorResource3);
    }

    /**
     * Only the value views are given a color; the label views get text only. Each value uses the
     * color resource passed for its own column.
     */
    protected View load3ColumnSummaryRowWithData(String label1, String value1, String label2, String value2, String label3, String value3, int textColorResource1, int textColorResource2, int textColorResource3) {
        View row = activity.getLayoutInflater().inflate(R.layout.report_parent_card_summary_row, null);
        ((TextView) row.findViewById(R.id.label_1)).setText(label1);
        TextView value_1 = (TextView) row.findViewById(R.id.value_1);
        value_1.setText(value1);
        value_1.setTextColor(activity.getResources().getColor(textColorResource1));

        ((TextView) row.findViewById(R.id.label_2)).setText(label2);
        TextView value_2 = (TextView) row.findViewById(R.id.value_2);
        value_2.setText(value2);
        value_2.setTextColor(activity.getResources().getColor(textColorResource2));

        ((TextView) row.findViewById(R.id.label_3)).setText(label3);
        TextView value_3 = (TextView) row.findViewById(R.id.value_3);
        value_3.setText(value3);
        value_3.setTextColor(activity.getResources().getColor(textColorResource3));

        return row;
    }


    /**
     * Two-column version with its own layout. The label resources go straight to
     * TextView.setText(int) and are not resolved to strings first.
     */
    protected View load2ColumnSummaryRowWithData(int labelResource1, String value1, int lableResource2, String value2, int textColorResource1, int textColorResource2) {
        View row = activity.getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_column_2, null);
        ((TextView) row.findViewById(R.id.label_1)).setText(labelResource1);
        TextView value_1 = (TextView) row.findViewById(R.id.value_1);
        value_1.setText(value1);
        value_1.setTextColor(activity.getResources().getColor(textColorResource1));

        ((TextView) row.findViewById(R.id.label_2)).setText(lableResource2);
        TextView value_2 = (TextView) row.findViewById(R.id.value_2);
        value_2.setText(value2);
        value_2.setTextColor(activity.getResources().getColor(textColorResource2));

        return row;
    }

    /**
     * The value is cast to long before its sign is tested, so the fraction is dropped: 0.6 and
     * -0.6 both become 0 and get the neutral color, while 1.2 gets the positive color.
     */
    protected int getTextColorFromValue(double value) {
        return getTextColorFromValue((long) value);
    }

    /**
     * Zero is tested first, so the >= branch is reached only for positive values: 250 gives the
     * positive color and -1 gives the negative color.
     */
    protected int getTextColorFromValue(long value) {
        if (value == 0) {
            return R.color.report_text_neutral;
        } else if (value >= 0) {
            return R.color.report_text_positive;
        } else {
            return R.color.report_text_negative;
        }
    }

    /**
     * Inflates a new separator view on each call and appends it after the group's current
     * children, so call it between adding two rows.
     */
    protected void addHorizontalSeparator(ViewGroup viewGroup) {
        viewGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null));
    }

    /**
     * Clears the container first, so calling this again does not stack rows. Every enum in enums
     * needs an entry in summaries. The card is made visible even when no row is added.
     */
    public <T extends PreflopEnum> void initializeColumnSummary(CardView view, int containerId, T[] enums, Map<T, ComparisonColumnSummary> summaries) {
        ViewGroup viewGroup = view.findViewById(containerId);
        viewGroup.removeAllViews();
        // The leader trackers start at null with a floor of 0, so a category can lead only with a
        // value at or above zero (strictly above zero for the total).
        T bestHourly=  null;
        long bestHourlyer = 0;
        T bestROIer = null;
        int bestROI = 0;
        T bester = null;
        long bestTotal = 0;
        for(T anEnum: enums){
            ComparisonColumnSummary summary = summaries.get(anEnum);
            long validationHourly = summary.getNetHourlyRateInCents();
            int validROI = summary.getRoi();
            long validTotal = summary.getTotalInCents();

            // With >=, a later enum wins a tie, including a tie at 0: hourly values of 300 and
            // then 300 make the second enum the leader.
            if(validationHourly >= bestHourlyer){
                bestHourly=anEnum;
                bestHourlyer = validationHourly;
            }
            if(validROI >= bestROI){
                bestROIer = anEnum;
                bestROI = validROI;
            }
            // With strict >, the earliest enum keeps a tie. If no total is above 0, no row gets
            // the positive color in its net column.
            if(validTotal > bestTotal){
                bestTotal = validTotal;
                bester= anEnum;
            }
        }
        for(T anEnum: enums){
            ComparisonColumnSummary summary = summaries.get(anEnum);
            // Only categories that report data get a row. Each label is made by formatting a
            // string resource with the enum's label.
            if(summary.hasData()){
            viewGroup.addView(
                    load3ColumnSummaryRowWithData(
                            MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_net), anEnum.getLabel()),
                            formatAbbreviatedCurrency(summary.getTotalInCents()), MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_hourly_net), anEnum.getLabel()),
                            formatAbbreviatedCurrency(summary.getNetHourlyRateInCents()), MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_roi), anEnum.getLabel()),
                            formatAbbreviatedValue(summary.getRoi()) + "%",
                            anEnum == bester ? R.color.report_text_positive : R.color.report_text_neutral,
                            anEnum == bestHourly ? R.color.report_text_positive : R.color.report_text_neutral,
                            anEnum == bestROIer ? R.color.report_text_positive : R.color.report_text_neutral));
            }
        }
        view.setVisibility(View.VISIBLE);
    }
}
