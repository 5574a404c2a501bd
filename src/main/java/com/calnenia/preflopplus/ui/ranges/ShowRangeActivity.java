/*
 * Shows one saved preflop range as a 13-by-13 hand chart and lets the user choose table size,
 * stack size, hero action, hero position and villains, which together form the ShowRangeState that
 * picks the RangeSpot to display. Each selection change clears the top-percentage selector,
 * rebuilds the dependent position options where they can change, and calls refreshChart, which
 * loads or creates the spot on a background thread and posts the drawing back to the UI thread.
 * For user ranges, cell taps, the Add and Remove buttons, paste and clear-all change the spot in
 * place, push a snapshot onto RangeStackManager for undo and redo, store it through
 * rangeSpotService.updateHands, then redraw the chart and the per-action hand-count rows. Chart
 * cells of built-in and premium ranges only show a notice when tapped. The range field is filled
 * by performFirstInit from the launch intent and must be set before onCreate reaches the
 * percentage selector, the menu or the title.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeAvailableOptionsGenerator;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotCell;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.ranges.ShowRangeState;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageBackground;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageItem;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxSelectedListener;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.tutorial.TutorialRegistry;
import com.google.android.material.snackbar.Snackbar;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.ArrayUtils;

public class ShowRangeActivity extends AbstractPreFlopActivity {

    public static final int MAX_ALLOWED_LONG_LABELS_FOR_LIMITED_VIEW = 0;
    private static final int MAX_HERO_ACTIONS_FOR_LIMITED_VIEW = 3;
    /**
     * Intent extra key under which callers put the Range to show; performFirstInit reads it with
     * extras.get and casts the result to Range.
     */
    public static final String BUNDLE_KEY_RANGE = "ShowRangeActivity.BUNDLE_KEY_RANGE";
    /**
     * Label of the trailing spinner entry whose value is null; picking it opens the stack size or
     * table size management screen behind the paywall instead of selecting a size.
     */
    public static final String MORE_TEXT = "Add";
    public static final boolean SMALL_DROP_DOWN = false;
    private final RangeService rangeService = new RangeService(this);
    private final RangeSpotService rangeSpotService = new RangeSpotService(this);

    private final RangeExportManager rangeExportManager = new RangeExportManager(this);
    private final ExportRangesService exportRangesService = new ExportRangesService(this);
    /**
     * The range being viewed: its id keys every spot fetch, create and export, and its type
     * decides whether the chart can be edited and which menu is inflated.
     */
    private Range range;
    /**
     * Current table size, stack size, hero action, hero position and villain list; spinners and
     * check boxes change it on the UI thread, and refreshChart reads it on a background thread to
     * fetch the matching RangeSpot.
     */
    private ShowRangeState showRangeState = new ShowRangeState();
    /**
     * Options from the previous refreshOptions, compared with the new ones to decide whether the
     * villain controls must be rebuilt; null until the first refreshOptions finishes.
     */
    private AvailableOptions currentOptions;
    private RangeAvailableOptionsGenerator rangeAvailableOptionsGenerator;
    private SeatPositionLabelTypeService seatLabelService;
    private PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;
    private Spinner spinnerHeroAction;
    private Spinner spinnerStacksize;
    private Spinner spinnerTablesize;
    private SeekBar my_range_selection_chart_frequency;
    private TextView my_range_selection_chart_frequency_label;
    /**
     * Set by initializeRangeSelectionContainer to the normal text colour in the permanent layout
     * or to white in the dark slider, and passed to every spinner adapter, so that method must run
     * before the spinners are initialised.
     */
    private int spinnerTextColor;
    private RangeStacksizeService rangeStacksizeService;
    /**
     * Turns a top-N percentage into the set of hands inside it; the percentage seek bar listener
     * always asks with HandRankingModel.RAW_EQUITY.
     */
    private PreflopHandRankingMatchGenerator generator = new PreflopTopHandRankingMatchGenerator();
    /**
     * Hands picked by the percentage seek bar; they are drawn with the highlight overlay, and Add
     * and Remove apply to exactly this set, which is swapped for a new empty set after every edit
     * or selection change.
     */
    private Set<NashHand> matchingNashHands = new HashSet<>();
    /**
     * Last rounded seek bar percentage, always a multiple of 5; zero means nothing is picked, and
     * toggleAddButton then keeps Add and Remove disabled.
     */
    private int topRankSelection;
    private View show_range_selection_button_add;
    private View show_range_selection_button_remove;
    /**
     * Counts taps on a read-only chart; the notice dialog is shown when the count is divisible by
     * 3 before the increment, so on the 1st, 4th, 7th tap and so on, and the count is shared by
     * all cells.
     */
    private int timesTappedChart = 0;
    /**
     * Frequency from 0 to 100 given to hands added by a cell tap or by Add; starts at 100 and
     * follows the frequency seek bar.
     */
    private int currentFrequency = 100;
    /**
     * Spot currently drawn and edited; replaced on the UI thread by refreshChart's posted result
     * and by undo and redo, and changed in place by every edit.
     */
    private RangeSpot rangeSpot;
    /**
     * Raised by each refreshChart call; a background load publishes its result only if the number
     * is still the one it took at the start, so a slower, older load never overwrites a newer one.
     */
    private int chartGeneration;
    /**
     * For each hand, one entry per other enabled hero action that holds a cell for it in the same
     * table, stack and positions; refreshChart replaces the whole map at once.
     */
    private Map<NashHand, List<RenderedRangeOverlayAction>> renderedRangeOverlayActions = new HashMap<>();
    private RangeOverlayService rangeOverlayService = new RangeOverlayService(this);
    private TutorialRegistry tutorialRegistry = new TutorialRegistry(this);
    private DiscreteSeekBar seekBar;
    /**
     * Hero actions in the order of the hero action spinner items, so a spinner position maps
     * straight to an index in this list.
     */
    private List<HeroAction> enabledHeroActions;

    /**
     * Only set when a USER range menu is inflated; for other range types they stay null, which is
     * why toggleUndoRedoButtons checks for null.
     */
    private MenuItem undoButton;
    private MenuItem redoButton;
    private RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        seatLabelService = new SeatPositionLabelTypeService(this);
        preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        rangeAvailableOptionsGenerator = new RangeAvailableOptionsGenerator();
        rangeStacksizeService = new RangeStacksizeService(this);

        my_range_selection_chart_frequency_label = (TextView) findViewById(R.id.my_range_selection_chart_frequency_label);

        my_range_selection_chart_frequency = (SeekBar) findViewById(R.id.my_range_selection_chart_frequency);
        // The change listener is attached after this call, so the label text is not updated by it
        // and only the bar and currentFrequency start at 100.
        my_range_selection_chart_frequency.setProgress(currentFrequency);
        my_range_selection_chart_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every move of the bar updates currentFrequency at once, so a later cell tap or
                // Add uses whatever value the bar shows then.
                currentFrequency = progress;
                my_range_selection_chart_frequency_label.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // On press the parent is asked not to steal the gesture, so a scrolling parent does not
        // take over horizontal drags; on release the parent may intercept again.
        my_range_selection_chart_frequency.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle seekbar touch events.
                v.onTouchEvent(event);
                // Returns true after passing the event to the bar itself, so the gesture is
                // consumed here and nothing else acts on it.
                return true;
            }
        });
        // Must come first: it chooses which spinner set and text colour the later initialise steps
        // in onResume use.
        initializeRangeSelectionContainer();

        // Reads range.getRangeType(), so range must already be loaded from the intent.
        initializeShowRangePercentageSelector();
        reportOpen();
    }

    /**
     * Takes the next snapshot from the shared RangeStackManager; null means nothing to redo and
     * the call does nothing. A new RangeSpot is built from the snapshot with the copy constructor,
     * the snapshot is stored, the percentage selector is cleared, and chart, hand counts and menu
     * buttons are redrawn.
     */
    private void redo() {
        RangeSpot stackItem = RangeStackManager.INSTANCE.redo();
        if(stackItem != null) {
            rangeSpot = new RangeSpot(stackItem);
            rangeSpotService.updateHands(stackItem);
            resetPercentageRangeSelector();
            renderFullColorChart();
            renderPercentageCalculations();
            toggleUndoRedoButtons();
        }
    }

    /**
     * Mirror of redo: takes the previous snapshot, does nothing on null, and otherwise builds a
     * new RangeSpot from it, stores the snapshot and redraws in the same order.
     */
    private void undo() {
        RangeSpot stackItem = RangeStackManager.INSTANCE.undo();
        if(stackItem != null) {
            rangeSpot = new RangeSpot(stackItem);
            rangeSpotService.updateHands(stackItem);
            resetPercentageRangeSelector();
            renderFullColorChart();
            renderPercentageCalculations();
            toggleUndoRedoButtons();
        }
    }

    /**
     * Each menu item is enabled with a full-opacity icon (alpha 255) when the stack allows that
     * step, or disabled with a dimmed icon (alpha 100) otherwise; both items may be null when no
     * user menu exists.
     */
    private void toggleUndoRedoButtons() {
        if(undoButton != null) {
            if (RangeStackManager.INSTANCE.canUndo()) {
                undoButton.setEnabled(true);
                undoButton.getIcon().setAlpha(255);
            } else {
                undoButton.setEnabled(false);
                undoButton.getIcon().setAlpha(100);
            }
        }
        if (redoButton != null) {
            if (RangeStackManager.INSTANCE.canRedo()) {
                redoButton.setEnabled(true);
                redoButton.getIcon().setAlpha(255);
            } else {
                redoButton.setEnabled(false);
                redoButton.getIcon().setAlpha(100);
            }
        }
    }

    private void reportOpen() {
        // Needs range to be set, since the analytics report is built from it.
        preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().showRange(range);
    }

    /**
     * Converts the screen size from pixels to dp and chooses a layout: for example 1080 by 1920
     * pixels at density 3 gives 360 by 640 dp, which meets the 640 dp height rule and gets the
     * permanent selection panel; a shorter screen gets the sliding layer instead.
     */
    private void initializeRangeSelectionContainer() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        int screenWidthInDp = (int) (outMetrics.widthPixels / density);
        int screenHeightInDp = (int) (outMetrics.heightPixels / density);
        PreFlopPlusLogger.d("Screen width/height is : [" + screenWidthInDp + "/" + screenHeightInDp + "]dp");

        // Inflated without a parent so the same view can be attached to whichever container the
        // height rule picks below.
        View selectionView = getLayoutInflater().inflate(R.layout.show_range_selection_layout, null);

        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final View sliderPadding = findViewById(R.id.hand_percentages_container_slider_padding);
        // Only the height decides, even though the log text mentions width as well.
        if (screenHeightInDp >= 640) {
            PreFlopPlusLogger.d("Screen width and height is large enough to use permanent selection layer");
            slidingLayer1Container.setVisibility(View.GONE);
            sliderPadding.setVisibility(View.GONE);
            // The permanent panel uses the plain spinners with the normal text colour, while the
            // slider branch below uses the dark spinner ids with white text.
            spinnerStacksize = (Spinner) selectionView.findViewById(R.id.spinner_stacksize);
            spinnerTablesize = (Spinner) selectionView.findViewById(R.id.spinner_tablesize);
            spinnerHeroAction = (Spinner) selectionView.findViewById(R.id.spinner_hero_action);
            spinnerTextColor = getResources().getColor(R.color.text_normal);
            ViewGroup container = (ViewGroup) findViewById(R.id.show_range_selection_container_permanent);
            container.removeAllViews();
            container.addView(selectionView);
        } else {
            PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use permanent selection layer ... defaulting to slider view");
            sliderPadding.setVisibility(View.VISIBLE);
            final SlidingLayer slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);

            ViewGroup container = (ViewGroup) findViewById(R.id.show_range_selection_container_permanent_slider);

            container.removeAllViews();
            container.addView(selectionView);

            spinnerHeroAction = (Spinner) selectionView.findViewById(R.id.spinner_hero_action_dark);
            spinnerStacksize = (Spinner) selectionView.findViewById(R.id.spinner_stacksize_dark);
            spinnerTablesize = (Spinner) selectionView.findViewById(R.id.spinner_tablesize_dark);
            spinnerTextColor = Color.WHITE;
            // A plain thread does the waiting so the UI thread is not blocked; every view change
            // goes through runOnUiThread. It waits 500 ms only when the tutorial slide-in is due,
            // shows the slider container (animated in that case), records a viewing, then waits
            // 700 ms more before opening the preview.
            new Thread() {
                public void run() {
                    if (tutorialRegistry.shouldShowRangesSliderSlideIn()) {
                        ThreadUtil.sleepFor(500);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread before the animation, and the viewing
                            // is recorded after the container is shown.
                            if (tutorialRegistry.shouldShowRangesSliderSlideIn()) {
                                Animation animation = AnimationUtils.loadAnimation(ShowRangeActivity.this, R.anim.nash_chart_options_slider_slide_in);
                                slidingLayer1Container.clearAnimation();
                                slidingLayer1Container.startAnimation(animation);
                            }
                            slidingLayer1Container.setVisibility(View.VISIBLE);
                            tutorialRegistry.incrementViewedRangesSliderSlideIn();
                        }
                    });

                    // Measured from the moment the first runnable was posted, not from when it
                    // ran.
                    ThreadUtil.sleepFor(700);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            slidingLayer.setPreviewOffsetDistanceRes(R.dimen.my_ranges_preview_offset_distance);
                            slidingLayer.openPreview(true);
                        }
                    });
                }
            }.start();
        }
        // Both branches assign all three spinners, so these calls cover either layout.
        spinnerStacksize.setVisibility(View.VISIBLE);
        spinnerHeroAction.setVisibility(View.VISIBLE);
        spinnerTablesize.setVisibility(View.VISIBLE);
    }

    /**
     * The percentage seek bar, its Add and Remove buttons and the frequency row are shown only for
     * USER ranges; for other types they are hidden, though their listeners are still wired.
     */
    private void initializeShowRangePercentageSelector() {
        View buttonContainer = findViewById(R.id.show_range_percentage_selector_button_container);
        seekBar = (DiscreteSeekBar) findViewById(R.id.show_range_percentage_selector);
        View percentContainer = findViewById(R.id.my_range_selection_chart_frequency_container);
        if (RangeType.USER == range.getRangeType()) {
            buttonContainer.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            percentContainer.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            percentContainer.setVisibility(View.GONE);
        }
        // Starting at 0 matches topRankSelection 0, so the buttons start disabled.
        seekBar.setProgress(0);

        // The bubble shows the rounded value, for example a raw progress of 37 is shown as 35%.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                return roundPercentageSelection(value);
            }

            @Override
            public String transformToString(int value) {
                return String.valueOf(this.transform(value)) + "%";
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }
        });

        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
        show_range_selection_button_add = findViewById(R.id.show_range_selection_button_add);
        show_range_selection_button_remove = findViewById(R.id.show_range_selection_button_remove);
        toggleAddButton();
        show_range_selection_button_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets every highlighted hand to currentFrequency, pushes the changed spot onto
                // the undo stack, stores it, then clears the selection so the highlight disappears
                // when the chart is redrawn.
                rangeSpot.addAllHands(matchingNashHands, currentFrequency);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                rangeSpotService.updateHands(rangeSpot);
                resetPercentageRangeSelector();
                toggleUndoRedoButtons();

                renderFullColorChart();
                renderPercentageCalculations();
            }
        });
        show_range_selection_button_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as Add, but the highlighted hands are taken out of the spot.
                rangeSpot.removeAllHands(matchingNashHands);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                rangeSpotService.updateHands(rangeSpot);
                resetPercentageRangeSelector();
                toggleUndoRedoButtons();
                renderFullColorChart();
                renderPercentageCalculations();
            }
        });
    }

    /**
     * Clears the selection fully: matchingNashHands becomes a new empty set, so the next redraw
     * drops the highlight, and topRankSelection is set to 0 before the bar is moved back. The bar
     * reset arrives in the progress listener with fromUser false, so it does not pick hands again,
     * and toggleAddButton then disables both buttons.
     */
    private void resetPercentageRangeSelector() {
        show_range_selection_button_add.setEnabled(false);
        matchingNashHands = new HashSet<NashHand>();
        topRankSelection = 0;
        seekBar.setProgress(0);
        toggleAddButton();
    }

    /**
     * Shares the activity monitor with the fetch-or-create step in refreshChart, so options are
     * not rebuilt and showRangeState is not repaired while that background step reads the state.
     */
    private synchronized void refreshOptions() {
        AvailableOptions availableOptions = rangeAvailableOptionsGenerator.generateOptionsFor(showRangeState);
        reInitializeDependentOptions(availableOptions);
    }


    /**
     * Repairs the villain selection against the villains now offered, makes sure the selected hero
     * position is still offered, rebuilds the villain controls only when the villain list or the
     * multi-villain mode changed, always rebuilds the hero position buttons, and finally remembers
     * the options for the next comparison.
     */
    private void reInitializeDependentOptions(AvailableOptions availableOptions) {

        // A copy of the hero positions taken before any villain-based narrowing; it is restored
        // when multi-villain mode is switched off.
        List<HeroPosition> heroPositions = new ArrayList<HeroPosition>(availableOptions.getHeroPositions());

        List<VillainPosition> availableVillains = availableOptions.getVillainPositions();

        // Four cases: with no villains offered the selection is emptied; if any selected villain
        // is no longer offered, only the first offered one is kept; with none selected, the first
        // offered one is added; otherwise the selection stays and the hero positions are narrowed
        // for the most recent villain.
        if (availableVillains.isEmpty()) {
            showRangeState.resetVillainPositions();
        } else if (!availableVillains.containsAll(showRangeState.getVillainPositions())) {
            // Previous villains no longer available ... select first villain
            showRangeState.resetVillainPositions();
            showRangeState.getVillainPositions().add(availableVillains.get(0));
        } else if (showRangeState.getVillainPositions().isEmpty()) {
            // If no villain was already selected and some are available ... select first villain
            showRangeState.getVillainPositions().add(availableVillains.get(0));
        } else {
            VillainPosition newVillain = rangeAvailableOptionsGenerator.findLatestVillainPosition(showRangeState.getVillainPositions(), availableVillains);
            List<HeroPosition> heroesForselectedVillains = rangeAvailableOptionsGenerator.adjustHeroesForSelectedVillain(newVillain, heroPositions);
            availableOptions.setHeroPositions(heroesForselectedVillains);
        }

        // Falls back to the first hero position when the selected one is not offered, which
        // assumes at least one hero position is available.
        if (!availableOptions.getHeroPositions().contains(showRangeState.getSelectedHeroPosition())) {
            showRangeState.setSelectedHeroPosition(availableOptions.getHeroPositions().get(0));
        }

        // On the first call currentOptions is still null and is passed as such to isVillainSame.
        boolean villainContextChanged = !availableOptions.isVillainSame(currentOptions);
        if (villainContextChanged) {
            initializeVillain(availableOptions);
        } else if (availableOptions.isMultiVillain() != currentOptions.isMultiVillain()) {
            // When multi-villain mode turns off with several villains picked, only the first
            // offered villain is kept and the hero position falls back to the first of the full,
            // unnarrowed list.
            if (currentOptions.isMultiVillain() && !availableOptions.isMultiVillain() && showRangeState.getVillainPositions().size() > 1) {
                // Multivillain was disabled but multiple villains were selected
                // Clear selected villains and select the first available one
                showRangeState.getVillainPositions().clear();
                VillainPosition newVillainPosition = availableVillains.get(0);
                showRangeState.getVillainPositions().add(newVillainPosition);
                showRangeState.setSelectedHeroPosition(heroPositions.get(0));
                availableOptions.setHeroPositions(heroPositions);
            }
            initializeVillain(availableOptions);
        }
        // Rebuilt every time, because the hero positions can change even when the villain controls
        // stay as they are.
        initializeHeroPosition(availableOptions);
        this.currentOptions = availableOptions;
    }

    /**
     * Clears and fills both the radio and the check box group with the same villains and shows
     * only one: check boxes when the selected hero action allows several villains, radio buttons
     * otherwise. A radio pick replaces the selection, a check adds and an uncheck removes; each
     * then clears the percentage selector, rebuilds the options and reloads the chart.
     */
    private void initializeVillain(final AvailableOptions availableOptions) {
        PreflopPlusCheckBoxGroup checkBoxes = (PreflopPlusCheckBoxGroup) findViewById(R.id.check_box_group_villain_position);
        checkBoxes.clearCheckboxes();

        PreflopPlusRadioBoxGroup radioBoxes = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_villain_position);
        radioBoxes.clearRadioBoxes();

        if (showRangeState.getSelectedHeroAction().isMultiVillains()) {
            radioBoxes.setVisibility(View.GONE);
            checkBoxes.setVisibility(View.VISIBLE);
        } else {
            radioBoxes.setVisibility(View.VISIBLE);
            checkBoxes.setVisibility(View.GONE);
        }

        View villainContainer = findViewById(R.id.radio_box_group_villain_container);
        TextView villainLabel = (TextView) findViewById(R.id.spinner_villain_position_label);
        final List<VillainPosition> availableVillains = availableOptions.getVillainPositions();
        if (availableVillains.isEmpty()) {
            PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShowRangeActivity.this, android.R.layout.simple_spinner_item, new String[]{"N/A"});
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // With no villains the whole villain container is hidden.
            villainContainer.setVisibility(View.GONE);
            villainLabel.setTextAppearance(this, R.style.accentedLabel);
        } else {
            PreFlopPlusLogger.i("There are villains ... enabling");

            villainContainer.setVisibility(View.VISIBLE);
            for (final VillainPosition villainPosition : availableVillains) {
                // Each control starts checked when its villain is already in showRangeState, so a
                // rebuild keeps the visible selection.
                boolean selected = showRangeState.getVillainPositions().contains(villainPosition);
                // The label depends on the selected table size, so the same seat can read
                // differently at another table size.
                String label = seatLabelService.getLabelFor(villainPosition.getSeatPosition(), showRangeState.getSelectedTablesize());

                radioBoxes.addItem(label, selected, new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
                        showRangeState.getVillainPositions().clear();
                        showRangeState.getVillainPositions().add(villainPosition);
                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });

                checkBoxes.addItem(label, selected, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
                        showRangeState.getVillainPositions().add(villainPosition);
                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                }, new PreflopPlusCheckBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        PreFlopPlusLogger.i("UN-Selected VillainPosition [" + villainPosition + "]");
                        showRangeState.getVillainPositions().remove(villainPosition);
                        resetPercentageRangeSelector();
                        refreshOptions();
                        refreshChart();
                        return true;
                    }
                });

            }
            villainLabel.setTextAppearance(this, R.style.accentedLabel);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so sizes or overlays changed in the management
        // screens are picked up. Table size and hero action are set before refreshOptions because
        // hero positions are labelled with the table size and the villain controls read the hero
        // action.
        super.onResume();

        initializeTablesize();
        initializeStacksize();
        initializeHeroAction();
        refreshOptions();

        refreshChart();
    }

    @Override
    protected boolean performFirstInit() {
        // Returns false when the intent holds no range under BUNDLE_KEY_RANGE.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            range = (Range) extras.get(BUNDLE_KEY_RANGE);
        }
        return range != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_range;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_my_ranges;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each range type gets its own menu; only the USER menu looks up the undo and redo items
        // and sets their state. An unknown type returns false, so no menu is shown.
        if (RangeType.BUILT_IN == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu_builtin, menu);
            return true;
        } else if (RangeType.PREMIUM == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu_premium, menu);
            return true;
        } else if (RangeType.USER == range.getRangeType()) {
            getMenuInflater().inflate(R.menu.show_range_toolbar_menu, menu);
            undoButton = menu.findItem(R.id.action_undo);
            redoButton = menu.findItem(R.id.action_redo);
            toggleUndoRedoButtons();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_undo:
                undo();
                return true;
            case R.id.action_redo:
                redo();
                return true;
            case R.id.action_copy:
                // Copies the cells of the current spot into CopiedRangeContext for a later paste.
                CopiedRangeContext.copyToClipboard(rangeSpot.getRangeSpotCells());
                Snackbar.make(show_range_selection_button_add, R.string.my_ranges_clipboard_copied, Snackbar.LENGTH_SHORT).show();
                return true;
            case R.id.action_paste:
                // Replaces all cells of the current spot with the copied ones, pushes the result
                // onto the undo stack and stores it; the snackbar is shown before the change is
                // applied.
                Set<RangeSpotCell> clipboard = CopiedRangeContext.getFromClipboard();
                Snackbar.make(show_range_selection_button_add, R.string.my_ranges_clipboard_pasted, Snackbar.LENGTH_SHORT).show();
                rangeSpot.clearHands();
                rangeSpot.getRangeSpotCells().addAll(clipboard);
                RangeStackManager.INSTANCE.cache(rangeSpot);
                toggleUndoRedoButtons();
                rangeSpotService.updateHands(rangeSpot);
                renderFullColorChart();
                renderPercentageCalculations();

                return true;
            case R.id.action_help:
                startActivity(new Intent(this, RangesHelpActivity.class));
                return true;
            case R.id.action_overlay_selection:
                openOverlaySelectionActivity();
                return true;
            case R.id.action_import:
                // The range id travels under a literal key that ImportRangesActivity is expected
                // to read.
                Intent intent = new Intent(this, ImportRangesActivity.class);
                intent.putExtra("ImportRangesActivity.BUNDLE_KEY_RANGE_ID", range.getId());
                startActivity(intent);
                return true;
            case R.id.action_export_share:
                // The export callback asks ExportRangesService for this range's content, and
                // RangeExportManager runs it under a progress dialog titled with the range name.
                rangeExportManager.doExport(new ExecuteRangeExportListener() {
                    @Override
                    public ExportedRangeContent execute() {
                        return exportRangesService.exportRange(range.getId());
                    }
                }, "Exporting " + range.getName());
                return true;
            case R.id.action_clear_all:
                // Clearing every cell needs a confirmation; only the positive button empties the
                // spot, stores it, pushes it onto the undo stack and redraws.
                new AlertDialog.Builder(ShowRangeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(R.string.my_ranges_clear_all_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                rangeSpot.clearHands();
                                rangeSpotService.updateHands(rangeSpot);
                                RangeStackManager.INSTANCE.cache(rangeSpot);
                                resetPercentageRangeSelector();
                                toggleUndoRedoButtons();
                                renderFullColorChart();
                                renderPercentageCalculations();
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
                return true;
            case R.id.action_bug_report:
                // The report includes both the range and the spot currently shown.
                getBugReporter().initiateBugReport(new ShowRangeBugReportable(range, rangeSpot));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The overlay selection screen opens only from onPassedPaywall, so a locked user sees the
     * paywall message instead.
     */
    private void openOverlaySelectionActivity() {
        getPaywallHandler().executeWithIsLockedPaywall(
                new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        startActivity(new Intent(ShowRangeActivity.this, RangeOverlaySelectionActivity.class));
                    }
                }
                , getString(R.string.show_ranges_locked_hero_action_more)
                , PaywallEventType.SHOW_RANGES_MANAGE_HERO_ACTIONS
        );


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the export manager close out its progress dialog once the screen leaves the
        // foreground.
        rangeExportManager.finalizeProgressDialog();
    }

    @Override
    protected String getScreenTitle() {
        // Needs range, so the title can only be built once performFirstInit has filled it.
        return range.getName();
    }


    /**
     * Loads the spot for the current selection off the UI thread and creates an empty one when
     * none is stored yet. It then collects per-hand overlay entries from every other enabled hero
     * action. Drawing is posted back to the UI thread only after both steps finish, and only the
     * result of the latest call is kept in rangeSpot and drawn.
     */
    private void refreshChart() {
        // Read and raised on the UI thread; the captured copy is checked against the field again
        // in the posted runnable.
        final int generation = ++chartGeneration;
        Thread thread = new Thread() {
            public void run() {
                long start = System.currentTimeMillis();
                // A new map is built on every refresh and replaces the old one on the UI thread, so
                // overlay entries from the previous selection never carry over.
                final Map<NashHand, List<RenderedRangeOverlayAction>> overlayActions = new HashMap<>();
                final RangeSpot spot;
                // Fetch-or-create runs under the activity monitor, so it never overlaps another
                // refresh's fetch-or-create or a running refreshOptions.
                synchronized (ShowRangeActivity.this) {
                    RangeSpot fetched = rangeSpotService.fetchFor(range.getId(), showRangeState);
                    if (fetched == null) {
                        // The new-spot analytics event fires only when no stored spot existed for
                        // this state and one is created.
                        preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().newRangeSpot(showRangeState.getSelectedHeroAction());
                        fetched = rangeSpotService.create(range.getId(), showRangeState);
                    }
                    spot = fetched;
                }

                // For each other enabled hero action, the spot with the same state but that action
                // is fetched, and each of its cells adds one entry under its hand; for example, if
                // two other actions both hold AKs, AKs gets two entries in overlay order.
                List<RangeOverlay> rangeOverlays = rangeOverlayService.fetchRangeOverlays();
                for (RangeOverlay rangeOverlay : rangeOverlays) {
                    if (rangeOverlay.getHeroAction().equals(spot.getHeroAction())) {
                        // The selected hero action is rendered as the main range
                    } else if (!rangeOverlay.isEnabled()) {
                        // Disabled overlays are not rendered
                    } else {
                        ShowRangeState overlayState = ShowRangeState.copyFor(showRangeState, rangeOverlay.getHeroAction());
                        RangeSpot overlaingRangeSpot = rangeSpotService.fetchFor(range.getId(), overlayState);
                        if (overlaingRangeSpot == null) {
                            PreFlopPlusLogger.i("No other range spot found for state : " + overlayState);
                        } else {
                            float hands = overlaingRangeSpot.calculateHandsForSelectedRange();
                            PreFlopPlusLogger.i("other Range spot [" + overlaingRangeSpot.getHeroAction() + "] found with [" + hands + "] combos... will be a candidate for overlaying hands with selected hands: [" + ArrayUtils.toString(overlaingRangeSpot.getRangeSpotCells()) + "]");
                            for (RangeSpotCell overlayingCell : overlaingRangeSpot.getRangeSpotCells()) {
                                NashHand overlayingHand = overlayingCell.getHand();
                                List<RenderedRangeOverlayAction> actions = overlayActions.get(overlayingHand);
                                if (actions == null) {
                                    actions = new ArrayList<>();
                                    overlayActions.put(overlayingHand, actions);
                                }
                                RenderedRangeOverlayAction renderedAction = new RenderedRangeOverlayAction(rangeOverlay.getColor(), overlayingCell.getFrequency(), overlayingHand, overlaingRangeSpot.getHeroAction());
                                actions.add(renderedAction);
                            }
                        }
                    }
                }
                long durationMillis = System.currentTimeMillis() - start;
                PreFlopPlusLogger.d("Duration required to load rangeSpot and overlays is [" + durationMillis + "]ms");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer refreshChart has started since this load began, so this result
                        // is dropped and the newer one is drawn instead.
                        if (generation != chartGeneration) {
                            return;
                        }
                        rangeSpot = spot;
                        // Undo history is emptied and seeded with the loaded spot, so undo never
                        // goes back to a spot from a different selection.
                        RangeStackManager.INSTANCE.clear();
                        RangeStackManager.INSTANCE.cache(rangeSpot);
                        renderedRangeOverlayActions = overlayActions;
                        renderFullColorChart();
                        renderPercentageCalculations();
                        toggleUndoRedoButtons();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Builds one text row per hand action: the selected action first, then each other enabled
     * overlay whose spot exists at the same state. These overlay spots are fetched again here on
     * the UI thread rather than taken from the overlay map.
     */
    private void renderPercentageCalculations() {
        PreFlopPlusLogger.d("#renderPercentageCalculations");
        Map<HeroAction, Float> handsByAction = new HashMap<>();
        Map<HeroAction, Integer> colorByAction = new HashMap<>();
        handsByAction.put(rangeSpot.getHeroAction(), rangeSpot.calculateHandsForSelectedRange());
        colorByAction.put(rangeSpot.getHeroAction(), rangeOverlayService.getColorFor(rangeSpot.getHeroAction()));
        List<RangeOverlay> rangeOverlays = rangeOverlayService.fetchRangeOverlays();
        for (RangeOverlay rangeOverlay : rangeOverlays) {
            if (rangeOverlay.getHeroAction().equals(rangeSpot.getHeroAction())) {
                // No need to recalculate since we just did ourselves.
            } else if (!rangeOverlay.isEnabled()) {
                // Disabled overlays haven't been rendered
            } else {
                ShowRangeState overlayState = ShowRangeState.copyFor(showRangeState, rangeOverlay.getHeroAction());
                RangeSpot overlaingRangeSpot = rangeSpotService.fetchFor(range.getId(), overlayState);
                if (overlaingRangeSpot != null) {
                    handsByAction.put(overlaingRangeSpot.getHeroAction(), overlaingRangeSpot.calculateHandsForSelectedRange());
                    colorByAction.put(overlaingRangeSpot.getHeroAction(), rangeOverlay.getColor());
                }
            }
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.hand_percentages_container);
        container.removeAllViews();
        // The selected action is removed from the map so it is not listed a second time; the other
        // rows follow the map's iteration order, which is not fixed.
        Float myRowHands = handsByAction.remove(rangeSpot.getHeroAction());
        View myRow = createViewFor(rangeSpot.getHeroAction(), myRowHands, colorByAction);
        container.addView(myRow);
        for (Map.Entry<HeroAction, Float> entry : handsByAction.entrySet()) {
            HeroAction heroAction = entry.getKey();
            View row = createViewFor(heroAction, entry.getValue(), colorByAction);
            container.addView(row);
        }
    }

    /**
     * Shows combos out of the 1326 two-card starting hands, for example 331.5 combos gives 331.5 /
     * 1326 * 100 = 25%. handsForAction must not be null since it is unboxed, and a missing colour
     * hides the colour box.
     */
    private View createViewFor(HeroAction heroAction, Float handsForAction, Map<HeroAction, Integer> colorByAction) {
        Integer color = colorByAction.get(heroAction);
        float percentage = handsForAction.floatValue() / 1326f * 100f;
        View percentageLabelView = getLayoutInflater().inflate(R.layout.show_range_hand_percentage_row, null);
        TextView rangeLabel = (TextView) percentageLabelView.findViewById(R.id.show_range_hand_percentage_row_label);
        rangeLabel.setText(heroAction.getLabel() + " " + PreflopFormatter.formatNumber(handsForAction.floatValue(), true, 1) + "/1326 hands (" + PreflopFormatter.formatPercentage(percentage) + ")");
        View view = percentageLabelView.findViewById(R.id.show_range_hand_percentage_row_box);
        if (color == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(color);
        }
        return percentageLabelView;
    }

    /**
     * Walks NashHand.values() in order and places them 13 per row, so the chart depends on that
     * order matching the layout; for example count 27 gives row 27 / 13 = 2 and column 27 % 13 =
     * 1. The row view is looked up only when a new row starts at column 0.
     */
    private void renderFullColorChart() {
        Set<RangeSpotCell> rangeSpotCells = rangeSpot.getRangeSpotCells();
        Map<NashHand, RangeSpotCell> handToRangeSpotCell = new HashMap<>();
        for (RangeSpotCell cell : rangeSpotCells) {
            handToRangeSpotCell.put(cell.getHand(), cell);
        }
        int unselectedCellColor = getResources().getColor(R.color.my_range_selection_cell_selected_unselected);
        float alphaFromOneToHundred = rangeOverlayService.getOverlayAlpha();
        float alpha = alphaFromOneToHundred / 100f;
        int heroActionColor = rangeOverlayService.getColorFor(rangeSpot.getHeroAction());

        ViewGroup rowContainer = null;
        int count = 0;
        for (NashHand nashHand : NashHand.values()) {
            int pairOrSuitStartingRank = count % 13;
            int row = count / 13;
            if (pairOrSuitStartingRank == 0) {
                int rowId = NashChartActivity.ROW_IDS.get(row).intValue();
                rowContainer = (ViewGroup) findViewById(rowId);
            }
            int nashChartCellId = NashChartActivity.ROW_CELL_IDS.get(pairOrSuitStartingRank).intValue();
            ViewGroup nashChartCellRoot = (ViewGroup) rowContainer.findViewById(nashChartCellId);
            // A new click listener is set on every redraw, so each cell always acts on the current
            // range type and the current spot.
            nashChartCellRoot.findViewById(R.id.nash_chart_cell_container).setOnClickListener(createNashChartClickedListener(nashHand));
            RangeCellPercentageBackground background = (RangeCellPercentageBackground) nashChartCellRoot.findViewById(R.id.nash_chart_cell_background);
            RangeCellPercentageBackground backgroundOverlay = (RangeCellPercentageBackground) nashChartCellRoot.findViewById(R.id.nash_chart_cell_overlay_background);
            // Both layers are cleared first so cells taken out of the spot or overlays that were
            // switched off leave nothing behind.
            background.clearAllItems();
            backgroundOverlay.clearAllItems();
            TextView handTextView = (TextView) nashChartCellRoot.findViewById(R.id.nash_chart_cell_hand);
            String handText = nashHand.toLabel();
            handTextView.setText(handText);
            View nashChartCellOverlay = nashChartCellRoot.findViewById(R.id.nash_chart_cell_overlay);
            List<RenderedRangeOverlayAction> actions = renderedRangeOverlayActions.get(nashHand);
            RangeSpotCell rangeSpotCell = handToRangeSpotCell.get(nashHand);
            float fillPercentage = 0;
            if (rangeSpotCell != null) {
                // Frequency 0 to 100 becomes a fill share, for example 50 becomes 0.5 of the cell
                // in the hero action colour.
                float percent = rangeSpotCell.getFrequency() / 100f;
                fillPercentage = percent;
                background.addPercentage(new RangeCellPercentageItem(heroActionColor, percent));
                background.setAlpha(1f);
            }
            if (actions != null) {
                // When other actions also hold this hand, the overlay layer first repeats the
                // selected action's share and then stacks one share per overlay action, drawn at
                // the overlay alpha, for example 60 becomes 0.6.
                if (fillPercentage > 0) {
                    backgroundOverlay.addPercentage(new RangeCellPercentageItem(heroActionColor, fillPercentage));
                }
                for (RenderedRangeOverlayAction action : actions) {
                    float overlayPercent = action.getFrequencyFromOneToHundred() / 100f;
                    backgroundOverlay.addPercentage(new RangeCellPercentageItem(action.getColor(), overlayPercent));
                    backgroundOverlay.setAlpha(alpha);
                }
            }

            // Hands picked by the percentage seek bar get the highlight overlay, and all others
            // lose it.
            if (matchingNashHands.contains(nashHand)) {
                nashChartCellOverlay.setVisibility(View.VISIBLE);
            } else {
                nashChartCellOverlay.setVisibility(View.GONE);
            }
            count++;
        }
    }

    /**
     * Built-in and premium ranges get a listener that only shows its notice on every third tap.
     * For USER ranges a tap removes the hand when containsHandWithPercentage reports it at
     * currentFrequency, and otherwise adds it at currentFrequency; the spot is then pushed onto
     * the undo stack, stored, and the menu, chart and counts are redrawn.
     */
    private View.OnClickListener createNashChartClickedListener(final NashHand nashHand) {
        if (RangeType.BUILT_IN == range.getRangeType()) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreFlopPlusLogger.d("Viewing a built in range ... not allowed to edit.");
                    if (timesTappedChart % 3 == 0) {
                        new AlertDialog.Builder(ShowRangeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                .setTitle(R.string.my_ranges_default_range_cannot_select_cell_title)
                                .setMessage(R.string.my_ranges_default_range_cannot_select_cell_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                    timesTappedChart++;
                }
            };
        } else if (RangeType.PREMIUM == range.getRangeType()) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreFlopPlusLogger.d("Viewing a premium range ... not allowed to edit.");
                    if (timesTappedChart % 3 == 0) {
                        new AlertDialog.Builder(ShowRangeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                .setTitle(R.string.my_ranges_premium_range_cannot_select_cell_title)
                                .setMessage(R.string.my_ranges_premium_range_cannot_select_cell_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                    timesTappedChart++;
                }
            };
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeSpot.containsHandWithPercentage(nashHand, currentFrequency)) {
                    rangeSpot.removeHand(nashHand);
                } else {
                    rangeSpot.addHand(nashHand, currentFrequency);
                }
                RangeStackManager.INSTANCE.cache(rangeSpot);
                rangeSpotService.updateHands(rangeSpot);
                toggleUndoRedoButtons();
                renderFullColorChart();
                renderPercentageCalculations();
            }
        };
    }

    /**
     * A premium range offers only its active hero actions, all unlocked and none disabled.
     * Otherwise every action is listed, sorted by priority order; the unlocked set is all actions,
     * or only the unlocked ordered ones while the license is locked, and the rest are also handed
     * to the adapter as its disabled entries.
     */
    private void initializeHeroAction() {
        final List<HeroActionSpinnerLabel> enabledHeroActionSpinnerLabels = new ArrayList<>();
        final List<HeroActionSpinnerLabel> disabledHeroActionSpinnerLabels = new ArrayList<>();

        Set<HeroAction> enabledHeroActionsSet;

        PremiumRangeType premiumType = range.getPremiumType();
        if (premiumType != null) {
            enabledHeroActions = new ArrayList<>();
            enabledHeroActionsSet = new HashSet<>();
            for (HeroAction action : premiumType.getActiveHeroActions()) {
                enabledHeroActionSpinnerLabels.add(new HeroActionSpinnerLabel(action, action.getLabel()));
                enabledHeroActions.add(action);
                enabledHeroActionsSet.add(action);
            }
        } else {
            enabledHeroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
            Collections.sort(enabledHeroActions, new Comparator<HeroAction>() {
                @Override
                public int compare(HeroAction lhs, HeroAction rhs) {
                    return Integer.valueOf(lhs.getPriorityOrder()).compareTo(Integer.valueOf(rhs.getPriorityOrder()));
                }
            });

            if (getLicenseRegistry().isLocked()) {
                enabledHeroActionsSet = new HashSet<>(HeroAction.getUnlockedOrderedHeroActions());
            } else {
                enabledHeroActionsSet = new HashSet<>(Arrays.asList(HeroAction.values()));
            }
            List<HeroAction> heroActions;
            heroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));

            List<HeroAction> disabledHeroActions = new ArrayList<>(heroActions);
            disabledHeroActions.removeAll(enabledHeroActionsSet);
            for (HeroAction action : disabledHeroActions) {
                disabledHeroActionSpinnerLabels.add(new HeroActionSpinnerLabel(action, action.getLabel()));
            }

            for (HeroAction action : enabledHeroActions) {
                enabledHeroActionSpinnerLabels.add(new HeroActionSpinnerLabel(action, action.getLabel()));
            }
        }

        // Captured for the listener, which sends a pick outside this set through the paywall in
        // doSelectHeroAction.
        final Set<HeroAction> unlockedValues = enabledHeroActionsSet;
        ArrayAdapter<HeroActionSpinnerLabel> arrayAdapter = new LockedOptionArrayAdapter<HeroActionSpinnerLabel>(this, enabledHeroActionSpinnerLabels.toArray(new HeroActionSpinnerLabel[0]), disabledHeroActionSpinnerLabels, spinnerTextColor, false);
        spinnerHeroAction.setAdapter(arrayAdapter);

        // A missing or no longer offered selection falls back to the first action, and the spinner
        // index is its position in enabledHeroActions, which has the same order as the spinner
        // labels.
        if (showRangeState.getSelectedHeroAction() == null || !enabledHeroActions.contains(showRangeState.getSelectedHeroAction())) {
            showRangeState.setSelectedHeroAction(enabledHeroActions.get(0));
        }
        int defaultIndex = 0;
        for (int i = 0; i < enabledHeroActions.size(); i++) {
            if (enabledHeroActions.get(i).equals(showRangeState.getSelectedHeroAction())) {
                defaultIndex = i;
                break;
            }
        }

        spinnerHeroAction.setSelection(defaultIndex);
        spinnerHeroAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each listener has its own flag, and a new listener is attached on every onResume, so
            // the first callback after each re-initialisation is ignored and does not reload the
            // chart.
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false; // hacky hack to get rid of initial
                    // selection callback
                } else {
                    HeroAction item = ((HeroActionSpinnerLabel) parent.getItemAtPosition(position)).getHeroAction();
                    PreFlopPlusLogger.i("Selected HeroAction [" + item + "]");
                    if (item == null) {
                        openOverlaySelectionActivity();
                    } else {
                        doSelectHeroAction(item, unlockedValues);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * An unlocked action is applied at once; a locked one only after the paywall reports it was
     * passed.
     */
    private void doSelectHeroAction(final HeroAction item, Set<HeroAction> unlockedValues) {
        if (unlockedValues.contains(item)) {
            heroActionSelected(item);
        } else {
            getPaywallHandler().executeWithIsLockedPaywall(
                    new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            PreFlopPlusLogger.i("Passed paywall ... setting HeroAction [" + item + "]");
                            // Chose a hero action that just got unlocked!
                            heroActionSelected(item);
                        }
                    }
                    , getString(R.string.show_ranges_locked_hero_actions)
                    , PaywallEventType.SHOW_RANGES_HERO_ACTION
            );
        }
    }

    /**
     * Changing the hero action can change the villain options and the multi-villain mode, so the
     * options are rebuilt before the chart is reloaded.
     */
    private void heroActionSelected(HeroAction item) {
        showRangeState.setSelectedHeroAction(item);
        resetPercentageRangeSelector();
        refreshOptions();
        refreshChart();
    }

    /**
     * A premium range offers only its active table sizes, all unlocked, with no Add entry.
     * Otherwise every enabled size is unlocked, or only the default one while the license is
     * locked; then the Add entry follows. For example, enabled sizes [a, b, c] with only b
     * unlocked give spinner items [b, Add] and [a, c] as unavailable entries.
     */
    private void initializeTablesize() {
        List<RangeTablesizeSpinnerLabel> spinnerLabels = new ArrayList<>();
        List<RangeTablesizeSpinnerLabel> unavailableSpinnerLabels = new ArrayList<>();
        List<Integer> enabledRangeTablesizes;
        List<Integer> lockedRangeTablesizes;
        List<Integer> unlockedRangeTablesizes = null;

        PremiumRangeType premiumType = range.getPremiumType();
        if (premiumType != null) {
            enabledRangeTablesizes = new ArrayList<>();
            for (InBuiltRangeTablesizes tablesize : premiumType.getActiveTablesizes()) {
                Integer stack = tablesize.getPlayers();
                String label = String.valueOf(tablesize.getPlayers());
                spinnerLabels.add(new RangeTablesizeSpinnerLabel(stack, label));
                enabledRangeTablesizes.add(tablesize.getPlayers());
            }
            unlockedRangeTablesizes = new ArrayList<>(enabledRangeTablesizes);
        } else {
            enabledRangeTablesizes = rangeTablesizeService.getAllEnabledRangeTablesizes();
            lockedRangeTablesizes = null;

            if (getLicenseRegistry().isLocked()) {
                lockedRangeTablesizes = Arrays.asList(new Integer[]{InBuiltRangeTablesizes.getDefault().getPlayers()});
                unlockedRangeTablesizes = new ArrayList<>(lockedRangeTablesizes);
            } else {
                unlockedRangeTablesizes = new ArrayList<>(enabledRangeTablesizes);
            }

            for (Integer size : unlockedRangeTablesizes) {
                String label = String.valueOf(size);
                spinnerLabels.add(new RangeTablesizeSpinnerLabel(size, label));
            }

            spinnerLabels.add(new RangeTablesizeSpinnerLabel(null, MORE_TEXT));

            List<Integer> disabledRangeTablesizes = new ArrayList<>(enabledRangeTablesizes);
            disabledRangeTablesizes.removeAll(unlockedRangeTablesizes);
            for (Integer size : disabledRangeTablesizes) {
                String label = String.valueOf(size);
                unavailableSpinnerLabels.add(new RangeTablesizeSpinnerLabel(size, label));
            }
        }

        final List<Integer> unlockedValues = unlockedRangeTablesizes;
        RangeTablesizeSpinnerLabel[] array = spinnerLabels.toArray(new RangeTablesizeSpinnerLabel[0]);
        ArrayAdapter<RangeTablesizeSpinnerLabel> arrayAdapter;

        int spinnerTextColor = this.spinnerTextColor;
        arrayAdapter = new LockedOptionArrayAdapter<>(this, array, unavailableSpinnerLabels, spinnerTextColor, false);
        spinnerTablesize.setAdapter(arrayAdapter);

        // A missing or no longer enabled table size falls back to the first enabled one, and the
        // index is looked up in enabledRangeTablesizes.
        if (showRangeState.getSelectedTablesize() == null || !enabledRangeTablesizes.contains(showRangeState.getSelectedTablesize())) {
            showRangeState.setSelectedTablesize(enabledRangeTablesizes.get(0));
        }
        int defaultIndex = 0;
        for (int i = 0; i < enabledRangeTablesizes.size(); i++) {
            if (enabledRangeTablesizes.get(i).equals(showRangeState.getSelectedTablesize())) {
                defaultIndex = i;
                break;
            }
        }
        spinnerTablesize.setSelection(defaultIndex);
        spinnerTablesize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false; // hacky hack
                } else {
                    final Integer selection = ((RangeTablesizeSpinnerLabel) parent.getItemAtPosition(position)).getPlayers();
                    PreFlopPlusLogger.i("Selected tablesize [" + selection + "]");
                    // A null size marks the Add entry, which opens the table size management
                    // screen behind the paywall.
                    if (selection == null) {
                        getPaywallHandler().executeWithIsLockedPaywall(
                                new DefaultOnPaywallEventListener() {
                                    @Override
                                    public void onPassedPaywall() {
                                        startActivity(new Intent(ShowRangeActivity.this, RangeTablesizeSelectionActivity.class));
                                    }
                                }
                                , getString(R.string.show_ranges_locked_tablesize_more)
                                , PaywallEventType.SHOW_RANGES_MANAGE_TABLESIZE
                        );
                    } else {
                        if (unlockedValues.contains(selection)) {
                            tablesizeSelected(selection);
                        } else {
                            getPaywallHandler().executeWithIsLockedPaywall(
                                    new DefaultOnPaywallEventListener() {
                                        @Override
                                        public void onPassedPaywall() {
                                            PreFlopPlusLogger.i("Passed paywall ... setting Range Tablesize [" + selection + "]");
                                            // Chose the selection from preset selection that is not enabled!
                                            tablesizeSelected(selection);
                                        }
                                    }
                                    , getString(R.string.show_ranges_locked_tablesize_more)
                                    , PaywallEventType.SHOW_RANGES_MANAGE_TABLESIZE
                            );
                        }
                    }
                    // Runs after every branch, including Add and the paywall prompts, so the chart
                    // reloads with whatever state holds at that moment; when tablesizeSelected
                    // also reloads, the generation counter keeps only the last result.
                    resetPercentageRangeSelector();
                    refreshOptions();
                    refreshChart();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Built like the table size spinner: premium ranges offer their active stacks only, otherwise
     * all enabled stacks or just the default one while the license is locked, followed by the Add
     * entry and with locked stacks handed over as unavailable entries.
     */
    private void initializeStacksize() {
        List<RangeStacksizeSpinnerLabel> spinnerLabels = new ArrayList<>();
        List<RangeStacksizeSpinnerLabel> unavailableSpinnerLabels = new ArrayList<>();
        List<Integer> enabledRangeStacksizes;
        List<Integer> lockedRangeStacksizes;
        List<Integer> unlockedRangeStacksizes = null;

        PremiumRangeType premiumType = range.getPremiumType();
        if (premiumType != null) {
            enabledRangeStacksizes = new ArrayList<>();
            for (InBuiltRangeStacksizes stack : premiumType.getActiveStacksizes()) {
                Integer bbs = stack.getBbs();
                String label = String.valueOf(stack.getBbs());
                spinnerLabels.add(new RangeStacksizeSpinnerLabel(bbs, label));
                enabledRangeStacksizes.add(stack.getBbs());
            }
            unlockedRangeStacksizes = enabledRangeStacksizes;
        } else {
            enabledRangeStacksizes = rangeStacksizeService.getAllEnabledRangeStacksizes();
            lockedRangeStacksizes = null;

            if (getLicenseRegistry().isLocked()) {
                lockedRangeStacksizes = Arrays.asList(new Integer[]{InBuiltRangeStacksizes.getDefault().getBbs()});
                unlockedRangeStacksizes = new ArrayList<>(lockedRangeStacksizes);
            } else {
                unlockedRangeStacksizes = new ArrayList<>(enabledRangeStacksizes);
            }

            for (Integer size : unlockedRangeStacksizes) {
                String label = String.valueOf(size);
                spinnerLabels.add(new RangeStacksizeSpinnerLabel(size, label));
            }

            spinnerLabels.add(new RangeStacksizeSpinnerLabel(null, MORE_TEXT));

            List<Integer> disabledRangeStacksizes = new ArrayList<>(enabledRangeStacksizes);
            disabledRangeStacksizes.removeAll(unlockedRangeStacksizes);
            for (Integer size : disabledRangeStacksizes) {
                String label = String.valueOf(size);
                unavailableSpinnerLabels.add(new RangeStacksizeSpinnerLabel(size, label));
            }
        }

        RangeStacksizeSpinnerLabel[] array = spinnerLabels.toArray(new RangeStacksizeSpinnerLabel[0]);

        int spinnerTextColor = this.spinnerTextColor;
        ArrayAdapter<RangeStacksizeSpinnerLabel> arrayAdapter;
        arrayAdapter = new LockedOptionArrayAdapter<RangeStacksizeSpinnerLabel>(this, array, unavailableSpinnerLabels, spinnerTextColor, false);
        spinnerStacksize.setAdapter(arrayAdapter);

        // A missing or no longer enabled stack size falls back to the first enabled one; the
        // spinner index is its position in enabledRangeStacksizes.
        if (showRangeState.getSelectedStacksize() == null || !enabledRangeStacksizes.contains(showRangeState.getSelectedStacksize())) {
            showRangeState.setSelectedStacksize(enabledRangeStacksizes.get(0));
        }
        int defaultIndex = 0;
        for (int i = 0; i < enabledRangeStacksizes.size(); i++) {
            if (enabledRangeStacksizes.get(i).equals(showRangeState.getSelectedStacksize())) {
                defaultIndex = i;
                break;
            }
        }
        spinnerStacksize.setSelection(defaultIndex);
        final List<Integer> unlockedValues = unlockedRangeStacksizes;
        spinnerStacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false; // hacky hack
                } else {
                    final Integer selection = ((RangeStacksizeSpinnerLabel) parent.getItemAtPosition(position)).getStacksize();
                    PreFlopPlusLogger.i("Selected Stacksize [" + selection + "]");
                    // A null stack size marks the Add entry, which opens the stack size management
                    // screen behind the paywall.
                    if (selection == null) {
                        getPaywallHandler().executeWithIsLockedPaywall(
                                new DefaultOnPaywallEventListener() {
                                    @Override
                                    public void onPassedPaywall() {
                                        startActivity(new Intent(ShowRangeActivity.this, RangeStacksizeSelectionActivity.class));
                                    }
                                }
                                , getString(R.string.show_ranges_locked_stacksize_more)
                                , PaywallEventType.SHOW_RANGES_MANAGE_STACKSIZE
                        );
                    } else {
                        // Unlike the table size listener, nothing runs after these branches, so
                        // the chart reloads only through stacksizeSelected.
                        if (unlockedValues.contains(selection)) {
                            stacksizeSelected(selection);
                        } else {
                            getPaywallHandler().executeWithIsLockedPaywall(
                                    new DefaultOnPaywallEventListener() {
                                        @Override
                                        public void onPassedPaywall() {
                                            PreFlopPlusLogger.i("Passed paywall ... setting Range Stacksize [" + selection + "]");
                                            // Chose the selection from preset selection that is not enabled!
                                            stacksizeSelected(selection);
                                        }
                                    }
                                    , getString(R.string.show_ranges_locked_stacksize)
                                    , PaywallEventType.SHOW_RANGES_STACKSIZE
                            );
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stack size does not change the offered positions here, so only the chart is reloaded and the
     * options are not rebuilt.
     */
    private void stacksizeSelected(int selection) {
        showRangeState.setSelectedStacksize(selection);
        resetPercentageRangeSelector();
        refreshChart();
    }

    /**
     * Table size changes the offered positions, so the options are rebuilt before the chart is
     * reloaded.
     */
    private void tablesizeSelected(int selection) {
        showRangeState.setSelectedTablesize(selection);
        resetPercentageRangeSelector();
        refreshOptions();
        refreshChart();
    }

    /**
     * Rebuilds the hero position buttons from the given options and marks the selected one; a pick
     * only reloads the chart, since hero position does not feed refreshOptions.
     */
    private void initializeHeroPosition(AvailableOptions availableOptions) {
        final PreflopPlusRadioBoxGroup radioBoxes = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_hero_position);
        radioBoxes.clearRadioBoxes();
        List<HeroPosition> availableHeroPositions = availableOptions.getHeroPositions();
        for (final HeroPosition heroPosition : availableHeroPositions) {
            boolean selected = showRangeState.getSelectedHeroPosition() == heroPosition;
            // Needs a non-null selected table size, which initializeTablesize sets before
            // refreshOptions first reaches this point.
            String label = seatLabelService.getLabelFor(heroPosition.getSeatPosition(), showRangeState.getSelectedTablesize().intValue());
            radioBoxes.addItem(label, selected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    PreFlopPlusLogger.i("Selected HeroPosition [" + heroPosition + "]");
                    showRangeState.setSelectedHeroPosition(heroPosition);
                    resetPercentageRangeSelector();
                    refreshChart();
                    return true;
                }
            });
        }
    }

    /**
     * Both buttons are enabled only while a non-zero percentage is picked.
     */
    private void toggleAddButton() {
        if (topRankSelection > 0) {
            show_range_selection_button_add.setEnabled(true);
            show_range_selection_button_remove.setEnabled(true);
        } else {
            show_range_selection_button_add.setEnabled(false);
            show_range_selection_button_remove.setEnabled(false);
        }
    }

    /**
     * Integer division rounds down to a multiple of 5, for example 37 / 5 * 5 = 35, and any value
     * from 0 to 4 becomes 0, which counts as nothing picked.
     */
    private int roundPercentageSelection(int progress) {
        int currentPercentage = progress / 5 * 5;
        return currentPercentage;
    }

    /**
     * While dragging, the matching hands are recomputed and the chart redrawn only when the
     * rounded value changes, for example moving from 35 through 36 to 39 stays at 35 and does
     * nothing. On release the value is applied again and the hand-count rows are also redrawn.
     */
    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // Uses the bar's current progress rather than the last drag value, so the state
            // matches where the thumb was released.
            int progress = roundPercentageSelection(seekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + progress + "]");
            topRankSelection = progress;
            toggleAddButton();
            matchingNashHands = generator.generateHandsFor(HandRankingModel.RAW_EQUITY, topRankSelection);
            renderFullColorChart();
            renderPercentageCalculations();
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by code, such as the reset to 0, arrive with fromUser false and are
            // ignored here.
            if (fromUser) {
                int currentPercentage = roundPercentageSelection(progress);

                if (currentPercentage != topRankSelection) {
                    PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + topRankSelection + "] ... updating now");
                    topRankSelection = currentPercentage;
                    toggleAddButton();
                    matchingNashHands = generator.generateHandsFor(HandRankingModel.RAW_EQUITY, topRankSelection);
                    renderFullColorChart();
                }
            }
        }
    }
}
