/*
 * Entry screen for runout training that lets the user pick hero and villain spot types and then
 * launches RunoutTrainingActivity. onCreate caches the summary views, builds both radio groups and
 * wires the start button. onResume refreshes the ELO and the free-tier "remaining today" card. It
 * then asks the async executor to load the lifetime summary and the last 50 history entries in a
 * background command and render them in a foreground command. The recents field carries the loaded
 * entries from the background command to the foreground one. The start button checks today's
 * remaining attempts and goes through the paywall when none are left.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.runout.RunoutGenerationOptionSpot;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartPlotPoint;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartView;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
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
import java.util.Collections;
import java.util.List;

public class StartRunoutTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Caps the row of result markers at the last 12 of the fetched entries.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    /**
     * Number of past entries fetched for both the chart and the markers.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Sentinel that renderChart uses to mark that no min or max value has been seen yet.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    private static final double BUFFER_AMOUNT_X = 0.05;
    private static final double BUFFER_AMOUNT_Y = 0.10;

    /**
     * Holds the hero and villain choices; the radio listeners write into it, and the start button
     * sends it to the trainer in the intent.
     */
    private RunoutPuzzleGenerationOption option = new RunoutPuzzleGenerationOption();

    private final RunoutTrackingRegistry trackingRegistry = new RunoutTrackingRegistry(this);

    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final RunoutTrainerHistoryService historyService = new RunoutTrainerHistoryService(this);


    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private ViewGroup start_trainMe_past_results_checkboxes;
    /**
     * Written by the background command in updateSummary and read by its foreground command and
     * renderChart.
     */
    private List<RunoutTrainerHistory> recents;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up once here so the async foreground command can write to them without
        // repeated lookups.
        start_trainMe_elo_primary = (TextView) findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = (TextView) findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = (TextView) findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = (TextView) findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = (TextView) findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = (TextView) findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = (ViewGroup) findViewById(R.id.start_trainMe_past_results_checkboxes);


        initializeHeroOption();

        initializeVillainOption();

        initializeStartButton();
    }

    private void initializeVillainOption() {
        PreflopPlusRadioBoxGroup villainGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.training_options_villain);
        // The villain value is read once to decide which radio item starts checked; later changes
        // flow only from the listeners into option.
        RunoutGenerationOptionSpot villain = option.getVillain();


        // Each item gets a label, whether it starts checked, and a listener that only records the
        // matching spot type in option.
        villainGroup.addItem(getString(R.string.runout_training_options_spots_all), villain == RunoutGenerationOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                option.setVillain(RunoutGenerationOptionSpot.ALL_SPOT);
                return true;
            }
        });


        villainGroup.addItem(getString(R.string.runout_training_options_spots_cards_only), villain == RunoutGenerationOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {

            @Override
            public boolean onEvent() {
                option.setVillain(RunoutGenerationOptionSpot.CARD_ONLY);
                return true;
            }
        });

        villainGroup.addItem(getString(R.string.runout_training_options_spots_range_only), villain == RunoutGenerationOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {

            @Override
            public boolean onEvent() {
                option.setVillain(RunoutGenerationOptionSpot.RANGE_ONLY);
                return true;
            }
        });
    }

    private void initializeHeroOption() {
        PreflopPlusRadioBoxGroup heroGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.training_options_hero);
        // Mirrors the villain setup, using the hero field of the same option object.
        RunoutGenerationOptionSpot hero = option.getHero();

        heroGroup.addItem(getString(R.string.runout_training_options_spots_all), hero == RunoutGenerationOptionSpot.ALL_SPOT, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                option.setHero(RunoutGenerationOptionSpot.ALL_SPOT);
                return true;
            }
        });


        heroGroup.addItem(getString(R.string.runout_training_options_spots_cards_only), hero == RunoutGenerationOptionSpot.CARD_ONLY, new PreflopPlusRadioBoxSelectedListener() {

            @Override
            public boolean onEvent() {
                option.setHero(RunoutGenerationOptionSpot.CARD_ONLY);
                return true;
            }
        });

        heroGroup.addItem(getString(R.string.runout_training_options_spots_range_only), hero == RunoutGenerationOptionSpot.RANGE_ONLY, new PreflopPlusRadioBoxSelectedListener() {

            @Override
            public boolean onEvent() {
                option.setHero(RunoutGenerationOptionSpot.RANGE_ONLY);
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_runout_training;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ELO is read synchronously from the registry each time the screen resumes, while the
        // summary below loads asynchronously.
        start_trainMe_elo_primary.setText(String.valueOf(trackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();

        updateSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateAttemptsRemainingToday() {
        View upgradeCard = findViewById(R.id.start_trainMe_remaining_today_container);
        // Upgraded users get the card hidden and return early, so the count and click listener are
        // set only for the free tier.
        if (getLicenseRegistry().isUpgraded()) {
            upgradeCard.setVisibility(View.GONE);
            return;
        } else {
            upgradeCard.setVisibility(View.VISIBLE);
        }
        TextView numberView = (TextView) findViewById(R.id.profile_card_remaining_today_value);
        // Shows the registry's count of attempts still available today.
        numberView.setText(String.valueOf(trackingRegistry.getRemainingToday()));


        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click with this screen's paywall event id before opening the upgrade
                // screen.
                analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_RUNOUT_TRAINER.getId());
                UpgradePropositionActivity.startUpgradePropositionActivity(StartRunoutTrainingActivity.this, "START_RUNOUT_TRAINER_LEARN_MORE");
            }
        };
        View returnedView = findViewById(R.id.upgrade_card_view);
        returnedView.setOnClickListener(clicker);
    }

    private void updateSummary() {

        // Loading runs in the background command, and all view updates run in the foreground
        // command that receives its summary.
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                final TrainingHistorySummary trainingHistorySummary = historyService.fetchSummary();
                // The foreground command reads recents, so it expects to run only after this
                // assignment has completed.
                recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);

                return trainingHistorySummary;
            }


        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail()));
                start_train_me_fail_percent.setText("(" + String.valueOf(summary.getFailPercent() + "%)"));

                start_train_me_pass.setText(String.valueOf(summary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(summary.getPassPercent() + "%)"));

                start_train_me_attempts.setText(String.valueOf(summary.getTotal()));

                start_trainMe_past_results_checkboxes.removeAllViews();

                View chartContainer = findViewById(R.id.train_me_chart);
                // A chart needs at least three points; with only two fetched entries the chart
                // container is hidden.
                if (recents.size() < 3) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }


                // The same trimming as the markers use; with 50 entries, leftSide is 38 and
                // subList(38, 50) keeps the last 12.
                List<RunoutTrainerHistory> copy = new ArrayList<>(recents);
                int size = copy.size();
                if (size > MAX_ITEMS_FOR_CHECKBOX) {
                    int leftSide = size - MAX_ITEMS_FOR_CHECKBOX;
                    copy = copy.subList(leftSide, size);
                }

                for (RunoutTrainerHistory th : copy) {
                    View checkboxImg = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);

                    View checkbox_container = checkboxImg.findViewById(R.id.checkbox_container);

                    ImageView checkboxIcon = (ImageView) checkboxImg.findViewById(R.id.checkbox);
                    // A result that is neither CORRECT nor WRONG keeps the inflated layout's
                    // default icon and background.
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

                    start_trainMe_past_results_checkboxes.addView(checkboxImg);
                }
            }
        });


    }

    /**
     * Rebuilds an ELO history line from the current ELO and the per-entry changes, because the
     * entries store changes rather than absolute ratings.
     */
    private void renderChart(List<RunoutTrainerHistory> recents) {
        SimpleLineChartView chart = (SimpleLineChartView) findViewById(R.id.train_me_chart);
        List<SimpleLineChartPlotPoint> plotPoints = new ArrayList<>();


        // Walk back from the current ELO, undoing each change from newest to oldest
        long runningElo = trackingRegistry.getElo();


        int size = recents.size();

        long maxVal = DEFAULT_Y_VALUE;
        long minVal = DEFAULT_Y_VALUE;
        // With a current ELO of 1000 and changes +10, -5, +20 at indices 0 to 2, the loop plots
        // 1000, 980 and 985 and ends with a running value of 975.
        for (int i = size - 1; i >= 0; --i) {

            RunoutTrainerHistory rth = recents.get(i);

            // The point is added before the change is undone, so each point is the ELO after that
            // entry and the first point is the current ELO.
            plotPoints.add(new SimpleLineChartPlotPoint(runningElo));

            if (minVal == DEFAULT_Y_VALUE || runningElo < minVal) {
                minVal = runningElo;
            }
            if (maxVal == DEFAULT_Y_VALUE || runningElo > maxVal) {
                maxVal = runningElo;
            }

            runningElo -= rth.getEloChange();
        }
        // The points were gathered backward, so reversing them yields 985, 980, 1000 for the
        // example above, with the current ELO last.
        Collections.reverse(plotPoints);


        chart.initializeWithData(plotPoints, R.color.start_runout_trainer_line_color);
    }

    private void initializeStartButton() {
        MaterialButton fab = (MaterialButton) findViewById(R.id.extended_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining count is read at click time, so attempts used since the screen
                // opened are taken into account.
                long remainingToday = trackingRegistry.getRemainingToday();

                PreFlopPlusLogger.d("Runout Trainer remaining today is [" + remainingToday + "]...");


                final Intent intent = new Intent(StartRunoutTrainingActivity.this, RunoutTrainingActivity.class);

                // The intent is built before the limit check so the same intent serves both the
                // direct start and the start after the paywall.
                intent.putExtra(RunoutTrainingActivity.BUNDLE_KEY_OPTIONS, option);

                // Zero or fewer attempts left routes through the paywall, whose message is filled
                // with the free per-day allowance; the trainer starts only when the listener
                // reports that the paywall was passed.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                                                               @Override
                                                               public void onPassedPaywall() {


                                                                   startActivity(intent);
                                                               }
                                                           },
                            MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()),
                            PaywallEventType.START_RUNOUT_TRAINER);
                } else {
                    // With attempts remaining, the trainer starts at once without a paywall.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title;
    }
}
