/*
 * Shows the results of one finished combinatorics training session. The session history arrives in
 * the launching Intent's extras. performFirstInit counts its correct and wrong results into a
 * TrainingHistorySummary. onResume then renders that summary, the current ELO from
 * CombinatoricsTrackingRegistry, tiles for the latest attempts and the session's net ELO change.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedCombinatoricsTrainingActivity extends AbstractPreFlopActivity {

	/**
	 * The launching screen must store the session history under this key as an ArrayList of
	 * CombinatoricsTrainerHistory, because performFirstInit casts the value to ArrayList.
	 */
	public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedCombinatoricsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";

	/**
	 * Caps the result tiles, so a longer session shows only its last 12 entries in list order; for
	 * example, 20 entries give sublist indexes 8 to 19.
	 */
	public final static int MAX_CHECKBOXES_TO_SHOW = 12;

	private CombinatoricsTrackingRegistry trackingRegistry;

	private List<CombinatoricsTrainerHistory> sessionHistory;

	/**
	 * Starts at zero pass and zero fail, so the counts stay at zero when performFirstInit finds no
	 * history.
	 */
	private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);

	@Override
	protected boolean performFirstInit() {
		// Despite the local name, this reads the Intent extras, not a saved instance bundle.
		Bundle savedInstanceState = getIntent().getExtras();
		if (savedInstanceState != null) {
			sessionHistory = (ArrayList<CombinatoricsTrainerHistory>) savedInstanceState.get(BUNDLE_KEY_SESSION_HISTORY);
			if (sessionHistory != null) {
				int pass = 0;
				int fail = 0;
				for (CombinatoricsTrainerHistory history : sessionHistory) {
					// Only WRONG and CORRECT are counted, so any other result value adds to
					// neither total.
					switch (history.getResult()) {
						case WRONG:
							fail++;
							break;
						case CORRECT:
							pass++;
							break;
					}
				}
				trainingHistorySummary = new TrainingHistorySummary(pass, fail);
				// Returns true only when a history list was found; missing extras or a missing key
				// return false and keep the zero summary.
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Just create the TrackingRegistry object
		trackingRegistry = new CombinatoricsTrackingRegistry(this);
		((View) findViewById(R.id.finished_train_me_button_continue)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The registry read below is created in onCreate, which Android always runs before
		// onResume.
		super.onResume();

		((TextView) findViewById(R.id.finished_trainMe_elo_primary)).setText(String.valueOf(trackingRegistry.getElo()));

		((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));

		((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
		((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));

		((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
		((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));

		ViewGroup checkboxHolder = (ViewGroup) findViewById(R.id.finished_trainMe_past_results_checkboxes);
		// Clearing first stops a repeated onResume from adding a second row of tiles.
		checkboxHolder.removeAllViews();

		// Copied so that the subList below is a view of this copy, which leaves sessionHistory
		// whole for the ELO sum.
		List<CombinatoricsTrainerHistory> displayableHistory = new ArrayList<CombinatoricsTrainerHistory>(sessionHistory);

		int totalSize = displayableHistory.size();
		if (totalSize > MAX_CHECKBOXES_TO_SHOW) {
			displayableHistory = displayableHistory.subList(totalSize - MAX_CHECKBOXES_TO_SHOW, totalSize);
		}

		// Sums every attempt in the session, including those not displayed.
		long eloChange = 0;
		for (CombinatoricsTrainerHistory history : sessionHistory) {
			eloChange += history.getEloChange();
		}

		for (CombinatoricsTrainerHistory history : displayableHistory) {
			View checkbox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
			View checkboxContainer = checkbox.findViewById(R.id.checkbox_container);
			ImageView checkMark = (ImageView) checkbox.findViewById(R.id.checkbox);
			// A CORRECT result gets the tick on the correct background and a WRONG result gets the
			// wrong icon and background; any other result keeps the inflated layout's defaults.
			switch (history.getResult()) {
				case CORRECT:
					checkMark.setImageResource(R.drawable.ic_result_tick);
					checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
					break;
				case WRONG:
					checkMark.setImageResource(R.drawable.ic_result_wrong);
					checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
					break;
			}
			checkboxHolder.addView(checkbox);
		}
		((TextView) findViewById(R.id.finished_trainMe_elo_change)).setText(String.valueOf(eloChange));

		final ImageView eloChangeIcon = (ImageView) findViewById(R.id.elo_change_icon);
		// The sign of the net change picks the icon: +15 shows the tinted win icon, -15 the tinted
		// lose icon, and 0 hides the icon with GONE, so it takes no space.
		if (eloChange > 0) {
			eloChangeIcon.setVisibility(View.VISIBLE);
			eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
			eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
		} else if (eloChange < 0) {
			eloChangeIcon.setVisibility(View.VISIBLE);
			eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
			eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
		} else {
			eloChangeIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		// This layout must hold every view id looked up in this class, or the calls on those views
		// throw a NullPointerException.
		return R.layout.finished_combinatorics_training;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.combinatorics_training_board_box_title_finished;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
