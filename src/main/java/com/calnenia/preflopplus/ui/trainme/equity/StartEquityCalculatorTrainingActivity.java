/*
 * Shows the setup screen for an equity drill: puzzle options on one side, the player's past
 * results on the other, and a start button that launches the drill. onCreate binds the stat views
 * and builds one EquityPuzzleGeneratorOption, using the restricted board list when the license is
 * locked. It then wires radio groups and board checkboxes whose listeners change that shared
 * object in place. Each onResume refreshes the Elo label and the daily-allowance card, then loads
 * the summary and recent history on a background thread and draws the counts, line chart and
 * result tiles on the foreground. The start button sends the options object to
 * EquityCalculatorTrainingActivity, going through the paywall when no free drills remain today.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionDifficulty;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionHeroCardType;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionSpot;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistory;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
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
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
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

public class StartEquityCalculatorTrainingActivity extends AbstractPreFlopActivity {
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    /**
     * How many of the most recent history entries each refresh fetches; the chart plots all of
     * them, while the tile row shows at most MAX_ITEMS_FOR_CHECKBOX.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Board choices open to every license; onCreate passes this list to the options constructor
     * when locked, and initializeBoardOptions keeps these checkboxes working and unlocked whatever
     * the license state.
     */
    private static final List<EquityPuzzleGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<>(Arrays.asList(
            EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP));

    /**
     * These helpers are built in field initializers with this activity as argument, so they exist
     * before onCreate runs and are reused across every resume.
     */
    private final EquityDrillsTrackingRegistry equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(this);

    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final EquityTrainingHistoryService equityTrainingHistoryService = new EquityTrainingHistoryService(this);

    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private ViewGroup start_trainMe_past_results_checkboxes;

    /**
     * Assigned inside the background half of updateSummary and read in its foreground half; it
     * stays null until the first load completes.
     */
    private List<EquityTrainingHistory> recents;
    /**
     * The single options object shared by every radio and checkbox listener; selections mutate it
     * in place, and the start button reads whatever state it holds at click time.
     */
    private EquityPuzzleGeneratorOption equityPuzzleGeneratorOption;

    /**
     * Cap on result tiles; with ITEMS_TO_RETRIEVE at 50, only the last 12 fetched entries get a
     * tile.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    private static final double BUFFER_AMOUNT_Y = .10;
    private static final double BUFFER_AMOUNT_X = .05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        start_trainMe_elo_primary = findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);

        // The locked license gets an options object seeded with RESTRICTED_BOARD_OPTIONS, while an
        // unlocked one uses the no-argument constructor's defaults.
        if (getLicenseRegistry().isLocked()) {
            this.equityPuzzleGeneratorOption = new EquityPuzzleGeneratorOption(RESTRICTED_BOARD_OPTIONS);
        } else {
            this.equityPuzzleGeneratorOption = new EquityPuzzleGeneratorOption();
        }

        PreflopPlusRadioBoxGroup heroCardTypeRadioBox = findViewById(R.id.equity_calculator_training_equity_options_hero_cards);
        String boardStandardOption = getString(R.string.equity_calculator_training_equity_options_board_realistic);
        // Each hero-card entry is preselected only if it matches the option's current card type,
        // so the radio group starts in step with the object it edits.
        boolean boardStandardSelected = equityPuzzleGeneratorOption.getHeroCardType() == EquityPuzzleGeneratorOptionHeroCardType.REALISTIC;
        heroCardTypeRadioBox.addItem(boardStandardOption, boardStandardSelected, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType.REALISTIC);
                return true;
            }
        });
        heroCardTypeRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_board_random)
                , equityPuzzleGeneratorOption.getHeroCardType() == EquityPuzzleGeneratorOptionHeroCardType.RANDOM, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        equityPuzzleGeneratorOption.setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                        return true;
                    }
                });

        PreflopPlusRadioBoxGroup difficultyRadioBox = findViewById(R.id.equity_calculator_training_equity_options_difficulty);
        // Unlike the hero and villain groups, the difficulty entries take fixed initial flags,
        // with Normal marked selected, instead of reading the option's current difficulty.
        difficultyRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_easy), false, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.EASY);
                return true;
            }
        });
        difficultyRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_normal), true, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.NORMAL);
                return true;
            }
        });
        difficultyRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_difficulty_hard), false, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setDifficulty(EquityPuzzleGeneratorOptionDifficulty.HARD);
                return true;
            }
        });

        PreflopPlusRadioBoxGroup heroRadioBox = findViewById(R.id.equity_calculator_training_equity_options_hero);
        // Hero and villain groups each read the current spot once and preselect the matching entry
        // among All, Cards only and Range only.
        EquityPuzzleGeneratorOptionSpot hero = equityPuzzleGeneratorOption.getHero();
        heroRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_all), hero == EquityPuzzleGeneratorOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.ALL_SPOT);
                return true;
            }
        });
        heroRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_cards_only), hero == EquityPuzzleGeneratorOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.CARD_ONLY);
                return true;
            }
        });
        heroRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_range_only), hero == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setHero(EquityPuzzleGeneratorOptionSpot.RANGE_ONLY);
                return true;
            }
        });

        PreflopPlusRadioBoxGroup villainRadioBox = findViewById(R.id.equity_calculator_training_equity_options_villain);
        EquityPuzzleGeneratorOptionSpot villain = equityPuzzleGeneratorOption.getVillain();
        villainRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_all), villain == EquityPuzzleGeneratorOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.ALL_SPOT);
                return true;
            }
        });
        villainRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_cards_only), villain == EquityPuzzleGeneratorOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.CARD_ONLY);
                return true;
            }
        });
        villainRadioBox.addItem(getString(R.string.equity_calculator_training_equity_options_spots_range_only), villain == EquityPuzzleGeneratorOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                equityPuzzleGeneratorOption.setVillain(EquityPuzzleGeneratorOptionSpot.RANGE_ONLY);
                return true;
            }
        });

        // Each call binds one board checkbox to one board stage, sharing the same options object.
        initializeBoardOptions(R.id.equity_calculator_training_options_board_preflop, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP);
        initializeBoardOptions(R.id.equity_calculator_training_options_board_flop, EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
        initializeBoardOptions(R.id.equity_calculator_training_options_board_turn, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN);

        initializeStartButton();
    }

    /**
     * Labels the checkbox from the enum, sets its initial state from the option's board list, then
     * picks one of three wirings: restricted stages always edit the option, other stages are
     * locked behind the upgrade dialog when the license is locked, and otherwise edit the option.
     */
    private void initializeBoardOptions(int target, final EquityPuzzleGeneratorOptionBoard option) {
        final PreFlopPlusFormMiniCheckbox boardButton = findViewById(target);
        boardButton.setLabel(option.getLabel());
        // The initial check state mirrors membership in getBoardOptions, so a locked license shows
        // only the restricted stages as on.
        if (equityPuzzleGeneratorOption.getBoardOptions().contains(option)) {
            boardButton.toggleOn();
        } else {
            boardButton.toggleOff();
        }
        // Checked first, so a restricted stage never shows a lock, even on a locked license.
        if (RESTRICTED_BOARD_OPTIONS.contains(option)) {
            boardButton.setListener(new MyPreFlopPlusFormMiniCheckboxListener(option, equityPuzzleGeneratorOption));
            boardButton.hideLock();
        } else if (getLicenseRegistry().isLocked()) {
            // Both callbacks force the box back off and open the upgrade dialog, so a locked stage
            // can never be turned on and the option's board list is left as the constructor set
            // it.
            boardButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    boardButton.toggleOff();
                    showRestrictedOptionPopup(R.string.equity_drills_locked_board_option, PaywallEventType.EQUITY_DRILLS_OPTION_SHOVE_CALL);
                }

                @Override
                public void onUnchecked() {
                    boardButton.toggleOff();
                    showRestrictedOptionPopup(R.string.equity_drills_locked_board_option, PaywallEventType.EQUITY_DRILLS_OPTION_SHOVE_CALL);
                }
            });
            boardButton.showLock();
        } else {
            boardButton.setListener(new MyPreFlopPlusFormMiniCheckboxListener(option, equityPuzzleGeneratorOption));
            boardButton.hideLock();
        }
    }

    /**
     * Opens an UpgradeDialog with the given message text and paywall event type.
     */
    private void showRestrictedOptionPopup(int message, PaywallEventType eventType) {
        new UpgradeDialog(this, getString(message), eventType).show();
    }

    /**
     * Stats are recomputed on every resume, not just in onCreate, so returning from a drill shows
     * the new Elo, allowance and results.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The Elo value is rendered with an " ELO" suffix, for example 1200 becomes "1200 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(equityDrillsTrackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();
        updateSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the daily-allowance card for upgraded licenses; otherwise shows the remaining count
     * and makes the card open the upgrade proposition.
     */
    private void updateAttemptsRemainingToday() {
        final View start_trainMe_remaining_today_container = findViewById(R.id.start_trainMe_remaining_today_container);
        if (getLicenseRegistry().isUpgraded()) {
            start_trainMe_remaining_today_container.setVisibility(View.GONE);
        } else {
            start_trainMe_remaining_today_container.setVisibility(View.VISIBLE);

            final TextView profile_card_remaining_today_value = findViewById(R.id.profile_card_remaining_today_value);
            // Reads the remaining count fresh from the tracking registry on each resume.
            profile_card_remaining_today_value.setText(String.valueOf(equityDrillsTrackingRegistry.getRemainingToday()));

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are reported to analytics with the START_EQUITY_DRILLS event id
                    // before the upgrade screen opens with its source tag.
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());

                    UpgradePropositionActivity.startUpgradePropositionActivity(StartEquityCalculatorTrainingActivity.this, "START_EQUITY_DRILL_LEARN_MORE");
                }
            };

            // click anywhere on the upgrade card should work
            findViewById(R.id.upgrade_card_view).setOnClickListener(clickListener);
        }
    }

    /**
     * Database reads run in the background command; every view update happens in the foreground
     * command, which receives the summary as its argument.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                TrainingHistorySummary trainingHistorySummary = equityTrainingHistoryService.fetchSummary();
                // The history list travels through the recents field rather than the return value,
                // and is set before the foreground command reads it.
                recents = equityTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                return trainingHistorySummary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));
                // The "%)" is joined to the percent before String.valueOf, so a fail percent of 40
                // renders as "(40%)" after the prefix is added.
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                start_train_me_pass.setText(String.valueOf(summary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));
                // Old tiles are cleared first because this runs on every resume; without it, each
                // return to the screen would append another set.
                start_trainMe_past_results_checkboxes.removeAllViews();

                View chart = findViewById(R.id.train_me_chart);
                // With 0, 1 or 2 history entries the chart is hidden; from 3 upward it is redrawn
                // and shown.
                if (recents.size() < 3) {
                    chart.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chart.setVisibility(View.VISIBLE);
                }

                // Works on a copy of recents, so the subList view below is taken from this local
                // list.
                List<EquityTrainingHistory> equityTrainingHistories = new ArrayList<>(recents);
                final int size = equityTrainingHistories.size();

                // With more than 12 entries only the tail is shown; for 50 entries that is
                // subList(38, 50), the newest 12 given that renderChart treats the last entry as
                // the latest.
                if (size > MAX_ITEMS_FOR_CHECKBOX) {
                    for (EquityTrainingHistory equityTrainingHistory : equityTrainingHistories.subList(size - MAX_ITEMS_FOR_CHECKBOX, size)) {
                        View trainMeCheckboxContainer = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                        View checkboxContainer = trainMeCheckboxContainer.findViewById(R.id.checkbox_container);
                        ImageView checkbox = trainMeCheckboxContainer.findViewById(R.id.checkbox);

                        // Only CORRECT and WRONG set an icon and background; any other result
                        // leaves the inflated tile's default look.
                        switch (equityTrainingHistory.getResult()) {
                            case CORRECT:
                                checkbox.setImageResource(R.drawable.ic_result_tick);
                                checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                                break;
                            case WRONG:
                                checkbox.setImageResource(R.drawable.ic_result_wrong);
                                checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                                break;
                        }
                        start_trainMe_past_results_checkboxes.addView(trainMeCheckboxContainer);
                    }
                } else {
                    // At 12 entries or fewer every entry gets a tile, in list order, built the
                    // same way as above.
                    for (EquityTrainingHistory equityTrainingHistory : equityTrainingHistories) {
                        View trainMeCheckboxContainer = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                        View checkboxContainer = trainMeCheckboxContainer.findViewById(R.id.checkbox_container);
                        ImageView checkbox = trainMeCheckboxContainer.findViewById(R.id.checkbox);

                        switch (equityTrainingHistory.getResult()) {
                            case CORRECT:
                                checkbox.setImageResource(R.drawable.ic_result_tick);
                                checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                                break;
                            case WRONG:
                                checkbox.setImageResource(R.drawable.ic_result_wrong);
                                checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                                break;
                        }
                        start_trainMe_past_results_checkboxes.addView(trainMeCheckboxContainer);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the Elo curve backwards from the current rating: the newest entry gets the current
     * Elo, and each step subtracts that entry's change to get the rating before it. For current
     * 1200 with the last change +15 and the one before it -10, the walk plots 1200, then 1185,
     * then 1195, which reverse into 1195, 1185, 1200. One point is made per history entry.
     */
    private void renderChart(List<EquityTrainingHistory> equityTrainingHistories) {
        SimpleLineChartView chart = findViewById(R.id.train_me_chart);

        List<SimpleLineChartPlotPoint> points = new ArrayList<>();

        // Start the chart at the current Elo rating and walk backwards
        long fakeElo = equityDrillsTrackingRegistry.getElo();

        // Go through the past ELO histories so we can get the updates...
        long minElo = Long.MIN_VALUE;
        long maxElo = Long.MIN_VALUE;

        for (int i = equityTrainingHistories.size() - 1; i >= 0; i--) {
            EquityTrainingHistory history = equityTrainingHistories.get(i);
            points.add(new SimpleLineChartPlotPoint(fakeElo));

            if (minElo == Long.MIN_VALUE || fakeElo < minElo) {
                minElo = fakeElo;
            }

            if (maxElo == Long.MIN_VALUE || fakeElo > maxElo) {
                maxElo = fakeElo;
            }

            fakeElo = fakeElo - history.getEloChange();
        }

        // Since we're working backwards from the latest entries, let's reverse them so they are on the right order...
        Collections.reverse(points);

        // Single line color
        chart.initializeWithData(
                points,
                R.color.start_equity_drills_line_color);
    }

    /**
     * The click handler reads the remaining count and the options object at click time, not at
     * setup time, so it sees the latest selections and allowance.
     */
    private void initializeStartButton() {
        MaterialButton start = findViewById(R.id.extended_fab);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long remainingToday = equityDrillsTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Equity Drills remaining today is [" + remainingToday + "]...");

                final Intent intent = new Intent(StartEquityCalculatorTrainingActivity.this, EquityCalculatorTrainingActivity.class);
                // The options object goes into the intent as an extra under the drill activity's
                // key, carrying every selection made on this screen.
                intent.putExtra(EquityCalculatorTrainingActivity.BUNDLE_KEY_OPTIONS, equityPuzzleGeneratorOption);

                // A count of zero or less sends the click through the paywall, whose message fills
                // in the licensed free drills per day; passing it starts the same intent. Any
                // positive count starts the drill at once.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_EQUITY_DRILLS);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Supplies the layout that the findViewById calls in onCreate and the refresh methods depend
     * on.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.start_equity_calculator_training;
    }

    /**
     * This screen opts out of the hamburger menu.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * String resource used as the screen title.
     */
    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_training_title;
    }
}
