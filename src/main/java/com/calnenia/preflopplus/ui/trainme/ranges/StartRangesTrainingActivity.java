/*
 * Sets up the screen where a user picks options for a preflop ranges drill and then opens
 * RangesTrainingActivity with them. onCreate builds one RangeTrainingGenerationOption, and its
 * contents at that point depend on whether the license is locked. Every checkbox and the range
 * spinner read their first state from that option and write the user's changes back into it.
 * Picking a range rebuilds the stacksize and tablesize checkbox grids. Each onResume reloads the
 * Elo, the free attempts left today and, on a background thread, the pass/fail summary, a chart of
 * recent Elo and a strip of recent results.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartPlotPoint;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartView;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopEnum;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.button.MaterialButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StartRangesTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Ids of the stacksize checkboxes inside one inflated stacksize row layout. The list size (5)
     * sets how many stacksizes fit in a row before initializeStacksizeOptions inflates another
     * row, and position i % 5 picks the button to reuse.
     */
    private static final List<Integer> STACKSIZE_OPTION_BUTTON_IDS =
            new ArrayList<>(Arrays.asList(
                    R.id.ranges_training_options_button_stacksize_1,
                    R.id.ranges_training_options_button_stacksize_2,
                    R.id.ranges_training_options_button_stacksize_3,
                    R.id.ranges_training_options_button_stacksize_4,
                    R.id.ranges_training_options_button_stacksize_5));

    /**
     * Ids of the tablesize checkboxes inside one inflated tablesize row layout. With 4 ids,
     * tablesizes wrap to a new row every 4 entries. A 6-entry list gives two rows, and the second
     * row uses only the first two ids.
     */
    private static final List<Integer> TABLESIZE_OPTION_BUTTON_IDS =
            new ArrayList<>(Arrays.asList(
                    R.id.ranges_training_options_button_tablesize_1,
                    R.id.ranges_training_options_button_tablesize_2,
                    R.id.ranges_training_options_button_tablesize_3,
                    R.id.ranges_training_options_button_tablesize_4));

    /**
     * Hero actions that stay selectable while the license is locked. The same list is the only
     * action set passed to the option in locked mode. initializeHeroActionButton gives these
     * actions the real listener and hides their lock icon.
     */
    private static final List<HeroAction> RESTRICTED_HERO_ACTIONS = new ArrayList<>(Arrays.asList(HeroAction.OPEN));

    /**
     * Gives the current Elo and the free attempts left today. The start button, onResume and the
     * chart all read from it.
     */
    private final RangesTrainingTrackingRegistry rangesTrainingTrackingRegistry = new RangesTrainingTrackingRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    private RangeStacksizeService rangeStacksizeService;
    private RangesTrainingHistoryService rangesTrainingHistoryService = new RangesTrainingHistoryService(this);
    private final RangeService rangeService = new RangeService(this);
    private RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

    /**
     * The single set of training options shared by every control on this screen. It is created in
     * initializeLockMode and is then changed in place by the listeners. It is put into the Intent
     * when Start is clicked, so whatever it holds at that moment goes to the training screen.
     */
    private RangeTrainingGenerationOption rangeTrainingGenerationOption;

    private TextView start_trainMe_elo_primary;
    private TextView start_train_me_attempts;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private ViewGroup start_trainMe_past_results_checkboxes;

    /**
     * Upper bound on result icons in the recent-results strip. Only the last 12 entries of the
     * fetched history are drawn.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;
    /**
     * How many past attempts updateSummary fetches for both the chart and the results strip.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned here rather than at the field, before initializeLockMode, which calls it in the
        // unlocked branch.
        rangeStacksizeService = new RangeStacksizeService(this);

        start_trainMe_elo_primary = (TextView) findViewById(R.id.start_trainMe_elo_primary);

        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);

        // Must run before every initialize* call below, because they all read
        // rangeTrainingGenerationOption. Calling them first would dereference a null field.
        initializeLockMode();

        initializeStartButton();
        // Runs after initializeLockMode and overrides its stacksizes and tablesizes.
        // initializeStacksizeAndTablesizeForRange clears both lists and refills them for the first
        // range.
        initializeRangeSpinner();
        initializeMarginalCallsOnlyButton();
        initializeHeroActionOptions();
        initializeHeroPositionOptions();
    }

    /**
     * Builds the option according to the license. Every hero position starts selected in both
     * modes. When locked, only OPEN and the default in-built stacksize and tablesize are chosen.
     * Otherwise all enabled stacksizes and tablesizes are passed, and the three-argument
     * constructor decides the hero actions.
     */
    private void initializeLockMode() {
        List<HeroPosition> positions = new ArrayList<>(Arrays.asList(HeroPosition.values()));

        if (getLicenseRegistry().isLocked()) {
            rangeTrainingGenerationOption = new RangeTrainingGenerationOption(
                    RESTRICTED_HERO_ACTIONS,
                    new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.getDefault().getBbs())),
                    new ArrayList<>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers())),
                    positions
            );
        } else {
            List<Integer> allEnabledStacksizes = rangeStacksizeService.getAllEnabledRangeStacksizes();
            List<Integer> allEnabledTablesizes = rangeTablesizeService.getAllEnabledRangeTablesizes();
            rangeTrainingGenerationOption = new RangeTrainingGenerationOption(
                    allEnabledStacksizes,
                    allEnabledTablesizes,
                    positions);
        }
    }

    private void initializeHeroPositionOptions() {
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_utg, HeroPosition.UTG);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_utg1, HeroPosition.UTG1);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp, HeroPosition.MP);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp1, HeroPosition.MP1);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp2, HeroPosition.MP2);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_mp3, HeroPosition.MP3);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_co, HeroPosition.CO);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_btn, HeroPosition.BTN);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_sb, HeroPosition.SB);
        initializeHeroPositionButton(R.id.ranges_training_options_button_hero_position_bb, HeroPosition.BB);
    }

    /**
     * Binds one position checkbox to its HeroPosition. The checked state comes from the option's
     * selected positions, and checking or unchecking adds the position to or removes it from that
     * same list. Positions are never lock-restricted, so the lock icon is always hidden.
     */
    private void initializeHeroPositionButton(int buttonId, HeroPosition heroPosition) {
        PreFlopPlusFormMiniCheckbox checkbox = findViewById(buttonId);
        checkbox.setLabel(heroPosition.toLabel());
        checkbox.toggleOn();

        // This decides the state that is shown. The unconditional toggleOn above is overridden
        // here by whether the option already contains the position.
        if (rangeTrainingGenerationOption.getSelectedHeroPositions().contains(heroPosition)) {
            checkbox.toggleOn();
        } else {
            checkbox.toggleOff();
        }

        checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedHeroPositions().add(heroPosition);
            }

            @Override
            public void onUnchecked() {
                StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedHeroPositions().remove(heroPosition);
            }
        });

        checkbox.hideLock();
    }

    private void initializeHeroActionOptions() {
        initializeHeroActionButton(R.id.ranges_training_options_button_open, HeroAction.OPEN);
        initializeHeroActionButton(R.id.ranges_training_options_button_open_shove, HeroAction.OPEN_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_call, HeroAction.CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet, HeroAction.THREE_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_shove, HeroAction.THREE_BET_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_call, HeroAction.THREE_BET_CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_three_bet_fold, HeroAction.THREE_BET_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_three_bet, HeroAction.CALL_3_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet, HeroAction.FOUR_BET);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet_shove, HeroAction.FOUR_BET_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_four_bet_fold, HeroAction.FOUR_BET_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_overcall, HeroAction.OVERCALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_squeeze, HeroAction.SQUEEZE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp, HeroAction.LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_raise, HeroAction.LIMP_RAISE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_shove, HeroAction.LIMP_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_call, HeroAction.LIMP_CALL);
        initializeHeroActionButton(R.id.ranges_training_options_button_overlimp, HeroAction.OVERLIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_a_shove, HeroAction.CALL_A_SHOVE);
        initializeHeroActionButton(R.id.ranges_training_options_button_iso_raise_limp, HeroAction.ISO_RAISE_LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_jam_v_limp, HeroAction.ISO_JAM_LIMP);
        initializeHeroActionButton(R.id.ranges_training_options_button_rejam, HeroAction.REJAM);
        initializeHeroActionButton(R.id.ranges_training_options_button_call_rejam, HeroAction.CALL_REJAM);
        initializeHeroActionButton(R.id.ranges_training_options_button_limp_fold, HeroAction.LIMP_FOLD);
        initializeHeroActionButton(R.id.ranges_training_options_button_five_bet_all_in, HeroAction.FIVE_BET_ALL_IN);
    }

    /**
     * Rebuilds the tablesize grid from scratch for the given values. Rows are inflated every
     * TABLESIZE_OPTION_BUTTON_IDS.size() items, and the button for item i is looked up by id
     * inside the current row. An empty list leaves the container empty. recyclableRow is always
     * assigned at i == 0 before it is used, because 0 % n is 0.
     */
    private void initializeTablesizeOptions(List<Integer> tablesizeList) {
        ViewGroup optionsContainer = findViewById(R.id.start_ranges_training_tablesize_options_container);
        // Clears the rows from the previously selected range, so switching ranges does not stack
        // up duplicate grids.
        optionsContainer.removeAllViews();

        int numAvailableTablesizes = TABLESIZE_OPTION_BUTTON_IDS.size();
        View recyclableRow = null;
        for (int i = 0; i < tablesizeList.size(); i++) {
            Integer tablesize = tablesizeList.get(i);
            int currentTablesizeIdMod = i % numAvailableTablesizes;
            if (currentTablesizeIdMod == 0) {
                recyclableRow = getLayoutInflater().inflate(R.layout.start_ranges_training_tablesize_option_row, null);
                optionsContainer.addView(recyclableRow);
            }

            int tablesizeButtonId = TABLESIZE_OPTION_BUTTON_IDS.get(currentTablesizeIdMod);
            PreFlopPlusFormMiniCheckbox checkbox = recyclableRow.findViewById(tablesizeButtonId);
            // Alpha is reset to fully opaque on each button that gets a value. Buttons in a partly
            // filled last row are left as the inflated layout defines them.
            checkbox.setAlpha(1.0f);
            checkbox.setLabel(String.valueOf(tablesize));

            // Containment is checked against the option's current list, which
            // initializeStacksizeAndTablesizeForRange has just filled. For premium ranges every
            // listed size therefore starts checked.
            if (rangeTrainingGenerationOption.getSelectedTablesizes().contains(tablesize)) {
                checkbox.toggleOn();
            } else {
                checkbox.toggleOff();
            }

            checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedTablesizes().add(tablesize);
                }

                @Override
                public void onUnchecked() {
                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedTablesizes().remove(tablesize);
                }
            });
        }
    }

    /**
     * Same row-wrapping scheme as the tablesize grid, with 5 buttons per row. Seven stacksizes
     * give rows at i = 0 and i = 5, and items 5 and 6 use the first two button ids of the second
     * row.
     */
    private void initializeStacksizeOptions(List<Integer> stacksizeList) {
        ViewGroup optionsContainer = findViewById(R.id.start_ranges_training_stacksize_options_container);
        optionsContainer.removeAllViews();

        int numAvailableStacksizes = STACKSIZE_OPTION_BUTTON_IDS.size();
        View recyclableRow = null;
        for (int i = 0; i < stacksizeList.size(); i++) {
            int currentStacksizeIdMod = i % numAvailableStacksizes;
            if (currentStacksizeIdMod == 0) {
                recyclableRow = getLayoutInflater().inflate(R.layout.start_ranges_training_stacksize_option_row, null);
                optionsContainer.addView(recyclableRow);
            }

            int stacksizeButtonId = STACKSIZE_OPTION_BUTTON_IDS.get(currentStacksizeIdMod);
            Integer stacksize = stacksizeList.get(i);
            PreFlopPlusFormMiniCheckbox checkbox = recyclableRow.findViewById(stacksizeButtonId);
            checkbox.setAlpha(1.0f);
            checkbox.setLabel(String.valueOf(stacksize));

            if (rangeTrainingGenerationOption.getSelectedStacksizes().contains(stacksize)) {
                checkbox.toggleOn();
            } else {
                checkbox.toggleOff();
            }

            // The listener captures the boxed stacksize. remove(Object) then removes by value and
            // not by index, which matters because the element type is Integer.
            checkbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedStacksizes().add(stacksize);
                }

                @Override
                public void onUnchecked() {
                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedStacksizes().remove(stacksize);
                }
            });
        }
    }

    /**
     * Binds one hero-action checkbox. Its state comes from the option's selected actions, and the
     * wiring depends on the license. Actions in RESTRICTED_HERO_ACTIONS, and every action when the
     * license is not locked, get the listener that edits the option. In locked mode every other
     * action gets a listener that forces the box off and opens the upgrade dialog, so that
     * action's selection never changes.
     */
    private void initializeHeroActionButton(int buttonId, HeroAction heroAction) {
        PreFlopPlusFormMiniCheckbox actionCheckbox = findViewById(buttonId);
        actionCheckbox.setLabel(heroAction.getLabel());
        actionCheckbox.toggleOn();

        if (rangeTrainingGenerationOption.getSelectedHeroActions().contains(heroAction)) {
            actionCheckbox.toggleOn();
        } else {
            actionCheckbox.toggleOff();
        }

        PreFlopPlusFormMiniCheckboxListener listener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedHeroActions().add(heroAction);
            }

            @Override
            public void onUnchecked() {
                StartRangesTrainingActivity.this.rangeTrainingGenerationOption.getSelectedHeroActions().remove(heroAction);
            }
        };

        if (RESTRICTED_HERO_ACTIONS.contains(heroAction)) {
            actionCheckbox.setListener(listener);
            actionCheckbox.hideLock();
        } else {
            if (getLicenseRegistry().isLocked()) {
                // In locked mode both callbacks force the box back off. Whichever way the user
                // taps, the locked action stays visually unselected and the option is never
                // changed.
                actionCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        actionCheckbox.toggleOff();
                        showHeroActionRestrictedPopup();
                    }

                    @Override
                    public void onUnchecked() {
                        actionCheckbox.toggleOff();
                        showHeroActionRestrictedPopup();
                    }
                });
                actionCheckbox.showLock();
            } else {
                actionCheckbox.setListener(listener);
                actionCheckbox.hideLock();
            }
        }
    }

    /**
     * Opens the upgrade dialog with the locked-hero-action message and tags it with the
     * hero-actions paywall event type.
     */
    private void showHeroActionRestrictedPopup() {

        new UpgradeDialog(
                this,
                getString(R.string.ranges_training_locked_hero_actions),
                PaywallEventType.RANGE_TRAINING_OPTION_HERO_ACTIONS
        ).show();
    }

    /**
     * Fills the range spinner and selects the first range returned by RangeService in the option
     * before any listener exists. This needs at least one range, because get(0) on an empty list
     * throws IndexOutOfBoundsException. Later selections map the spinner position straight back
     * into allRanges, which works because the adapter is built from that same list in the same
     * order.
     */
    private void initializeRangeSpinner() {
        AppCompatSpinner spinner = findViewById(R.id.start_ranges_trainer_option_range);

        final List<Range> allRanges = rangeService.getAllRanges();

        Range firstRange = allRanges.get(0);
        rangeTrainingGenerationOption.setSelectedRange(firstRange);

        initializeStacksizeAndTablesizeForRange(firstRange);

        spinner.setAdapter(new PreflopEnumArrayAdapter(this, allRanges.toArray(new PreflopEnum[0])));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Skips the selection callback fired when the adapter is first attached
            private boolean selectedOnce = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedOnce) {
                    Range selectedRange = allRanges.get(position);
                    PreFlopPlusLogger.i("Changed selected range for training to [" + selectedRange.getName() + "] with id [" + selectedRange.getId() + "]");
                    StartRangesTrainingActivity.this.rangeTrainingGenerationOption.setSelectedRange(selectedRange);
                    // A new range can have a different set of stacksizes and tablesizes, so both
                    // grids and both selection lists are rebuilt for it.
                    initializeStacksizeAndTablesizeForRange(selectedRange);
                }
                selectedOnce = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Resets the selected stacksizes and tablesizes for a range and redraws both grids. A premium
     * range with a premium type selects exactly its active sizes and shows only those. Any other
     * range calls ensureOptionsSetCorrectly on the now-empty lists and shows all enabled sizes.
     */
    private void initializeStacksizeAndTablesizeForRange(Range range) {
        rangeTrainingGenerationOption.getSelectedStacksizes().clear();
        rangeTrainingGenerationOption.getSelectedTablesizes().clear();

        // A PREMIUM range whose premium type is null falls through to the general branch, the same
        // as a non-premium range.
        if (range.getRangeType() == RangeType.PREMIUM && range.getPremiumType() != null) {
            PremiumRangeType premiumType = range.getPremiumType();

            List<Integer> stacksizeList = new ArrayList<>();
            for (InBuiltRangeStacksizes stacksize : premiumType.getActiveStacksizes()) {
                stacksizeList.add(stacksize.getBbs());
            }
            rangeTrainingGenerationOption.getSelectedStacksizes().addAll(stacksizeList);
            initializeStacksizeOptions(stacksizeList);

            List<Integer> tablesizeList = new ArrayList<>();
            for (InBuiltRangeTablesizes tablesize : premiumType.getActiveTablesizes()) {
                tablesizeList.add(tablesize.getPlayers());
            }
            rangeTrainingGenerationOption.getSelectedTablesizes().addAll(tablesizeList);
            initializeTablesizeOptions(tablesizeList);
        } else {
            rangeTrainingGenerationOption.ensureOptionsSetCorrectly();
            initializeStacksizeOptions(rangeStacksizeService.getAllEnabledRangeStacksizes());
            initializeTablesizeOptions(rangeTablesizeService.getAllEnabledRangeTablesizes());
        }
    }

    /**
     * Runs each time the screen comes to the front, including after returning from a training
     * session. The Elo, remaining attempts and history on screen therefore reflect the session
     * that just finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        start_trainMe_elo_primary.setText(String.valueOf(rangesTrainingTrackingRegistry.getElo()) + " ELO");
        updateAttemptsRemainingToday();
        updateSummary();
    }

    /**
     * Written by updateSummary's background command and read by its foreground command. The
     * foreground command gets the summary that the background command returns, and it reads this
     * field on the assumption that the same background run has already set it.
     */
    private List<RangesTrainingHistory> recents;

    /**
     * Loads the summary counts and the last ITEMS_TO_RETRIEVE attempts off the main thread, then
     * fills the labels, the chart and the result strip on the foreground callback. The strip
     * container is cleared first, so repeated onResume calls replace the icons instead of adding
     * more.
     */
    private void updateSummary() {
        asyncExecutor.execute(
                new BackgroundCommand<TrainingHistorySummary>() {
                    @Override
                    public TrainingHistorySummary execute() {
                        final TrainingHistorySummary summary = rangesTrainingHistoryService.fetchSummary();
                        StartRangesTrainingActivity.this.recents = rangesTrainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                        return summary;
                    }
                },
                new ForegroundCommand<TrainingHistorySummary>() {
                    @Override
                    public void execute(TrainingHistorySummary summary) {
                        start_train_me_fail.setText(String.valueOf(summary.getFail()));
                        start_train_me_fail_percent.setText("(" + summary.getFailPercent() + "%)");
                        start_train_me_pass.setText(String.valueOf(summary.getPass()));
                        start_train_me_pass_percent.setText("(" + summary.getPassPercent() + "%)");
                        start_train_me_attempts.setText(String.valueOf(summary.getTotal()));
                        start_trainMe_past_results_checkboxes.removeAllViews();

                        View resultsChartView = findViewById(R.id.train_me_chart);
                        // Fewer than 3 attempts hides the chart entirely. With 0, 1 or 2 attempts,
                        // renderChart is not called.
                        if (recents.size() < 3) {
                            resultsChartView.setVisibility(View.GONE);
                        } else {
                            renderChart(recents);
                            resultsChartView.setVisibility(View.VISIBLE);
                        }


                        // Copied before trimming, so subList views this local copy and the recents
                        // list that renderChart used stays unchanged.
                        List<RangesTrainingHistory> checkboxRecents = new ArrayList<>(recents);
                        int listSize = checkboxRecents.size();
                        if (listSize > MAX_ITEMS_FOR_CHECKBOX) {
                            // Keeps the tail of the list. With 50 entries this is indices 38 to
                            // 49, the 12 most recent if the history is ordered oldest to newest,
                            // which is the order renderChart relies on.
                            checkboxRecents = checkboxRecents.subList(listSize - MAX_ITEMS_FOR_CHECKBOX, listSize);
                        }

                        for (RangesTrainingHistory history : checkboxRecents) {
                            View resultView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                            View checkboxContainer = resultView.findViewById(R.id.checkbox_container);
                            ImageView checkboxImage = resultView.findViewById(R.id.checkbox);

                            // Only CORRECT and WRONG get an icon and a background. Any other
                            // result still adds a row, drawn as the layout defines it.
                            switch (history.getResult()) {
                                case CORRECT:
                                    checkboxImage.setImageResource(R.drawable.ic_result_tick);
                                    checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                                    break;
                                case WRONG:
                                    checkboxImage.setImageResource(R.drawable.ic_result_wrong);
                                    checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                                    break;
                                default:
                                    break;
                            }

                            start_trainMe_past_results_checkboxes.addView(resultView);
                        }
                    }
                });
    }

    private static final double BUFFER_AMOUNT_X = .05;
    private static final double BUFFER_AMOUNT_Y = .1;
    private static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    /**
     * Rebuilds the Elo after each attempt by walking back from the current Elo. The last history
     * entry is treated as the newest: its point is the current Elo, and each step back subtracts
     * that entry's Elo change. With Elo 1000 and changes [+10, -5], the loop emits 1000, then 1005
     * (1000 - (-5)), and the reverse gives 1005 then 1000, in time order.
     */
    private void renderChart(List<RangesTrainingHistory> recents) {
        SimpleLineChartView resultsChart = findViewById(R.id.train_me_chart);
        List<SimpleLineChartPlotPoint> points = new ArrayList<>();
        long currentElo = rangesTrainingTrackingRegistry.getElo();
        int scale = recents.size();

        // Long.MIN_VALUE marks "no value yet". The first point sets both bounds, and later points
        // only widen them.
        long lowestElo = DEFAULT_Y_VALUE;
        long highestElo = DEFAULT_Y_VALUE;
        for (int i = recents.size() - 1; i >= 0; i--) {
            RangesTrainingHistory history = recents.get(i);
            points.add(new SimpleLineChartPlotPoint(currentElo));

            if (lowestElo == DEFAULT_Y_VALUE) {
                lowestElo = currentElo;
            } else if (currentElo < lowestElo) {
                lowestElo = currentElo;
            }
            if (highestElo == DEFAULT_Y_VALUE) {
                highestElo = currentElo;
            } else if (currentElo > highestElo) {
                highestElo = currentElo;
            }

            // Subtracting after plotting means each point is the Elo once that attempt was
            // applied, and currentElo moves to the Elo before it for the next, older entry.
            currentElo -= history.getEloChange();
        }
        Collections.reverse(points); // Going from lowest x value to highest (old -> new)

        resultsChart.initializeWithData(points, R.color.start_ranges_training_line_color);
    }

    /**
     * Upgraded users get no daily limit panel. For everyone else the panel shows the remaining
     * free attempts, and the upgrade card opens the upgrade proposition screen, after reporting an
     * analytics click event with the START_EQUITY_DRILLS event id.
     */
    private void updateAttemptsRemainingToday() {
        View remainingTodayContainer = findViewById(R.id.start_trainMe_remaining_today_container);

        if (getLicenseRegistry().isUpgraded()) {
            remainingTodayContainer.setVisibility(View.GONE);
        } else {
            remainingTodayContainer.setVisibility(View.VISIBLE);

            TextView remainingTodayValue = findViewById(R.id.profile_card_remaining_today_value);
            remainingTodayValue.setText(String.valueOf(rangesTrainingTrackingRegistry.getRemainingToday()));

            View.OnClickListener onLearnMoreClickLister = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_EQUITY_DRILLS.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartRangesTrainingActivity.this, "START_RANGES_TRAINING_LEARN_MORE");
                }
            };

            findViewById(R.id.upgrade_card_view).setOnClickListener(onLearnMoreClickLister);
        }
    }

    /**
     * Binds the marginal-calls checkbox to the option's boolean flag. It starts from the option's
     * current value and sets the flag true or false on each toggle.
     */
    private void initializeMarginalCallsOnlyButton() {
        PreFlopPlusFormMiniCheckbox marginalCallsCheckbox = findViewById(R.id.marginal_calls_only_options_button);

        marginalCallsCheckbox.setLabel(getString(R.string.start_train_me_options_marginal_calls_label));

        if (rangeTrainingGenerationOption.isMarginalCalls()) {
            marginalCallsCheckbox.toggleOn();
        } else {
            marginalCallsCheckbox.toggleOff();
        }

        marginalCallsCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                rangeTrainingGenerationOption.setMarginalCalls(true);
            }

            @Override
            public void onUnchecked() {
                rangeTrainingGenerationOption.setMarginalCalls(false);
            }
        });
    }

    /**
     * Builds the Intent with the option before checking the quota, so both branches launch the
     * training screen with the same options. With zero or fewer attempts left, the launch goes
     * through the paywall handler, and the activity starts only from onPassedPaywall. The
     * range-training analytics event is sent from that callback and not from the direct path.
     */
    private void initializeStartButton() {
        MaterialButton startButton = findViewById(R.id.extended_fab);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long remainingAttempts = rangesTrainingTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Ranges training remaining today is [" + remainingAttempts + "]...");

                final Intent intent = new Intent(StartRangesTrainingActivity.this, RangesTrainingActivity.class);
                intent.putExtra(RangesTrainingActivity.BUNDLE_KEY_OPTIONS, rangeTrainingGenerationOption);

                if (remainingAttempts <= 0) {
                    // do upsell!
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            analyticsReporter.getRangeAnalyticsReporter().startTraining(rangeTrainingGenerationOption.getSelectedRange());
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_RANGES_TRAINING);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_ranges_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
