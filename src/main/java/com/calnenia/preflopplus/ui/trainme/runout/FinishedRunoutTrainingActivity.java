/*
 * Shows the results of a runout training session that has just ended. performFirstInit reads the
 * session's history list from the launching intent's extras and tallies correct and wrong results
 * into trainingHistorySummary. onResume then fills the screen from that state: the current ELO
 * from the tracking registry, the counts and percentages, one result marker per recent entry, and
 * the session's net ELO change with an up or down icon. onResume reads sessionHistory directly, so
 * it relies on performFirstInit having set it first. The continue button simply finishes the
 * activity.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedRunoutTrainingActivity extends AbstractPreFlopActivity {
    /**
     * Extras key under which the launcher stores the session list; performFirstInit casts the
     * stored value to an ArrayList of RunoutTrainerHistory.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedRunoutTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";
    /**
     * Upper bound on result markers drawn, so a long session shows only its last 12 entries.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    private List<RunoutTrainerHistory> sessionHistory;

    /**
     * Starts as an all-zero summary and stays that way unless performFirstInit finds a session
     * list.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);
    private RunoutTrackingRegistry trackingRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registry supplies the overall ELO shown in onResume, not a value derived from this
        // session.
        trackingRegistry = new RunoutTrackingRegistry(this);
        final View cont = findViewById(R.id.finished_train_me_button_continue);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishedRunoutTrainingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView elo = (TextView) findViewById(R.id.finished_trainMe_elo_primary);
        elo.setText(String.valueOf(trackingRegistry.getElo()));


        TextView attempts = (TextView) findViewById(R.id.finished_train_me_attempts);
        attempts.setText(String.valueOf(trainingHistorySummary.getTotal()));


        TextView pass = (TextView) (findViewById(R.id.finished_train_me_pass));
        pass.setText(String.valueOf(trainingHistorySummary.getPass()));

        TextView pass_percent = (TextView) (findViewById(R.id.finished_train_me_pass_percent));
        // The percent is concatenated inside valueOf, so a pass percent of 75 is written as
        // "(75%)".
        pass_percent.setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));

        TextView fail = (TextView) (findViewById(R.id.finished_train_me_fail));
        fail.setText(String.valueOf(trainingHistorySummary.getFail()));

        TextView fail_percent = (TextView) (findViewById(R.id.finished_train_me_fail_percent));
        fail_percent.setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));


        ViewGroup checkboxes = (ViewGroup) findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // Clearing first keeps markers from piling up when onResume runs again after the activity
        // returns to the foreground.
        checkboxes.removeAllViews();

        // The trimming works on a copy, so sessionHistory keeps every entry for the ELO total
        // below; with 20 entries, leftSide is 8 and subList(8, 20) keeps the last 12.
        List<RunoutTrainerHistory> copy = new ArrayList<>(sessionHistory);
        int size = copy.size();
        if (size > MAX_CHECKBOXES_TO_SHOW) {
            int leftSide = size - MAX_CHECKBOXES_TO_SHOW;
            copy = copy.subList(leftSide, size);
        }


        // This total covers every entry in the session, not only the ones shown.
        long eloChange = 0;
        for (RunoutTrainerHistory th : sessionHistory) {
            eloChange += th.getEloChange();
        }
        for (RunoutTrainerHistory th : copy) {
            View checkboxImg = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);

            View checkbox_container = checkboxImg.findViewById(R.id.checkbox_container);

            ImageView checkboxIcon = (ImageView) checkboxImg.findViewById(R.id.checkbox);
            // A result that is neither CORRECT nor WRONG keeps the inflated layout's default icon
            // and background.
            switch (th.getResult()) {
                case CORRECT:
                    checkboxIcon.setImageResource(R.drawable.ic_result_tick);
                    checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkboxIcon.setImageResource(R.drawable.ic_result_wrong);
                    checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }

            checkboxes.addView(checkboxImg);
        }


        TextView elo_change = (TextView) (findViewById(R.id.finished_trainMe_elo_change));
        elo_change.setText(String.valueOf(eloChange));

        ImageView elo_change_icon = (ImageView) findViewById(R.id.elo_change_icon);
        // A positive total shows the win icon and a negative one the lose icon; a net change of
        // exactly zero hides the icon.
        if (eloChange > 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_win);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            elo_change_icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_runout_trainer;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected boolean performFirstInit() {
        // Returning false covers both a launch without extras and extras that lack the session
        // list.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        sessionHistory = (ArrayList<RunoutTrainerHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);

        if (sessionHistory == null) {
            return false;
        }

        int correctCount = 0;
        int wrongCount = 0;


        // Each entry counts toward exactly one of the two tallies, and any other result counts
        // toward neither, so the total reflects only correct and wrong entries.
        for (RunoutTrainerHistory th : sessionHistory) {
            switch (th.getResult()) {

                case CORRECT:
                    correctCount += 1;
                    break;
                case WRONG:
                    wrongCount += 1;
                    break;
            }
        }

        trainingHistorySummary = new TrainingHistorySummary(correctCount, wrongCount);

        return true;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title_finished;
    }
}
