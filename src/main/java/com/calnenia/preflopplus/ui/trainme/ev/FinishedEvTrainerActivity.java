/*
 * Builds the results screen shown after an EV training session ends, from the list of results
 * passed in the launching intent. performFirstInit reads that list and counts passes and fails
 * into a TrainingHistorySummary. onResume then shows the current ELO from
 * EvTrainerTrackingRegistry, the totals and percentages from that summary, one indicator per
 * recent result, and the summed ELO change with a win or lose icon. The summary and history fields
 * are shared state, so performFirstInit must have run before onResume reads them.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the outcome of a session that has just ended: the current ELO, pass and fail totals, up to
 * MAX_CHECKBOXES_TO_SHOW result indicators, and the net ELO change across the whole session.
 */
public class FinishedEvTrainerActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key under which the launching screen passes this session's results as an
     * ArrayList of EvTrainerHistory.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedEvTrainerActivity.BUNDLE_KEY_SESSION_HISTORY";

    /**
     * Starts at zero passes and zero fails, so the totals show as zero until performFirstInit
     * replaces it with counts from the passed history.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);
    private ArrayList<EvTrainerHistory> sessionHistory;
    private EvTrainerTrackingRegistry trackingRegistry;


    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.finished_ev_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_board_box_title_finished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onResume can read the stored ELO from it.
        trackingRegistry = new EvTrainerTrackingRegistry(FinishedEvTrainerActivity.this);

        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only closes this screen, which returns to the activity beneath it.
                FinishedEvTrainerActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView elo_primary = (TextView) findViewById(R.id.finished_trainMe_elo_primary);
        // The headline ELO comes from the tracking registry, not from the session list.
        elo_primary.setText(String.valueOf(trackingRegistry.getElo()));

        TextView start_train_me_attempts = (TextView) findViewById(R.id.finished_train_me_attempts);
        TextView start_train_me_pass = (TextView) findViewById(R.id.finished_train_me_pass);
        TextView start_train_me_pass_percent = (TextView) findViewById(R.id.finished_train_me_pass_percent);
        TextView start_train_me_fail = (TextView) findViewById(R.id.finished_train_me_fail);
        TextView start_train_me_fail_percent = (TextView) findViewById(R.id.finished_train_me_fail_percent);

        start_train_me_attempts.setText(String.valueOf(trainingHistorySummary.getTotal()));
        start_train_me_pass.setText(String.valueOf(trainingHistorySummary.getPass()));
        start_train_me_pass_percent.setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));
        start_train_me_fail.setText(String.valueOf(trainingHistorySummary.getFail()));
        start_train_me_fail_percent.setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));

        ViewGroup checkboxes = (ViewGroup) findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // Cleared first because onResume runs each time the screen comes back, and the indicators
        // would otherwise be added again.
        checkboxes.removeAllViews();

        List<EvTrainerHistory> recentHistory = new ArrayList<>(sessionHistory);

        // only show [MAX_CHECKBOXES_TO_SHOW] indicators of the most recent history
        int originalCount = recentHistory.size();
        if(originalCount > MAX_CHECKBOXES_TO_SHOW) {
            // Keeps only the tail of the list, in its original order; for example, 15 results give
            // subList(3, 15), which is the last 12.
            recentHistory = recentHistory.subList(originalCount - MAX_CHECKBOXES_TO_SHOW, originalCount);
        }
        // Every result in the session is summed, including those not shown as indicators.
        long runningTotal = 0;
        // For example, changes of +8, -5 and +3 sum to 6, so the win icon is shown below.
        for(EvTrainerHistory history : sessionHistory) {
            runningTotal += history.getEloChange();
        }
        for(EvTrainerHistory recent : recentHistory) {
            View checkBox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkBoxContainer = checkBox.findViewById(R.id.checkbox_container);
            ImageView checkboxImage = (ImageView) checkBox.findViewById(R.id.checkbox);
            // A result that is neither CORRECT nor WRONG matches no case and keeps the default
            // image and background from the inflated layout.
            switch(recent.getResult()) {
                case CORRECT:
                    checkboxImage.setImageResource(R.drawable.ic_result_tick);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkboxImage.setImageResource(R.drawable.ic_result_wrong);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }
            checkboxes.addView(checkBox);
        }

        TextView elo_value = (TextView) findViewById(R.id.finished_trainMe_elo_change);
        elo_value.setText(String.valueOf(runningTotal));
        ImageView elo_icon = (ImageView) findViewById(R.id.elo_change_icon);
        // A positive total gets the tinted win icon and a negative one the lose icon. A total of
        // exactly zero hides the icon with GONE, so it takes no space.
        if (runningTotal > 0) {
            elo_icon.setVisibility(View.VISIBLE);
            elo_icon.setImageResource(R.drawable.ic_card_session_ic_win);
            elo_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (runningTotal < 0) {
            elo_icon.setVisibility(View.VISIBLE);
            elo_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
            elo_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            elo_icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Returns true only when the extras hold a non-null list under BUNDLE_KEY_SESSION_HISTORY;
     * otherwise it returns false and the zero summary stays. The value is cast to ArrayList
     * without checking its element type.
     */
    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            sessionHistory = (ArrayList<EvTrainerHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if(sessionHistory != null) {
                int passes = 0, fails = 0;
                for(EvTrainerHistory trainMeHistory : sessionHistory) {
                    // Each result adds to exactly one counter, and results that are neither
                    // CORRECT nor WRONG add to neither, so the summary's total can be smaller than
                    // the list size.
                    switch(trainMeHistory.getResult()) {
                        case CORRECT:
                            passes++;
                            break;
                        case WRONG:
                            fails++;
                            break;
                    }
                }
                this.trainingHistorySummary = new TrainingHistorySummary(passes, fails);
                return true;
            }
        }
        return false;
    }
}
