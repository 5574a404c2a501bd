/*
 * Shows the results of a finished ranges training session, built from the list of
 * RangesTrainingHistory entries passed in the launching intent's extras under
 * BUNDLE_KEY_SESSION_HISTORY. performFirstInit reads that list and counts correct and wrong
 * answers into trainingHistorySummary. onResume then fills in the counters, the current Elo from
 * RangesTrainingTrackingRegistry, the summed Elo change and a row of result checkboxes. onResume
 * needs sessionHistory, so it relies on performFirstInit having succeeded first. The continue
 * button just closes the activity.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing how many goes were done correct
 */
public class FinishedRangesTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Caps the checkbox row: longer sessions show only their most recent results, while the totals
     * still cover every entry.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    /**
     * Holds zero counts until performFirstInit replaces it with the counts from the session list.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);

    /**
     * Session results in the order received; onResume copies the list before trimming, so this
     * list stays whole.
     */
    private ArrayList<RangesTrainingHistory> sessionHistory;

    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedRangesTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";

    private RangesTrainingTrackingRegistry rangesTrainingTrackingRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rangesTrainingTrackingRegistry = new RangesTrainingTrackingRegistry(this);
        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.finished_trainMe_elo_primary)).setText(String.valueOf(rangesTrainingTrackingRegistry.getElo()));
        ((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));
        ((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
        ((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));
        ((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
        ((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));
        // The container is cleared on every resume; otherwise each return to the screen would add
        // another full set of checkboxes.
        ViewGroup checkboxContainer = findViewById(R.id.finished_trainMe_past_results_checkboxes);
        checkboxContainer.removeAllViews();
        long totalEloChange = 0;
        List<RangesTrainingHistory> allResults = new ArrayList<>(sessionHistory);
        int trainingCounter = allResults.size();
        // The Elo change is summed over the whole session before trimming, so hidden older results
        // still count.
        for (RangesTrainingHistory result : allResults) {
            totalEloChange += result.getEloChange();
        }
        // For example, 15 results give subList(3, 15): the last 12 are drawn and the first three
        // are left out.
        if (trainingCounter > MAX_CHECKBOXES_TO_SHOW) {
            allResults = allResults.subList(trainingCounter - MAX_CHECKBOXES_TO_SHOW, trainingCounter);
        }
        for (RangesTrainingHistory result : allResults) {
            View checkboxView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkboxContainerView = checkboxView.findViewById(R.id.checkbox_container);
            ImageView checkbox = checkboxView.findViewById(R.id.checkbox);
            // Results other than CORRECT or WRONG keep the layout's default image and background.
            switch (result.getResult()) {
                case CORRECT:
                    checkbox.setImageResource(R.drawable.ic_result_tick);
                    checkboxContainerView.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkbox.setImageResource(R.drawable.ic_result_wrong);
                    checkboxContainerView.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }
            checkboxContainer.addView(checkboxView);
        }
        ((TextView) findViewById(R.id.finished_trainMe_elo_change)).setText(String.valueOf(totalEloChange));
        ImageView eloChangeIcon = (ImageView) findViewById(R.id.elo_change_icon);
        // The icon follows the sign of the total: the win icon and tint above zero, the lose icon
        // and tint below zero, hidden at exactly zero.
        if (totalEloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (totalEloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean performFirstInit() {
        // Returns false when the extras or the session list are missing; the base activity
        // receives that boolean.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        sessionHistory = (ArrayList<RangesTrainingHistory>) bundle.get(BUNDLE_KEY_SESSION_HISTORY);
        if (sessionHistory == null) {
            return false;
        }
        int correct = 0;
        int wrong = 0;
        // An entry with any other result adds to neither count.
        for (RangesTrainingHistory history : sessionHistory) {
            switch (history.getResult()) {
                case CORRECT:
                    correct++;
                    break;
                case WRONG:
                    wrong++;
                    break;
            }
        }
        // Replaces the zero default so onResume shows this session's counts.
        this.trainingHistorySummary = new TrainingHistorySummary(correct, wrong);
        return true;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_training_finished_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_ranges_training;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
