/*
 * Entry screen for combinatorics training. onCreate builds the puzzle generator option from the
 * licence state and wires the board checkboxes and the start button to it. Tapping start sends
 * that option to CombinatoricsTrainingActivity, going through the paywall once no attempts remain
 * today. Each onResume refreshes the ELO and the remaining-attempts card, then loads the summary
 * and recent history in the background and fills the counts, the ELO chart and the recent-result
 * tiles.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartPlotPoint;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartView;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.button.MaterialButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StartCombinatoricsTrainingActivity extends AbstractPreFlopActivity {

	/**
	 * Sentinel meaning no value yet: renderChart's min/max tracking treats it as unset and
	 * replaces it with the first ELO it sees.
	 */
	public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

	/**
	 * Number of past attempts loaded on each resume for the chart and the tiles.
	 */
	private static final int ITEMS_TO_RETRIEVE = 50;

	/**
	 * Only the last 12 loaded entries, in list order, get a result tile.
	 */
	private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

	private final CombinatoricsTrackingRegistry trackingRegistry = new CombinatoricsTrackingRegistry(this);

	private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

	private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

	private final CombinatoricsTrainerHistoryService historyService = new CombinatoricsTrainerHistoryService(this);

	/**
	 * The background step of updateSummary sets this and its foreground step reads it, so it stays
	 * null until the first load.
	 */
	private List<CombinatoricsTrainerHistory> recents;

	private TextView start_trainMe_elo_primary;
	private TextView start_train_me_attempts;
	private TextView start_train_me_pass;
	private TextView start_train_me_pass_percent;
	private TextView start_train_me_fail;
	private TextView start_train_me_fail_percent;
	private ViewGroup start_trainMe_past_results_checkboxes;

	private static final double BUFFER_AMOUNT_Y = 0.10;
	private static final double BUFFER_AMOUNT_X = 0.05;

	/**
	 * The board choices allowed on a locked licence: they make up the whole starting option when
	 * locked, and their checkboxes are always editable.
	 */
	private static final List<CombinatoricsPuzzleGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<>(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP));

	private CombinatoricsPuzzleGeneratorOption option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A locked licence starts with only the flop board; otherwise the generator option's
		// no-argument default board set is used.
		if (getLicenseRegistry().isLocked()) {
			option = new CombinatoricsPuzzleGeneratorOption(RESTRICTED_BOARD_OPTIONS);
		} else {
			option = new CombinatoricsPuzzleGeneratorOption();
		}

		start_trainMe_elo_primary = (TextView) findViewById(R.id.start_trainMe_elo_primary);
		start_train_me_attempts = (TextView) findViewById(R.id.start_train_me_attempts);
		start_train_me_pass = (TextView) findViewById(R.id.start_train_me_pass);
		start_train_me_pass_percent = (TextView) findViewById(R.id.start_train_me_pass_percent);
		start_train_me_fail = (TextView) findViewById(R.id.start_train_me_fail);
		start_train_me_fail_percent = (TextView) findViewById(R.id.start_train_me_fail_percent);

		start_trainMe_past_results_checkboxes = (ViewGroup) findViewById(R.id.start_trainMe_past_results_checkboxes);

		// Both the start button and the board checkboxes use option, so it has to be built above
		// first.
		initializeStartButton();

		initializeBoardOption(R.id.training_options_board_flop, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
		initializeBoardOption(R.id.training_options_board_turn, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN);
		initializeBoardOption(R.id.training_options_board_river, CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER);
	}

	/**
	 * Matches one board checkbox to option and picks its listener. On a locked licence, a board
	 * outside RESTRICTED_BOARD_OPTIONS shows a lock and refuses to turn on. Every other board
	 * passes its changes to CombinatoricsGeneratorOptionMiniCheckboxListener along with option.
	 */
	private void initializeBoardOption(final int boardOptionResourceId, final CombinatoricsPuzzleGeneratorOptionBoard board) {
		final PreFlopPlusFormMiniCheckbox boardOption = findViewById(boardOptionResourceId);
		boardOption.setLabel(board.getLabel());
		// The first tick state mirrors option, so on a locked licence turn and river start off.
		if (option.getBoardOptions().contains(board)) {
			boardOption.toggleOn();
		} else {
			boardOption.toggleOff();
		}
		if (RESTRICTED_BOARD_OPTIONS.contains(board)) {
			boardOption.setListener(new CombinatoricsGeneratorOptionMiniCheckboxListener(board, option));
			boardOption.hideLock();
		} else if (getLicenseRegistry().isLocked()) {
			// Either callback forces the box back off and opens the upgrade dialog, so a locked
			// board can never be switched on here.
			boardOption.setListener(new PreFlopPlusFormMiniCheckboxListener() {
				@Override
				public void onChecked() {
					boardOption.toggleOff();
					showRestrictedOptionPopup(R.string.start_combinatorics_training_locked_board_option, PaywallEventType.COMBINATORICS_TRAINING_OPTION_BOARD);
				}

				@Override
				public void onUnchecked() {
					boardOption.toggleOff();
					showRestrictedOptionPopup(R.string.start_combinatorics_training_locked_board_option, PaywallEventType.COMBINATORICS_TRAINING_OPTION_BOARD);
				}
			});
			boardOption.showLock();
		} else {
			boardOption.setListener(new CombinatoricsGeneratorOptionMiniCheckboxListener(board, option));
			boardOption.hideLock();
		}
	}

	/**
	 * Opens the upgrade dialog with the given message and tags it with the paywall event type.
	 */
	private void showRestrictedOptionPopup(final int textResourceId, final PaywallEventType paywallEventType) {
		new UpgradeDialog(this, getString(textResourceId), paywallEventType).show();
	}

	private void initializeStartButton() {
		final MaterialButton startButton = findViewById(R.id.extended_fab);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read on every tap rather than cached, so the latest count decides whether the
				// paywall applies.
				long remainingToday = trackingRegistry.getRemainingToday();
				PreFlopPlusLogger.d("Combinatorics puzzles remaining today is [" + remainingToday + "]...");
				// The Intent is built before the check, so the paywall path and the direct path
				// both launch the same Intent carrying option.
				final Intent startCombinatoricsIntent = new Intent(StartCombinatoricsTrainingActivity.this,
						CombinatoricsTrainingActivity.class);
				startCombinatoricsIntent.putExtra(CombinatoricsTrainingActivity.BUNDLE_KEY_OPTIONS, option);
				// At zero or below, the trainer starts only after the paywall is passed, and the
				// dialog text is filled with the licence's free trainings per day.
				if (remainingToday <= 0) {
					getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
																@Override
																public void onPassedPaywall() {
																	startActivity(startCombinatoricsIntent);
																}
															}, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
							PaywallEventType.START_COMBINATORICS_TRAINER);
				} else {
					startActivity(startCombinatoricsIntent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ELO, the remaining-attempts card and the summary are refreshed on each resume, not
		// once in onCreate.
		start_trainMe_elo_primary.setText(String.valueOf(trackingRegistry.getElo()) + " ELO");
		updateAttemptsRemainingToday();
		updateSummary();
	}

	private void updateAttemptsRemainingToday() {
		View upgradeCard = findViewById(R.id.start_trainMe_remaining_today_container);
		// Upgraded licences get no remaining-attempts card. Other licences see today's remaining
		// count and a card that logs the click and opens the upgrade proposition.
		if (getLicenseRegistry().isUpgraded()) {
			upgradeCard.setVisibility(View.GONE);
		} else {
			upgradeCard.setVisibility(View.VISIBLE);
			TextView remainingAttemptsView = (TextView) findViewById(R.id.profile_card_remaining_today_value);
			remainingAttemptsView.setText(String.valueOf(trackingRegistry.getRemainingToday()));

			View.OnClickListener learnMoreClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_COMBINATORICS_TRAINER.getId());
					UpgradePropositionActivity.startUpgradePropositionActivity(StartCombinatoricsTrainingActivity.this, "START_COMBINATORICS_LEARN_MORE");
				}
			};
			View cardView = findViewById(R.id.upgrade_card_view);
			cardView.setOnClickListener(learnMoreClickListener);
		}
	}

	private void updateSummary() {
		// Both history reads run in the background command, and the foreground command fills the
		// views with the summary it returns and with recents.
		asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
			public TrainingHistorySummary execute() {
				TrainingHistorySummary summary = historyService.fetchSummary();
				recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);
				return summary;
			}
		}, new ForegroundCommand<TrainingHistorySummary>() {
			public void execute(TrainingHistorySummary trainingHistory) {
				start_train_me_fail.setText(String.valueOf(trainingHistory.getFail()));
				start_train_me_fail_percent.setText("(" + String.valueOf(trainingHistory.getFailPercent() + "%)"));
				start_train_me_pass.setText(String.valueOf(trainingHistory.getPass()));
				start_train_me_pass_percent.setText("(" + String.valueOf(trainingHistory.getPassPercent() + "%)"));
				start_train_me_attempts.setText(String.valueOf(trainingHistory.getTotal()));

				// Clearing first stops a repeated resume from stacking duplicate tiles.
				start_trainMe_past_results_checkboxes.removeAllViews();
				View chartView = findViewById(R.id.train_me_chart);
				// The chart needs at least three points, so it is hidden when there are 0 to 2
				// recent entries.
				if (recents.size() < 3) {
					chartView.setVisibility(View.GONE);
				} else {
					renderChart(recents);
					chartView.setVisibility(View.VISIBLE);
				}

				List<CombinatoricsTrainerHistory> displayableHistory = new ArrayList<CombinatoricsTrainerHistory>(recents);

				int totalSize = displayableHistory.size();
				// The same trimming as the finished screen: 50 loaded entries give sublist indexes
				// 38 to 49.
				if (totalSize > MAX_ITEMS_FOR_CHECKBOX) {
					displayableHistory = displayableHistory.subList(totalSize - MAX_ITEMS_FOR_CHECKBOX, totalSize);
				}

				for (CombinatoricsTrainerHistory history : displayableHistory) {
					View checkbox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
					View checkboxContainer = checkbox.findViewById(R.id.checkbox_container);
					ImageView checkMark = (ImageView) checkbox.findViewById(R.id.checkbox);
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
					start_trainMe_past_results_checkboxes.addView(checkbox);
				}
			}
		});
	}

	/**
	 * Plots the ELO after each recent attempt, oldest first. It starts from the current ELO and
	 * subtracts each entry's eloChange while walking from the last entry to the first. For
	 * example, with a current ELO of 1000 and last two entries of +10 and then -5, it records
	 * 1000, then 1000-(-5)=1005, and then carries 1005-10=995 to the entry before them. The ELO
	 * before the oldest entry is never plotted.
	 */
	private void renderChart(List<CombinatoricsTrainerHistory> recentHistory) {
		SimpleLineChartView chartView = (SimpleLineChartView) findViewById(R.id.train_me_chart);

		List<SimpleLineChartPlotPoint> plotData = new ArrayList<>();

		long currentElo = trackingRegistry.getElo();
		long minElo = DEFAULT_Y_VALUE;
		long maxElo = DEFAULT_Y_VALUE;

		// Walk back from the newest entry, undoing each ELO change to get the earlier values
		for (int i = recentHistory.size() - 1; i >= 0; i--) {
			CombinatoricsTrainerHistory history = recentHistory.get(i);
			plotData.add(new SimpleLineChartPlotPoint(currentElo));
			if (minElo == DEFAULT_Y_VALUE || currentElo < minElo) {
				minElo = currentElo;
			}
			if (maxElo == DEFAULT_Y_VALUE || currentElo > maxElo) {
				maxElo = currentElo;
			}
			currentElo = currentElo - history.getEloChange();
		}

		// The points were collected newest first, so reversing puts the oldest one first and the
		// current ELO last.
		Collections.reverse(plotData);

		chartView.initializeWithData(plotData, R.color.start_combinatorics_trainer_line_color);
	}

	@Override
	protected int getLayoutId() {
		// This layout must hold every view id looked up in this class, or the calls on those views
		// throw a NullPointerException.
		return R.layout.start_combinatorics_training;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.combinatorics_training_title;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
