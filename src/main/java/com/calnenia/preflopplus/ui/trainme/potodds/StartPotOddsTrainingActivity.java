/*
 * Sets up the screen shown before a pot odds training session, where the user picks generator
 * settings, sees their ELO and past results, and launches PotOddsTrainingActivity. Every radio
 * group and board checkbox writes straight into the single option field, and the start button
 * reads that field only when tapped, so the latest selections are the ones placed in the intent. A
 * locked license narrows the board choices and turns the other board checkboxes into upgrade
 * prompts. On each resume the ELO, the free attempts left and the history summary are refreshed.
 * History is loaded on a background step into recents, then rendered as stats, a line chart and a
 * strip of result boxes.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionCurrency;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionSpot;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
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

public class StartPotOddsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * renderChart compares against this value to tell an unset minimum or maximum apart from a
     * real plotted value.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;
    /**
     * Number of recent history entries fetched on each resume. All of them feed the chart, but
     * only the newest MAX_ITEMS_FOR_CHECKBOX feed the result strip.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;
    /**
     * Cap on the number of result boxes shown. With 50 entries, only indexes 38 to 49 are drawn.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    private static final double BUFFER_AMOUNT_X = 0.05;
    private static final double BUFFER_AMOUNT_Y = 0.1;


    /**
     * Board options that free users may still toggle. The same list seeds option when the license
     * is locked, and initializeBoardOption checks membership in it to choose between a normal
     * listener and an upsell.
     */
    private static final List<PotOddsGeneratorOptionBoard> RESTRICTED_BOARD_OPTIONS = new ArrayList<>(Arrays.asList(
            PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP
    ));
    /**
     * Settings object shared by every listener on this screen and passed to the training activity.
     * It is assigned in onCreate after initializeStartButton has run, which works because the
     * button reads it only when clicked.
     */
    private PotOddsGeneratorOption option;

    private PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
    /**
     * Source of the current ELO and of today's remaining free attempts. It is read in onResume, in
     * renderChart and on each start click.
     */
    private final PotOddsTrackingRegistry potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    /**
     * Runs a background command and then a foreground command with its result; updateSummary
     * depends on that order.
     */
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * Written by the background step of updateSummary and read by its foreground step, so it holds
     * data only after the first summary load has run.
     */
    private List<PotOddsTrainingHistory> recents;
    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    /**
     * Holds one inflated result box per recent attempt; it is cleared and refilled on every
     * summary update.
     */
    private ViewGroup start_trainMe_past_results_checkboxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the content view from getLayoutId is in place for the findViewById lookups
        // below.
        super.onCreate(savedInstanceState);


        start_trainMe_elo_primary = findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);

        // The button is wired before option is built; this works because its click handler reads
        // option only at tap time.
        initializeStartButton();

        // Locked users start with only the restricted board options, while unlocked users get
        // whatever the no-argument constructor sets up.
        if (getLicenseRegistry().isLocked()) {
            option = new PotOddsGeneratorOption(RESTRICTED_BOARD_OPTIONS);
        } else {
            option = new PotOddsGeneratorOption();
        }

        // Hero equity
        PreflopPlusRadioBoxGroup hero_equity = findViewById(R.id.pot_odds_training_options_hero_equity);
        // The current value decides which item starts selected. After that, each item's listener
        // overwrites the field on option when tapped.
        PotOddsGeneratorOptionAdditionalStats additionalStats = option.getAdditionalStats();
        hero_equity.addItem(getString(R.string.start_pot_odds_options_hero_equity_option_show),
                additionalStats == PotOddsGeneratorOptionAdditionalStats.SHOW,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.SHOW);
                        return true;
                    }
                });
        hero_equity.addItem(getString(R.string.start_pot_odds_options_hero_equity_option_hide),
                additionalStats == PotOddsGeneratorOptionAdditionalStats.HIDE,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.HIDE);
                        return true;
                    }
                });


        // Hero
        PreflopPlusRadioBoxGroup hero = findViewById(R.id.pot_odds_training_options_hero);
        // Same pattern for hero: three spot choices, and the one equal to option's current hero
        // starts selected.
        PotOddsGeneratorOptionSpot heroOption = option.getHero();
        hero.addItem(getString(R.string.start_pot_odds_options_spots_all),
                heroOption == PotOddsGeneratorOptionSpot.ALL_SPOT,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(PotOddsGeneratorOptionSpot.ALL_SPOT);
                        return true;
                    }
                });
        hero.addItem(getString(R.string.start_pot_odds_options_spots_cards_only),
                heroOption == PotOddsGeneratorOptionSpot.CARD_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(PotOddsGeneratorOptionSpot.CARD_ONLY);
                        return true;
                    }
                });
        hero.addItem(getString(R.string.start_pot_odds_options_spots_range_only),
                heroOption == PotOddsGeneratorOptionSpot.RANGE_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setHero(PotOddsGeneratorOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });


        // Villain
        PreflopPlusRadioBoxGroup villain = findViewById(R.id.pot_odds_training_options_villain);
        // Villain mirrors hero, but its listeners write through setVillain.
        PotOddsGeneratorOptionSpot villainOption = option.getVillain();
        villain.addItem(getString(R.string.start_pot_odds_options_spots_all),
                villainOption == PotOddsGeneratorOptionSpot.ALL_SPOT,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(PotOddsGeneratorOptionSpot.ALL_SPOT);
                        return true;
                    }
                });
        villain.addItem(getString(R.string.start_pot_odds_options_spots_cards_only),
                villainOption == PotOddsGeneratorOptionSpot.CARD_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(PotOddsGeneratorOptionSpot.CARD_ONLY);
                        return true;
                    }
                });
        villain.addItem(getString(R.string.start_pot_odds_options_spots_range_only),
                villainOption == PotOddsGeneratorOptionSpot.RANGE_ONLY,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setVillain(PotOddsGeneratorOptionSpot.RANGE_ONLY);
                        return true;
                    }
                });

        // Each call builds one board checkbox. These calls must come after option is created,
        // because both the initial checked state and the listeners read it.
        initializeBoardOption(R.id.pot_odds_training_options_board_preflop, PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP);
        initializeBoardOption(R.id.pot_odds_training_options_board_flop, PotOddsGeneratorOptionBoard.INCLUDE_FLOP);
        initializeBoardOption(R.id.pot_odds_training_options_board_turn_and_river, PotOddsGeneratorOptionBoard.INCLUDE_TURN_RIVER);

        // Opponent options
        PreflopPlusRadioBoxGroup opponentOptions = findViewById(R.id.start_pot_odds_options_opponents_value);
        PotOddsGeneratorOptionAdditionalOpponents selectedAdditionalOpponent = option.getAdditionalOpponents();
        // Adds one radio item per enum constant in declaration order, so a new constant appears as
        // a choice with no change here. Its label comes from getLabel.
        for (final PotOddsGeneratorOptionAdditionalOpponents additionalOpponent : PotOddsGeneratorOptionAdditionalOpponents.values()) {
            opponentOptions.addItem(additionalOpponent.getLabel(),
                    selectedAdditionalOpponent == additionalOpponent,
                    new PreflopPlusRadioBoxSelectedListener() {
                        @Override
                        public boolean onEvent() {
                            option.setAdditionalOpponents(additionalOpponent);
                            return true;
                        }
                    });
        }

        // Currency options
        PreflopPlusRadioBoxGroup unitType = findViewById(R.id.pot_odds_training_options_unit_type);
        PotOddsGeneratorOptionCurrency selectedCurrency = option.getCurrency();
        // Currency choices take their labels from the enum, not from string resources.
        unitType.addItem(PotOddsGeneratorOptionCurrency.BBS.getLabel(),
                selectedCurrency == PotOddsGeneratorOptionCurrency.BBS,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setCurrency(PotOddsGeneratorOptionCurrency.BBS);
                        return true;
                    }
                });
        unitType.addItem(PotOddsGeneratorOptionCurrency.CHIPS.getLabel(),
                selectedCurrency == PotOddsGeneratorOptionCurrency.CHIPS,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        option.setCurrency(PotOddsGeneratorOptionCurrency.CHIPS);
                        return true;
                    }
                });
    }

    /**
     * Initialize the mini check box option
     */
    private void initializeBoardOption(int viewId, final PotOddsGeneratorOptionBoard boardOptionValue) {
        // Three cases are handled in order: restricted options are always live, other options
        // become upsell prompts when the license is locked, and the rest are live when unlocked.
        final PreFlopPlusFormMiniCheckbox boardOption = findViewById(viewId);
        boardOption.setLabel(boardOptionValue.getLabel());

        // The checked state mirrors option's current board set. For example, when locked, an
        // option the constructor left out starts unchecked.
        if (option.getBoardOptions().contains(boardOptionValue)) {
            boardOption.toggleOn();
        } else {
            boardOption.toggleOff();
        }

        // This is checked before the license so that an option in RESTRICTED_BOARD_OPTIONS stays
        // usable even when locked. Swapping the two checks would put preflop behind the upsell as
        // well.
        if (RESTRICTED_BOARD_OPTIONS.contains(boardOptionValue)) {
            // Always available, even when locked
            boardOption.setListener(new PuzzleGeneratorOptionMiniCheckboxListener(boardOptionValue, option));
            boardOption.hideLock();
            return;
        }

        if (getLicenseRegistry().isLocked()) {
            // Show upsell instead
            boardOption.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    // Both callbacks force the box back off, so tapping a locked option never
                    // changes its state or option; it only shows the upgrade dialog.
                    boardOption.toggleOff();
                    showRestrictedOptionPopup(R.string.pot_odds_locked_board_option, PaywallEventType.POT_ODDS_OPTION_BOARD);
                }

                @Override
                public void onUnchecked() {
                    boardOption.toggleOff();
                    showRestrictedOptionPopup(R.string.pot_odds_locked_board_option, PaywallEventType.POT_ODDS_OPTION_BOARD);
                }
            });
            boardOption.showLock();
            return;
        }

        // Unlocked path: uses the same listener type as the restricted path, with the lock icon
        // hidden.
        boardOption.setListener(new PuzzleGeneratorOptionMiniCheckboxListener(boardOptionValue, option));
        boardOption.hideLock();
    }


    /**
     * Shows a popup to upsell user
     */
    private void showRestrictedOptionPopup(int stringResource, PaywallEventType paywallEventType) {
        // Builds a new dialog on each call, using the given message resource and paywall event
        // type.
        new UpgradeDialog(
                this,
                getString(stringResource),
                paywallEventType
        ).show();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again each time the screen returns to the foreground,
        // so these values pick up any sessions finished in the meantime.
        super.onResume();

        // For example, an ELO of 1200 is shown as "1200 ELO".
        start_trainMe_elo_primary.setText(String.valueOf(potOddsTrackingRegistry.getElo()) + " ELO");

        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Show how many attempts the user has for today if they are free version.
     */
    private void updateAttemptsRemainingToday() {
        View remainingTodayContainer = findViewById(R.id.start_trainMe_remaining_today_container);
        // Upgraded users see no counter. Other users see today's remaining count and a tappable
        // upgrade card.
        if (getLicenseRegistry().isUpgraded()) {
            remainingTodayContainer.setVisibility(View.GONE);
        } else {
            remainingTodayContainer.setVisibility(View.VISIBLE);

            TextView remainingToday = findViewById(R.id.profile_card_remaining_today_value);
            remainingToday.setText(String.valueOf(potOddsTrackingRegistry.getRemainingToday()));

            View.OnClickListener learnMoreClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to analytics before the upgrade screen opens with a
                    // fixed source tag.
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartPotOddsTrainingActivity.this, "START_POT_ODDS_LEARN_MORE");
                }
            };

            findViewById(R.id.upgrade_card_view).setOnClickListener(learnMoreClickListener);
        }
    }

    /**
     * Update the history summary stats and render the most recent results on dashboard.
     */
    private void updateSummary() {
        // The background step fetches the summary and up to ITEMS_TO_RETRIEVE history entries. The
        // foreground step then writes the counts, the chart and the result strip into the views.
        this.asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {

                TrainingHistorySummary summary = potOddsTrainingHistoryService.fetchSummary();
                // As a side effect this sets the recents field instead of returning it, so the
                // foreground step below relies on this line having run.
                recents = potOddsTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);

                return summary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary summary) {
                start_train_me_fail.setText(String.valueOf(summary.getFail())
                );
                // For example, a fail percent of 25 renders as "(25%)"; the pass percent below
                // uses the same format.
                start_train_me_fail_percent.setText(
                        "(" +
                                String.valueOf(summary.getFailPercent()) + "%)"
                );
                start_train_me_pass.setText(String.valueOf(summary.getPass())
                );
                start_train_me_pass_percent.setText(
                        "(" +
                                String.valueOf(summary.getPassPercent()) + "%)"
                );
                start_train_me_attempts.setText(
                        String.valueOf(summary.getTotal())
                );

                // remove all previous results for series graph
                start_trainMe_past_results_checkboxes.removeAllViews();

                // The chart needs at least 3 entries. With 0, 1 or 2 entries it is hidden; from 3
                // on it is redrawn on each update.
                View chartView = findViewById(R.id.train_me_chart);
                if (recents.size() < 3) {
                    // Do not render chart since there is not enough data yet
                    chartView.setVisibility(View.GONE);
                } else {
                    // render series graph
                    renderChart(recents);
                    chartView.setVisibility(View.VISIBLE);
                }

                // copy the recents list so we dont modify original
                List<PotOddsTrainingHistory> recentsForCheckbox = new ArrayList<>(recents);

                // Render checkboxes
                int recentsSize = recentsForCheckbox.size();
                // Keeps only the newest entries at the end of the list. For 50 entries,
                // subList(38, 50) leaves 12; lists of 12 or fewer are used whole.
                if (recentsSize > MAX_ITEMS_FOR_CHECKBOX) {
                    recentsForCheckbox = recentsForCheckbox.subList(recentsSize - MAX_ITEMS_FOR_CHECKBOX, recentsSize);
                }
                for (PotOddsTrainingHistory recent : recentsForCheckbox) {
                    // Inflated without a parent, so the root's layout params from the XML are not
                    // applied; addView below gives it the container's default params.
                    View checkboxGroup = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View checkboxContainer = checkboxGroup.findViewById(R.id.checkbox_container);
                    ImageView checkbox = checkboxGroup.findViewById(R.id.checkbox);

                    // Results other than CORRECT and WRONG fall through to default and keep the
                    // image and background from the inflated layout.
                    switch (recent.getResult()) {
                        case CORRECT:
                            checkbox.setImageResource(R.drawable.ic_result_tick);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            checkbox.setImageResource(R.drawable.ic_result_wrong);
                            checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                        default:
                            // Continue
                    }

                    // Boxes are added in list order, so the oldest shown entry comes first in the
                    // container.
                    start_trainMe_past_results_checkboxes.addView(checkboxGroup);
                }
            }
        });
    }

    /**
     * Fired once we have things to render
     */
    private void renderChart(List<PotOddsTrainingHistory> recents) {
        // Rebuilds the ELO history backwards. The last entry in recents is plotted at the current
        // ELO, and each earlier point is found by subtracting the change of the entry after it.
        SimpleLineChartView chart = findViewById(R.id.train_me_chart);

        List<SimpleLineChartPlotPoint> plotPoints = new ArrayList<>();

        // walk backwards from the current ELO, undoing each change
        long y = potOddsTrackingRegistry.getElo();

        final int plotPointsCount = recents.size();
        long yMin = DEFAULT_Y_VALUE;
        long yMax = DEFAULT_Y_VALUE;

        // Example: the current ELO is 1200 and the changes at indexes 0 to 2 are +10, -5 and +20.
        // Index 2 plots 1200, then y becomes 1180. Index 1 plots 1180, then y becomes 1185. Index
        // 0 plots 1185, so after the reversal the points read 1185, 1180, 1200.
        for (int xInt = recents.size() - 1; xInt >= 0; xInt--) {
            PotOddsTrainingHistory recent = recents.get(xInt);
            SimpleLineChartPlotPoint plotPoint = new SimpleLineChartPlotPoint(y);
            plotPoints.add(plotPoint);

            // The sentinel check lets the first plotted value set both bounds; after that, only a
            // smaller or larger value replaces them.
            if (yMin == DEFAULT_Y_VALUE || y < yMin) {
                yMin = y;
            }
            if (yMax == DEFAULT_Y_VALUE || y > yMax) {
                yMax = y;
            }

            y -= recent.getEloChange();
        }
        // Points were collected newest first; reversing them puts them oldest first, in the same
        // order as recents.
        Collections.reverse(plotPoints);

        // The chart receives the ordered points and a color resource for its line.
        chart.initializeWithData(plotPoints, R.color.start_pot_odds_line_color);
    }

    private void initializeStartButton() {
        MaterialButton fab = findViewById(R.id.extended_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time so the count reflects any attempts used since the screen was
                // shown.
                final long remainingToday = potOddsTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Pot Odds remaining today is [" + remainingToday + "]...");

                final Intent intent = new Intent(StartPotOddsTrainingActivity.this, PotOddsTrainingActivity.class);
                // The current option travels with the intent under BUNDLE_KEY_OPTIONS, so any
                // selections made before the tap are included.
                intent.putExtra(PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS, option);

                // Zero or negative remaining attempts go through the paywall, and the activity
                // then starts only from onPassedPaywall. With 1 attempt left, the session starts
                // directly.
                if (remainingToday <= 0) {
                    // The paywall message is built with MessageFormat, which fills the string's
                    // placeholder with the free per-day training limit.
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                                @Override
                                public void onPassedPaywall() {
                                    startActivity(intent);
                                }
                            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit),
                                    getLicenseRegistry().getFreeTrainingPerDay()),
                            PaywallEventType.START_POT_ODDS);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold every view looked up in onCreate, onResume and the summary
        // rendering.
        return R.layout.start_pot_odds_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.pot_odds_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Returning false keeps the hamburger menu off this start screen.
        return false;
    }

}
