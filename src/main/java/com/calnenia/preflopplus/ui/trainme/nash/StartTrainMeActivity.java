/*
 * Runs the screen where a player picks which preflop all-in spots to drill and then launches
 * TrainMeActivity with those choices. The trainingOptions field is the shared state. onCreate
 * builds it once, narrowed to a fixed subset when the licence registry reports locked. Each
 * onResume redraws every checkbox group from it and attaches listeners that add or remove values
 * in its sets. onResume also loads the pass/fail summary and up to 50 recent results on a
 * background thread, then fills the counters, an ELO chart and a row of result markers on the
 * foreground. The start button reads the options at tap time and starts training directly, or
 * first goes through the paywall when no attempts remain today.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartPlotPoint;
import com.calnenia.preflopplus.ui.charts.line.SimpleLineChartView;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StartTrainMeActivity extends AbstractPreFlopActivity {

    /**
     * Sentinel meaning "no value seen yet" for the running min/max in renderChart. Long.MIN_VALUE
     * is used because a real ELO should not reach it, so the first plotted point always replaces
     * it.
     */
    public static final long DEFAULT_Y_VALUE = Long.MIN_VALUE;

    /**
     * How many recent results updateSummary fetches; these feed both the chart and the result
     * markers.
     */
    private static final int ITEMS_TO_RETRIEVE = 50;

    /**
     * Only the newest this-many results get a marker; with 50 fetched, subList(38, 50) keeps the
     * last 12.
     */
    private static final int MAX_ITEMS_FOR_CHECKBOX = 12;

    /**
     * These helpers are built in field initializers with the activity as their context, so they
     * already exist when onCreate runs.
     */
    private final TrainMeTrackingRegistry trainMeTrackingRegistry = new TrainMeTrackingRegistry(this);
    private final TrainingHistoryService trainingHistoryService = new TrainingHistoryService(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    private static final double BUFFER_AMOUNT_Y = 0.1;
    private static final double BUFFER_AMOUNT_X = 0.05;

    /**
     * Assigned once in onCreate and then changed in place by every checkbox listener; the start
     * button passes its state at click time to the next screen.
     */
    private TrainingOptions trainingOptions;

    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    /**
     * Written by the background half of updateSummary and read by the foreground half, so the
     * foreground must run only after the background step has returned.
     */
    private TrainingHistorySummary historySummary;
    private List<TrainingHistory> recents;

    private TextView start_train_me_attempts;
    private TextView start_train_me_fail;
    private TextView start_train_me_fail_percent;
    private TextView start_train_me_pass;
    private TextView start_train_me_pass_percent;

    private SimpleLineChartView lineChartView;

    private ViewGroup start_trainMe_past_results_checkboxes;

    private TextView start_trainMe_elo_primary;

    /**
     * The only choices a locked licence may toggle. Each initialize*Button compares against these
     * lists to decide between the real listener and the lock listener; initializeTrainingOptions
     * also seeds locked users' options from them.
     */
    private static final List<ShoveOrCall> RESTRICTED_SHOVE_CALL_OPTIONS = new ArrayList<>(Arrays.asList(ShoveOrCall.SHOVE));
    private static final List<Ante> RESTRICTED_ANTE_OPTIONS = new ArrayList<>(Arrays.asList(Ante.TEN_PERCENT, Ante.TWELVE_POINT_FIVE_PERCENT));
    private static final List<TableSize> RESTRICTED_TABLESIZE_OPTIONS = new ArrayList<>(Arrays.asList(TableSize.SIX, TableSize.NINE));

    @Override
    protected int getScreenTitleResource() {
        return R.string.start_train_me_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_train_me;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Views are looked up once here. Filling them with data is left to onResume so it is refreshed
     * each time the screen comes back, for example after a training run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lineChartView = findViewById(R.id.train_me_chart);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        initializeTrainingOptions();
        start_trainMe_elo_primary = findViewById(R.id.start_trainMe_elo_primary);
        start_train_me_attempts = findViewById(R.id.start_train_me_attempts);
        start_train_me_pass = findViewById(R.id.start_train_me_pass);
        start_train_me_pass_percent = findViewById(R.id.start_train_me_pass_percent);
        start_train_me_fail = findViewById(R.id.start_train_me_fail);
        start_train_me_fail_percent = findViewById(R.id.start_train_me_fail_percent);
        start_trainMe_past_results_checkboxes = findViewById(R.id.start_trainMe_past_results_checkboxes);
        initializeStartButton();
    }

    /**
     * A locked licence starts with only the restricted shove/call, ante and table-size values but
     * every seat position. Otherwise the no-argument TrainingOptions defaults are used.
     */
    private void initializeTrainingOptions() {
        if (getLicenseRegistry().isLocked()) {
            trainingOptions = new TrainingOptions(RESTRICTED_SHOVE_CALL_OPTIONS, RESTRICTED_ANTE_OPTIONS, RESTRICTED_TABLESIZE_OPTIONS,
                    new ArrayList<>(Arrays.asList(SeatPosition.values())));
        } else {
            trainingOptions = new TrainingOptions();
        }
    }

    /**
     * Every render call reads trainingOptions again and replaces each checkbox's listener. Choices
     * made before the activity was paused therefore show again on return, and no listener from an
     * earlier pass stays attached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        start_trainMe_elo_primary.setText(String.valueOf(trainMeTrackingRegistry.getElo()) + " ELO");
        updateAttemptsRemainingToday();
        updateSummary();
        renderShoveCallOption();
        renderAnteOption();
        renderTablesizeOption();
        renderHeroSeatPositions();
        renderStacksizes();
        renderMarginalCallsOnlyButton();
    }

    /**
     * Upgraded users never see the daily counter. Everyone else sees how many attempts remain, and
     * tapping the upgrade card logs a learn-more event before opening the upgrade screen with its
     * source tag.
     */
    private void updateAttemptsRemainingToday() {
        View attemptsRemainingTodayContainer = findViewById(R.id.start_trainMe_remaining_today_container);
        if (getLicenseRegistry().isUpgraded()) {
            attemptsRemainingTodayContainer.setVisibility(View.GONE);
        } else {
            attemptsRemainingTodayContainer.setVisibility(View.VISIBLE);
            TextView remainingTodayValue = findViewById(R.id.profile_card_remaining_today_value);
            remainingTodayValue.setText(String.valueOf(trainMeTrackingRegistry.getRemainingToday()));
            View.OnClickListener upgradeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.START_TRAIN_ME.getId());
                    UpgradePropositionActivity.startUpgradePropositionActivity(StartTrainMeActivity.this, "START_TRAIN_ME_LEARN_MORE");
                }
            };
            View upgradeCardView = findViewById(R.id.upgrade_card_view);
            upgradeCardView.setOnClickListener(upgradeClickListener);
        }
    }

    /**
     * Both checkbox callbacks write straight into trainingOptions, so the flag the start button
     * sends always matches what the box shows.
     */
    private void renderMarginalCallsOnlyButton() {
        PreFlopPlusFormMiniCheckbox marginalCallsOnlyButton = findViewById(R.id.marginal_calls_only_options_button);
        marginalCallsOnlyButton.setLabel(getString(R.string.start_train_me_options_marginal_calls_label));
        if (trainingOptions.isMarginalSpotsOnly()) {
            marginalCallsOnlyButton.toggleOn();
        } else {
            marginalCallsOnlyButton.toggleOff();
        }

        marginalCallsOnlyButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.setMarginalSpotsOnly(true);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.setMarginalSpotsOnly(false);
            }
        });
    }

    private void renderStacksizes() {
        Set<EffectiveStacksizeRange> stacksizeRanges = trainingOptions.getStacksizeRanges();

        initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_5_10, EffectiveStacksizeRange.FIVE_TO_TEN);
        initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_10_15, EffectiveStacksizeRange.TEN_TO_FIFTEEN);
        initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_15_20, EffectiveStacksizeRange.FIFTEEN_TO_TWENTY);
        initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_20_25, EffectiveStacksizeRange.TWENTY_TO_TWENTY_FIVE);
        initializeStacksizesButton(stacksizeRanges, R.id.stacksize_option_button_25_30, EffectiveStacksizeRange.TWENTY_FIVE_TO_THIRTY);

    }

    /**
     * A range already in the options set is switched on here. The listener then keeps that same
     * set in step with later taps by adding or removing this one range.
     */
    private void initializeStacksizesButton(Set<EffectiveStacksizeRange> stacksizeRanges, int id, final EffectiveStacksizeRange stacksizeType) {
        PreFlopPlusFormMiniCheckbox stacksizeButton = findViewById(id);
        stacksizeButton.setLabel(stacksizeType.getLabel());
        if (stacksizeRanges.contains(stacksizeType)) {
            stacksizeButton.toggleOn();
        }
        stacksizeButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getStacksizeRanges().add(stacksizeType);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getStacksizeRanges().remove(stacksizeType);
            }
        });
    }


    /**
     * Maps each seat to its checkbox view id. Every position returned by allInOrderOfAction must
     * have an entry here: a missing key gives a null Integer, and unboxing it for findViewById
     * throws.
     */
    private void renderHeroSeatPositions() {

        Map<SeatPosition, Integer> seatPositionHashMap = new HashMap<>();
        seatPositionHashMap.put(SeatPosition.SB, R.id.hero_seat_position_option_SB);
        seatPositionHashMap.put(SeatPosition.BB, R.id.hero_seat_position_option_BB);
        seatPositionHashMap.put(SeatPosition.UTG, R.id.hero_seat_position_option_UTG);
        seatPositionHashMap.put(SeatPosition.UTG1, R.id.hero_seat_position_option_UTG1);
        seatPositionHashMap.put(SeatPosition.MP, R.id.hero_seat_position_option_MP);
        seatPositionHashMap.put(SeatPosition.MP1, R.id.hero_seat_position_option_MP1);
        seatPositionHashMap.put(SeatPosition.MP2, R.id.hero_seat_position_option_MP2);
        seatPositionHashMap.put(SeatPosition.MP3, R.id.hero_seat_position_option_MP3);
        seatPositionHashMap.put(SeatPosition.CO, R.id.hero_seat_position_option_CO);
        seatPositionHashMap.put(SeatPosition.BTN, R.id.hero_seat_position_option_BTN);

        // The positions are walked in order of action, and each checkbox's on/off state mirrors
        // whether that seat is in the options set.
        for (final SeatPosition seatPosition : SeatPosition.allInOrderOfAction()) {

            final PreFlopPlusFormMiniCheckbox seatPositionCheckbox = findViewById(seatPositionHashMap.get(seatPosition));
            seatPositionCheckbox.setLabel(seatPosition.getLabel());

            if (trainingOptions.getSeatPositions().contains(seatPosition)) {
                seatPositionCheckbox.toggleOn();
            } else {
                seatPositionCheckbox.toggleOff();
            }

            // The loop variable is final, so each listener captures its own seat and edits only
            // that seat's membership.
            seatPositionCheckbox.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                @Override
                public void onChecked() {
                    trainingOptions.getSeatPositions().add(seatPosition);
                }

                @Override
                public void onUnchecked() {
                    trainingOptions.getSeatPositions().remove(seatPosition);
                }
            });
        }
    }

    private void renderTablesizeOption() {

        Set<TableSize> tableSizes = trainingOptions.getTableSizes();

        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_2, TableSize.TWO);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_3, TableSize.THREE);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_4, TableSize.FOUR);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_5, TableSize.FIVE);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_6, TableSize.SIX);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_7, TableSize.SEVEN);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_8, TableSize.EIGHT);
        initializeTablesizeButton(tableSizes, R.id.tablesize_option_button_9, TableSize.NINE);
    }

    /**
     * Follows the same pattern as the shove/call and ante buttons. The checkbox is first shown
     * from the options set. Then restricted sizes (six and nine) always get the real listener and
     * no lock icon. Other sizes get it only when the licence is not locked.
     */
    private void initializeTablesizeButton(Set<TableSize> tableSizes, int tablesizeOptionButtonId, final TableSize type) {
        final PreFlopPlusFormMiniCheckbox tableSizeButton = findViewById(tablesizeOptionButtonId);
        // The label is the player count with a leading space, for example " 6" for a six-handed
        // table.
        tableSizeButton.setLabel(" " + String.valueOf(type.getPlayersCount()));
        if (tableSizes.contains(type)) {
            tableSizeButton.toggleOn();
        } else {
            tableSizeButton.toggleOff();
        }

        // Built up front but attached only in the unlocked branches below; under a lock the
        // options set is never changed by this button.
        PreFlopPlusFormMiniCheckboxListener checkListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getTableSizes().add(type);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getTableSizes().remove(type);
            }
        };
        // The restricted lists are checked first, so a restricted value stays usable whatever the
        // licence state.
        if (RESTRICTED_TABLESIZE_OPTIONS.contains(type)) {
            tableSizeButton.setListener(checkListener);
            tableSizeButton.hideLock();
        } else {
            if (getLicenseRegistry().isLocked()) {
                // Whether the tap arrives as check or uncheck, the box is forced back off and the
                // upgrade dialog opens, so a locked size can never be selected from this screen.
                tableSizeButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        tableSizeButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_tablesize_option, PaywallEventType.TRAIN_ME_OPTION_TABLESIZE);
                    }

                    @Override
                    public void onUnchecked() {
                        tableSizeButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_tablesize_option, PaywallEventType.TRAIN_ME_OPTION_TABLESIZE);
                    }
                });
                tableSizeButton.showLock();
            } else {
                tableSizeButton.setListener(checkListener);
                tableSizeButton.hideLock();
            }
        }
    }

    private void renderShoveCallOption() {
        Set<ShoveOrCall> shoveOrCalls = trainingOptions.getShoveOrCalls();

        initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_shove, ShoveOrCall.SHOVE);
        initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_call, ShoveOrCall.CALL);
        initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_rejam, ShoveOrCall.REJAM);
        initializeShoveOrCallButton(shoveOrCalls, R.id.shove_call_options_button_call_rejam, ShoveOrCall.CALL_REJAM);
    }

    /**
     * Same scheme as the table-size buttons. Only SHOVE is in the restricted list, so with a
     * locked licence CALL, REJAM and CALL_REJAM show a lock, and tapping them only opens the
     * upgrade dialog.
     */
    private void initializeShoveOrCallButton(Set<ShoveOrCall> shoveOrCalls, int shoveCallOptionsButtonId, final ShoveOrCall type) {
        final PreFlopPlusFormMiniCheckbox shoveCallOptionButton = findViewById(shoveCallOptionsButtonId);
        shoveCallOptionButton.setLabel(getString(type.getLabelStringResourceId()));
        if (shoveOrCalls.contains(type)) {
            shoveCallOptionButton.toggleOn();
        } else {
            shoveCallOptionButton.toggleOff();
        }

        PreFlopPlusFormMiniCheckboxListener checkListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getShoveOrCalls().add(type);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getShoveOrCalls().remove(type);
            }
        };
        // Restricted values skip the licence check entirely and always get the listener that edits
        // the options set.
        if (RESTRICTED_SHOVE_CALL_OPTIONS.contains(type)) {
            shoveCallOptionButton.setListener(checkListener);
            shoveCallOptionButton.hideLock();
        } else {
            if (getLicenseRegistry().isLocked()) {
                shoveCallOptionButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        shoveCallOptionButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_shove_call_option, PaywallEventType.TRAIN_ME_OPTION_SHOVE_CALL);
                    }

                    @Override
                    public void onUnchecked() {
                        shoveCallOptionButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_shove_call_option, PaywallEventType.TRAIN_ME_OPTION_SHOVE_CALL);
                    }
                });
                shoveCallOptionButton.showLock();
            } else {
                shoveCallOptionButton.setListener(checkListener);
                shoveCallOptionButton.hideLock();
            }
        }
    }

    /**
     * Opens the upgrade dialog with the given message. The paywall event type is passed along so
     * the dialog can tell which option triggered it.
     */
    private void showRestrictedOptionPopup(int messageResourceId, PaywallEventType paywallEventType) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this, getString(messageResourceId), paywallEventType);
        upgradeDialog.show();
    }

    private void renderAnteOption() {
        Set<Ante> antes = trainingOptions.getAntes();

        initializeAnteButton(antes, R.id.ante_options_button_zero, Ante.ZERO_PERCENT);
        initializeAnteButton(antes, R.id.ante_options_button_ten, Ante.TEN_PERCENT);
        initializeAnteButton(antes, R.id.ante_options_button_twelve, Ante.TWELVE_POINT_FIVE_PERCENT);
        initializeAnteButton(antes, R.id.ante_options_button_twenty, Ante.TWENTY_PERCENT);
        initializeAnteButton(antes, R.id.ante_options_button_big, Ante.BIG_BLIND_ANTE);
    }

    /**
     * Same scheme again: ten and twelve and a half percent antes stay selectable for locked users,
     * while zero, twenty percent and big-blind ante are locked behind the upgrade dialog.
     */
    private void initializeAnteButton(Set<Ante> antes, int anteOptionsButtonId, final Ante type) {
        final PreFlopPlusFormMiniCheckbox anteButton = findViewById(anteOptionsButtonId);
        anteButton.setLabel(type.getLabel());
        if (antes.contains(type)) {
            anteButton.toggleOn();
        } else {
            anteButton.toggleOff();
        }

        PreFlopPlusFormMiniCheckboxListener checkListener = new PreFlopPlusFormMiniCheckboxListener() {
            @Override
            public void onChecked() {
                trainingOptions.getAntes().add(type);
            }

            @Override
            public void onUnchecked() {
                trainingOptions.getAntes().remove(type);
            }
        };
        if (RESTRICTED_ANTE_OPTIONS.contains(type)) {
            anteButton.setListener(checkListener);
            anteButton.hideLock();
        } else {
            if (getLicenseRegistry().isLocked()) {
                anteButton.setListener(new PreFlopPlusFormMiniCheckboxListener() {
                    @Override
                    public void onChecked() {
                        anteButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_ante_option, PaywallEventType.TRAIN_ME_OPTION_ANTE);
                    }

                    @Override
                    public void onUnchecked() {
                        anteButton.toggleOff();
                        showRestrictedOptionPopup(R.string.train_me_locked_ante_option, PaywallEventType.TRAIN_ME_OPTION_ANTE);
                    }
                });
                anteButton.showLock();
            } else {
                anteButton.setListener(checkListener);
                anteButton.hideLock();
            }
        }
    }

    /**
     * The history service is queried off the main thread and the views are updated on the
     * foreground callback. That callback works from the returned summary and the recents field set
     * in the background step.
     */
    private void updateSummary() {
        asyncExecutor.execute(new BackgroundCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                // Both values are saved to fields as well as returned, because the foreground step
                // reads recents from the field rather than from its argument.
                historySummary = trainingHistoryService.fetchSummary();
                recents = trainingHistoryService.fetchPastX(ITEMS_TO_RETRIEVE);
                return historySummary;
            }
        }, new ForegroundCommand<TrainingHistorySummary>() {
            @Override
            public void execute(TrainingHistorySummary historySummary) {
                start_train_me_fail.setText(String.valueOf(historySummary.getFail()));
                // The percent is appended before String.valueOf is applied, so a value of 40 is
                // shown as "(40%)".
                start_train_me_fail_percent.setText("(" + String.valueOf(historySummary.getFailPercent() + "%)"));
                start_train_me_pass.setText(String.valueOf(historySummary.getPass()));
                start_train_me_pass_percent.setText("(" + String.valueOf(historySummary.getPassPercent() + "%)"));
                start_train_me_attempts.setText(String.valueOf(historySummary.getTotal()));
                // Old markers are removed first; without this, every onResume would add another
                // row of markers after the previous ones.
                start_trainMe_past_results_checkboxes.removeAllViews();
                View lineChartView = findViewById(R.id.train_me_chart);
                // The chart needs at least three results. With fewer it is hidden and renderChart
                // is not called.
                if (recents.size() < 3) {
                    lineChartView.setVisibility(View.GONE);
                } else {
                    renderChart(recents);
                    lineChartView.setVisibility(View.VISIBLE);
                }
                // The list is copied before trimming so the subList view does not alias the
                // recents field.
                List<TrainingHistory> recentsCopy = new ArrayList<>(recents);
                int size = recentsCopy.size();
                if (size > MAX_ITEMS_FOR_CHECKBOX) {
                    recentsCopy = recentsCopy.subList(size - MAX_ITEMS_FOR_CHECKBOX, size);
                }
                for (TrainingHistory passOrFail : recentsCopy) {
                    View checkbox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
                    View container = checkbox.findViewById(R.id.checkbox_container);
                    ImageView checkboxImg = (ImageView) checkbox.findViewById(R.id.checkbox);
                    // Only CORRECT and WRONG change the marker; any other result keeps the image
                    // and background the inflated layout already has.
                    switch (passOrFail.getResult()) {
                        case CORRECT:
                            checkboxImg.setImageResource(R.drawable.ic_result_tick);
                            container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                            break;
                        case WRONG:
                            checkboxImg.setImageResource(R.drawable.ic_result_wrong);
                            container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                            break;
                        default:
                            break;
                    }
                    start_trainMe_past_results_checkboxes.addView(checkbox);
                }
            }
        });
    }

    // Walks back from the current ELO, undoing each result's change, to plot the ELO history
    private void renderChart(List<TrainingHistory> recents) {
        // Each history entry gives one point, built newest first and reversed at the end.
        List<SimpleLineChartPlotPoint> simpleLineChartPlotPoints = new ArrayList<>();
        long currentYValue = trainMeTrackingRegistry.getElo();

        int totalSize = recents.size();

        // The last element is treated as the most recent result, because the current ELO is the
        // value after it.
        int currentIndex = recents.size() - 1;

        // Example trace: ELO 1000 and changes +10, -5, +20 from oldest to newest. Index 2 plots
        // 1000, then 1000-20=980. Index 1 plots 980, then 980+5=985. Index 0 plots 985. Reversed,
        // the points are 985, 980, 1000; the rating before the oldest result (975) is not plotted.
        long minYValue = DEFAULT_Y_VALUE;
        long maxYValue = DEFAULT_Y_VALUE;
        while (currentIndex >= 0) {
            TrainingHistory trainingHistory = recents.get(currentIndex);

            simpleLineChartPlotPoints.add(new SimpleLineChartPlotPoint(currentYValue));

            // The sentinel check lets the first point set both bounds, whatever its value.
            if(minYValue == DEFAULT_Y_VALUE || currentYValue < minYValue) {
                minYValue = currentYValue;
            }
            if(maxYValue == DEFAULT_Y_VALUE || currentYValue > maxYValue) {
                maxYValue = currentYValue;
            }
            // Subtracting a result's change gives the ELO before that result, which is the point
            // plotted on the next pass.
            currentYValue -= trainingHistory.getEloChange();
            currentIndex--;
        }
        // The points were collected newest first; reversing puts them in time order, left to
        // right, for the chart.
        Collections.reverse(simpleLineChartPlotPoints);
        lineChartView.initializeWithData(simpleLineChartPlotPoints, R.color.start_train_me_line_color);
    }

    private void initializeStartButton() {


        // The click handler is attached once in onCreate. It still reads the current options and
        // remaining count, because both are read when the tap happens.
        MaterialButton extendedFab = (MaterialButton) findViewById(R.id.extended_fab);
        extendedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long remainingToday = trainMeTrackingRegistry.getRemainingToday();
                PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
                final Intent intent = new Intent(StartTrainMeActivity.this, TrainMeActivity.class);
                // The options object is placed on the intent now, so the training screen gets the
                // choices made before the tap. The paywall path uses this same intent.
                intent.putExtra("TrainMeActivity.TRAINING_OPTIONS", trainingOptions);
                // Zero or fewer remaining attempts goes through the paywall handler. Its message
                // is formatted with the licence registry's free trainings per day, and training
                // starts only if onPassedPaywall fires.
                if (remainingToday <= 0) {
                    getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            startActivity(intent);
                        }
                    }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_TRAIN_ME);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

}
