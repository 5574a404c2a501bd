/*
 * Runs the EV trainer's start screen: it lets the user choose which spot types and equity display
 * the next session uses, then launches EvTrainingActivity with those choices. One shared
 * EvPuzzleGenerationOption object is changed by the checkbox and radio listeners and is sent as an
 * intent extra when Start is pressed. On each resume it reads the ELO and remaining daily puzzles
 * from EvTrainerTrackingRegistry. It also loads the overall summary and the last 50 results on a
 * background thread, then fills the totals, the ELO line chart and the recent-result indicators on
 * the UI thread. A free user with no puzzles left for the day must pass the paywall before the
 * session starts.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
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
import java.util.HashSet;
import java.util.List;

/**
 * Each onResume refreshes the counts, chart and indicators, so they reflect a session that has
 * just finished when the user returns here.
 */
public class StartEvTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Starts with every EvPuzzleGenerationOptionSpot value enabled, so all spot checkboxes begin
     * ticked. The same object is passed along when the session starts.
     */
    private EvPuzzleGenerationOption option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
    private final EvTrainerTrackingRegistry trackingRegistry = new EvTrainerTrackingRegistry(StartEvTrainingActivity.this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(StartEvTrainingActivity.this);
    private final EvTrainerHistoryService historyService = new EvTrainerHistoryService(this);

    /**
     * Written by the background command in updateSummary and read by its foreground command, which
     * runs after the write.
     */
    private List<EvTrainerHistory> recents;

    /**
     * The number of past results fetched; the same list feeds both the chart and the indicator
     * row.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    private static final double BUFFER_AMOUNT_X = 0.05;
    private static final double BUFFER_AMOUNT_Y = 0.10;

    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    private TextView
            start_trainMe_elo_primary,
            start_train_me_attempts,
            start_train_me_pass,
            start_train_me_pass_percent,
            start_train_me_fail,
            start_train_me_fail_percent;

    private ViewGroup start_trainMe_past_results_checkboxes;

    @Override
    protected int getLayoutId() {
        return R.layout.start_ev_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        start_trainMe_elo_primary = (TextView) findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = (TextView) findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = (TextView) findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = (TextView) findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = (TextView) findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = (TextView) findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = (ViewGroup) findViewById(R.id.start_trainMe_past_results_checkboxes);

        initializeStartButton();

        initializeOptionsStudySpot();
        initializeOptionsHeroEquity();
    }

    /**
     * Only the calling and betting spots get a checkbox. The option set starts with every enum
     * value, so any other value would stay selected because no control can remove it.
     */
    private void initializeOptionsStudySpot() {
        initializeOptionStudySpot(R.id.ev_training_options_spot_calling, EvPuzzleGenerationOptionSpot.CALLING_EV);
        initializeOptionStudySpot(R.id.ev_training_options_spot_betting, EvPuzzleGenerationOptionSpot.BETTING_EV);
    }

    /**
     * Links one checkbox to one spot type: ticking it adds the type to the option's spot set and
     * unticking it removes the type. The checkbox's starting state is then set from whether the
     * set already holds the type.
     */
    private void initializeOptionStudySpot(int resId, final EvPuzzleGenerationOptionSpot type) {
        PreFlopPlusFormMiniCheckbox miniCheckbox = (PreFlopPlusFormMiniCheckbox) findViewById(resId);
        miniCheckbox.setLabel(type.getLabel());
        miniCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                option.getSpots().add(type);
            }

            @Override
            public void onUnchecked() {
                option.getSpots().remove(type);
            }
        });
        if(option.getSpots().contains(type)) {
            miniCheckbox.toggleOn();
        } else {
            miniCheckbox.toggleOff();
        }
    }

    /**
     * Adds two mutually exclusive items, Show and Hide. The item that matches the option's current
     * showEquity flag starts selected, and choosing either item writes its value back to the
     * option.
     */
    private void initializeOptionsHeroEquity() {
        PreflopPlusRadioBoxGroup group = (PreflopPlusRadioBoxGroup) findViewById(R.id.ev_training_options_hero_equity);
        boolean showEquity = option.isShowEquity();
        group.addItem(getString(R.string.start_ev_trainer_options_hero_equity_option_show), showEquity, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                option.setShowEquity(true);
                return true;
            }
        });
        group.addItem(getString(R.string.start_ev_trainer_options_hero_equity_option_hide), !showEquity, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                option.setShowEquity(false);
                return true;
            }
        });
    }

    private void initializeStartButton() {
        // The intent is built before the daily-limit check so that the paywall path and the direct
        // path start the same session with the same option.
        MaterialButton startButton = (MaterialButton) findViewById(R.id.extended_fab);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long remainingToday = trackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Ev Trainer puzzles remaining today is [" + remainingToday + "]...");
                final Intent intent = new Intent(StartEvTrainingActivity.this, EvTrainingActivity.class);
                intent.putExtra(EvTrainingActivity.BUNDLE_KEY_OPTIONS, option);
                // When no puzzles remain today, the session starts only from the paywall's passed
                // callback, and the return keeps it from also starting right away. The dialog text
                // is filled with the license's free puzzles per day.
                if(remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_EV_TRAINER);
                    return;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ELO is read again on every resume, so a change from the finished session shows up
        // here.
        start_trainMe_elo_primary.setText(String.valueOf(this.trackingRegistry.getElo()) + " ELO");
        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Upgraded users see no remaining-today card. Other users see the registry's count for today,
     * and the card opens the upgrade screen when tapped.
     */
    private void updateAttemptsRemainingToday() {
        View puzzlesRemainingContainer = findViewById(R.id.start_trainMe_remaining_today_container);
        if(getLicenseRegistry().isUpgraded()) {
            puzzlesRemainingContainer.setVisibility(View.GONE);
        } else {
            puzzlesRemainingContainer.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.profile_card_remaining_today_value)).setText(String.valueOf(trackingRegistry.getRemainingToday()));
            View.OnClickListener onLearnMoreClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_COMBINATORICS_TRAINER.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartEvTrainingActivity.this, "START_EV_LEARN_MORE");
                }
            };
            findViewById(R.id.upgrade_card_view).setOnClickListener(onLearnMoreClickListener);
        }
    }

    private void updateSummary() {
        // The history queries run through the async executor, away from the UI thread. Only the
        // foreground command touches views, and it gets the summary as its argument while the
        // result list comes through the recents field.
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                TrainingHistorySummary summary = historyService.fetchSummary();
                recents = historyService.fetchPastX(ITEMS_TO_RETRIEVE);
                return summary;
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
                // The chart needs at least three results; with fewer, the whole chart view is
                // hidden.
                if(recents.size() < 3) {
                    // too few results to draw a chart
                    chartContainer.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    chartContainer.setVisibility(View.VISIBLE);
                }
                List<EvTrainerHistory> recentHistory = new ArrayList<>(recents);

                // only keep the [MAX_ITEMS_FOR_CHECKBOX] most recent results
                int originalCount = recentHistory.size();
                if(originalCount > MAX_ITEMS_FOR_CHECKBOX) {
                    // For example, 50 fetched results give subList(38, 50), which keeps the last
                    // 12 for the indicator row.
                    recentHistory = recentHistory.subList(originalCount - MAX_ITEMS_FOR_CHECKBOX, originalCount);
                }

                for(EvTrainerHistory recent : recentHistory) {
                    View checkBox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View checkBoxContainer = checkBox.findViewById(R.id.checkbox_container);
                    ImageView checkboxImage = (ImageView) checkBox.findViewById(R.id.checkbox);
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
                    start_trainMe_past_results_checkboxes.addView(checkBox);
                }
            }
        });
    }

    /**
     * Rebuilds past ELO values by walking back from the current ELO and undoing each result's
     * change, treating the last list element as the newest. For example, with a current ELO of
     * 1000 and changes [+10, -4] from oldest to newest, it plots 1000, then 1004; reversing gives
     * [1004, 1000], the ELO after each result.
     */
    private void renderChart(List<EvTrainerHistory> recentHistory) {
        SimpleLineChartView chartView = (SimpleLineChartView) findViewById(R.id.train_me_chart);

        List<SimpleLineChartPlotPoint> plotPoints = new ArrayList<>();
        long currentElo = this.trackingRegistry.getElo();
        long lowestY = DEFAULT_Y_VALUE;
        long highestY = DEFAULT_Y_VALUE;

        for(int i = recentHistory.size() - 1; i >= 0; i--) { // iterate backwards so that the last record is the right-most Point
            EvTrainerHistory h = recentHistory.get(i);
            plotPoints.add(new SimpleLineChartPlotPoint(currentElo));
            if(lowestY == DEFAULT_Y_VALUE || currentElo < lowestY) {
                lowestY = currentElo;
            }
            if(highestY == DEFAULT_Y_VALUE || currentElo > highestY) {
                highestY = currentElo;
            }
            currentElo -= h.getEloChange();
        }
        // The loop adds points newest first, so reversing puts them in time order, from oldest on
        // the left to newest on the right.
        Collections.reverse(plotPoints);

        chartView.initializeWithData(plotPoints, R.color.start_ev_trainer_line_color);
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
