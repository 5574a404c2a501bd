/*
 * Shows a 13 by 13 Nash shove/call chart for the filters and seats held in one NashChartState, and
 * lets the user change those filters. onCreate picks a chart size and an inline or slider filter
 * layout from the screen height, builds the filter controls, then calls refreshOptions and
 * reInitializeChart. Each control listener writes into state and calls reInitializeChart, calling
 * refreshOptions first when the change can alter which villain and hero seats exist.
 * reInitializeChart computes a NashResult on a worker thread, keeps only the newest request, and
 * redraws the chart cells, summary card and combo count on the UI thread. Touching the chart shows
 * a magnifying glass with the touched hand and its eight neighbours, taken from the map built
 * during the last redraw.
 */
package com.calnenia.preflopplus.ui.nash;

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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.AvailableOptionsGenerator;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashHandWithNeighbours;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.nash.calculator.NashShoveCallCalculator;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.lines.AddLineViewPagerAdapter;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.NashChartAlphaCalculator;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxMultiLineGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.tutorial.TutorialRegistry;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This activity can be broken into several "areas".
 * <p>
 * 1. The filter options area - In this area, the user can select Ante, Table Size, Stack Size, and Shove/Call options.
 * The layout of this area depends on the screen height and the {@link NashChartFilterOptionsDisplayType} setting.
 * It is either a slider style area, or an inline style area.
 * <p>
 * 2. The position selection area - In this area, the user can select villain and hero position
 * <p>
 * 3. The chart area.
 * <p>
 * 4. The card area - shows the current selected options. This is shown when the slider styled filter options are used.
 */
public class NashChartActivity extends AbstractPreFlopActivity {

    /**
     * Ids of the 13 chart rows, top to bottom. reRenderChart uses entry n / 13 for the n-th
     * result, so a result can hold at most 169 cells (13 rows of 13) before get throws; result 27,
     * for example, uses entry 2.
     */
    public static final List<Integer> ROW_IDS = Arrays.asList(R.id.nash_chart_row_1,
            R.id.nash_chart_row_2,
            R.id.nash_chart_row_3,
            R.id.nash_chart_row_4,
            R.id.nash_chart_row_5,
            R.id.nash_chart_row_6,
            R.id.nash_chart_row_7,
            R.id.nash_chart_row_8,
            R.id.nash_chart_row_9,
            R.id.nash_chart_row_10,
            R.id.nash_chart_row_11,
            R.id.nash_chart_row_12,
            R.id.nash_chart_row_13);

    /**
     * Ids of the 13 cells inside a row, left to right; cell n of the result uses entry n % 13. The
     * same ids repeat in every row, so they are always looked up inside the row view found through
     * ROW_IDS, never from the activity.
     */
    public static final List<Integer> ROW_CELL_IDS = Arrays.asList(R.id.nash_chart_cell_1,
            R.id.nash_chart_cell_2,
            R.id.nash_chart_cell_3,
            R.id.nash_chart_cell_4,
            R.id.nash_chart_cell_5,
            R.id.nash_chart_cell_6,
            R.id.nash_chart_cell_7,
            R.id.nash_chart_cell_8,
            R.id.nash_chart_cell_9,
            R.id.nash_chart_cell_10,
            R.id.nash_chart_cell_11,
            R.id.nash_chart_cell_12,
            R.id.nash_chart_cell_13);

    // The position options that are currently available on the screen
    private AvailableOptions currentOptions;

    // Used to generate all of the currently available Hero/Villain positions.
    private AvailableOptionsGenerator availableOptionsGenerator;

    // The current state
    private NashChartState state;

    /**
     * Turns a seat position plus the table's player count into the label shown on the villain and
     * hero radio boxes.
     */
    private SeatPositionLabelTypeService seatLabelService;

    /**
     * Builds the NashResult for the current state; it is called only from the worker thread
     * started in reInitializeChart.
     */
    private NashShoveCallCalculator nashShoveCallCalculator;

    /**
     * Spot options that can be selected without the paywall. Filled by
     * initializeUnconditionallyFreeSpotOptions, which must run before initializeShoveCallOptions
     * reads the set to decide lock icons.
     */
    private Set<ShoveOrCall> unconditionallyFreeSpotOptions;

    /**
     * Chart size chosen in onCreate from the screen height; reRenderChart takes the text
     * appearances for each cell's hand label and probability from it.
     */
    private NashChartStyleAdjustment nashChartStyleAdjustment;

    /**
     * Inline or slider filters, resolved once in onCreate. It decides which layout
     * initializeFilterOptions inflates, whether styleSlider does anything, whether the summary
     * card is visible, whether the magnifying help is offered and how the spinners are built.
     */
    private ResolvedFilterOptionsDisplayType displayType;

    /**
     * Screen width in dp; the two fields below are the width of one stacksize button and of the
     * next-page arrow, also in dp, so createEffectiveStacksizePage can divide the spare width by
     * the button width in one unit.
     */
    private int dpWidth;
    private int effectiveStacksizeSingleCellWidthInDp;
    private int effectiveStacksizeWidthOfNextButton;

    /**
     * Looked up in initializeFilterOptions after the chosen filter layout has been added;
     * reRenderComboCounts writes the weighted combo total and the spot label into them.
     */
    private TextView ev_combos_percentages_container;
    private TextView ev_combos_percentages_label;

    /**
     * Read for the filter display type in onCreate and for the clear demarcation flag in onResume.
     */
    private SettingsRegistry settingsRegistry;

    /**
     * Tracks tutorial progress: whether the slider should animate in, and whether the chart's
     * magnifying help has been seen.
     */
    private TutorialRegistry tutorialRegistry;

    // This is the nash result which is currently "on-screen"
    private NashResult currentNashResult = null;

    // Counts chart calculation requests, so only the latest one may replace the on-screen result
    private int latestChartRequest = 0;

    /**
     * Set once styleSlider has started its slide-in and preview, so later redraws do not start
     * them again. With inline filters it stays false and styleSlider returns at once on every
     * redraw.
     */
    private boolean sliderStyled = false;

    /**
     * Copy of the clear demarcation setting, reread in every onResume. When true, chart cells get
     * a fill view sized by the action frequency instead of a colour with alpha; it only affects
     * renders done after it is read.
     */
    private boolean clearDemarcation;

    /**
     * The magnifying overlay shown while the chart is touched; the container below it gets its
     * padding changed so the 3 by 3 square follows the finger.
     */
    private View magnifying_layer;

    private View magnifying_layer_big_adjustment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreFlopPlusLogger.i("NashChartActivity#onCreate");

        seatLabelService = new SeatPositionLabelTypeService(this);

        settingsRegistry = new SettingsRegistry(this);

        tutorialRegistry = new TutorialRegistry(this);

        availableOptionsGenerator = new AvailableOptionsGenerator();

        state = new NashChartState();

        nashShoveCallCalculator = new NashShoveCallCalculator(this);

        // Pixel sizes are divided by density to get dp; for example 1080 by 2160 pixels at density
        // 3.0 gives 360 by 720 dp. The int casts drop any fraction.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        int dpHeight = (int)(outMetrics.heightPixels / density);
        dpWidth = (int)(outMetrics.widthPixels / density);

        // Dimension resources come back in pixels and are converted to dp the same way, so all
        // three widths used for stacksize paging share one unit.
        effectiveStacksizeSingleCellWidthInDp = (int)(getResources().getDimensionPixelSize(R.dimen.nash_chart_filter_option_effective_stacksize_button_width) / density);
        effectiveStacksizeWidthOfNextButton = (int)(getResources().getDimensionPixelSize(R.dimen.nash_chart_filter_option_effective_stacksize_next_button_width) / density);

        PreFlopPlusLogger.d("Screen width/height is : [" + dpWidth + "/" + dpHeight + "]dp");

        // Walk the chart sizes from largest to smallest and take the first whose chart height plus
        // the bottom space the slider needs fits the screen height. For example, on a 720 dp
        // screen with 200 dp of bottom space, a 560 dp chart fails (760) and a 500 dp chart fits
        // (700). When the slider is forced it is kept even if no size fits, and the default size
        // is used.
        if (settingsRegistry.getNashChartFilterOptionsDisplayType() == NashChartFilterOptionsDisplayType.ALWAYS_SLIDER) {
            PreFlopPlusLogger.d("Force slider use for filter options...");
            displayType = ResolvedFilterOptionsDisplayType.SLIDER;

            for (NashChartStyleAdjustment nashChartStyleAdjustment : NashChartStyleAdjustment.valuesFromLargestChartToSmallest()) {
                int minimumHeightRequiredInDp = nashChartStyleAdjustment.getChartHeightDp() + ResolvedFilterOptionsDisplayType.SLIDER.getRequiredBottomScreenSpaceInDp();
                PreFlopPlusLogger.d("[" + nashChartStyleAdjustment + "] minimumHeightRequiredInDp: [" + minimumHeightRequiredInDp + "]... screen height: [" + dpHeight + "]");
                if (dpHeight >= minimumHeightRequiredInDp) {
                    PreFlopPlusLogger.i("Found screen is high enough to accomodate adjustment type [" + nashChartStyleAdjustment + "]");
                    this.nashChartStyleAdjustment = nashChartStyleAdjustment;
                    break;
                }
            }
            if (this.nashChartStyleAdjustment == null) {
                PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to accomodate card for slider style... using default anyway as everything will get cut off anyway");
                this.nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
            }

        } else {
            // Every other setting tries inline filters first; only if no chart size fits beside
            // the inline filters does it fall back to the slider with the default chart size.
            PreFlopPlusLogger.d("Filter option is auto layout");
            displayType = ResolvedFilterOptionsDisplayType.INLINE;
            for (NashChartStyleAdjustment nashChartStyleAdjustment : NashChartStyleAdjustment.valuesFromLargestChartToSmallest()) {
                int minimumHeightRequiredInDp = nashChartStyleAdjustment.getChartHeightDp() + ResolvedFilterOptionsDisplayType.INLINE.getRequiredBottomScreenSpaceInDp();
                PreFlopPlusLogger.d("[" + nashChartStyleAdjustment + "] minimumHeightRequiredInDp: [" + minimumHeightRequiredInDp + "]... screen height: [" + dpHeight + "]");
                if (dpHeight >= minimumHeightRequiredInDp) {
                    PreFlopPlusLogger.i("Found screen is high enough to accomodate adjustment type [" + nashChartStyleAdjustment + "]");
                    this.nashChartStyleAdjustment = nashChartStyleAdjustment;
                    break;
                }
            }

            if (this.nashChartStyleAdjustment == null) {
                PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use INLINE style ... defaulting to SLIDER style");
                this.nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
                this.displayType = ResolvedFilterOptionsDisplayType.SLIDER;
            }

        }


        // Looked up once here and reused for every touch on the chart.
        magnifying_layer = findViewById(R.id.magnifying_layer_big);
        magnifying_layer_big_adjustment_container = magnifying_layer.findViewById(R.id.magnifying_layer_big_adjustment_container);

        // Order matters: the filter layout is added first so the control lookups below can find
        // it, the free spot set is built before the spot radios read it, and refreshOptions
        // settles the villain and hero seats before the first chart is computed from state.
        initializeFilterOptions();
        initializeUnconditionallyFreeSpotOptions();
        initializeShoveCallOptions();
        initializeAnte();
        initializeTablesize();
        initializeStacksize();
        initializeStacksizePager();

        refreshOptions();
        reInitializeChart();
    }

    private void initializeFilterOptions() {
        ViewGroup big_screen_filter_content_area = findViewById(R.id.big_screen_filter_content_area);
        ViewGroup slider_filter_content = findViewById(R.id.slider_filter_content);

        // Both hosts are emptied so only one copy of the filter controls exists; the slider layout
        // goes into the sliding layer's content and the inline layout into the big screen area.
        slider_filter_content.removeAllViews();
        big_screen_filter_content_area.removeAllViews();
        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            View sliderFilterOptionsView = getLayoutInflater().inflate(R.layout.nash_chart_filter_options_slider, null);
            slider_filter_content.addView(sliderFilterOptionsView);
        } else {
            View inlineFilterOptionsView = getLayoutInflater().inflate(R.layout.nash_chart_filter_options, null);
            big_screen_filter_content_area.addView(inlineFilterOptionsView);
        }

        ev_combos_percentages_container = findViewById(R.id.ev_combos_percentages_container);
        ev_combos_percentages_label = findViewById(R.id.ev_combos_percentages_label);

    }


    /**
     * Builds the set that attemptShoveCallOptionSelection checks before showing a paywall and that
     * initializeShoveCallOptions uses for the lock icons. REJAM and CALL_REJAM are never added, so
     * picking either always goes through the paywall.
     */
    private void initializeUnconditionallyFreeSpotOptions() {
        //Shove is always free, call only when it is not locked by default
        unconditionallyFreeSpotOptions = new HashSet<>(Arrays.asList(ShoveOrCall.SHOVE));
        if (getLicenseRegistry().isNashChartDefaultLockedCall()) {
            PreFlopPlusLogger.i(ShoveOrCall.CALL + " is locked by default ... so leaving it out of uncondionally free options");
            return;
        }

        PreFlopPlusLogger.i(ShoveOrCall.CALL + " is NOT locked by default ... so adding as uncondionally free options");
        unconditionallyFreeSpotOptions.add(ShoveOrCall.CALL);
    }

    /**
     * Single-group stacksize picker, used only when the layout contains
     * radio_box_group_effective_stacksize. Stacksizes are sorted ascending so buttons read from
     * small to large, and each button stores its stacksize in state and recomputes the chart
     * without calling refreshOptions.
     */
    private void initializeStacksize() {
        List<EffectiveStacksize> stacksizes = new ArrayList<>(Arrays.asList(EffectiveStacksize.values()));
        Collections.sort(stacksizes, new Comparator<EffectiveStacksize>() {
            @Override
            public int compare(EffectiveStacksize o1, EffectiveStacksize o2) {
                return o1.getStackSize().compareTo(o2.getStackSize());
            }
        });

        final PreflopPlusRadioBoxMultiLineGroup radio_box_group_effective_stacksize = findViewById(R.id.radio_box_group_effective_stacksize);
        if (radio_box_group_effective_stacksize == null) {
            return; //The stacksize has not been added to the design
        }

        for (final EffectiveStacksize stacksize : stacksizes) {
            boolean isSelected = stacksize == state.getEffectiveStacksize();

            radio_box_group_effective_stacksize.addItem(String.valueOf(stacksize.getStackSize()), isSelected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    state.setEffectiveStacksize(stacksize);
                    reInitializeChart();
                    return true;
                }
            });

        }
    }


    /**
     * Paged stacksize picker, used only when the layout contains the ViewPager. Stacksizes are
     * sorted ascending, then createEffectiveStacksizePage is called with page indexes 0, 1, 2 and
     * so on. Each call removes the stacksizes it placed from unalignedStacksizes, so the loop ends
     * once every stacksize is on some page.
     */
    private void initializeStacksizePager() {
        List<EffectiveStacksize> unalignedStacksizes = new ArrayList<>(Arrays.asList(EffectiveStacksize.values()));
        //Sort smallest to largest
        Collections.sort(unalignedStacksizes, new Comparator<EffectiveStacksize>() {
            @Override
            public int compare(EffectiveStacksize o1, EffectiveStacksize o2) {
                return o1.getStackSize().compareTo(o2.getStackSize());
            }
        });


        final ViewPager radio_box_group_effective_stacksize_pager = findViewById(R.id.radio_box_group_effective_stacksize_pager);
        if (radio_box_group_effective_stacksize_pager == null) {
            return; //The stacksize has not been added to the design, so bomb out here
        }

        // One set holding every radio group of every page, so a tap on any page can clear the
        // selection on all the others.
        final Set<PreflopPlusRadioBoxGroup> allRadioBoxGroups = new HashSet<>();
        final Map<Integer, View> pages = new HashMap<>();
        int pageIndex = 0;
        while (!unalignedStacksizes.isEmpty()) {
            View page = createEffectiveStacksizePage(pageIndex, radio_box_group_effective_stacksize_pager, allRadioBoxGroups, unalignedStacksizes);
            pages.put(pageIndex, page);

            ++pageIndex;
        }

        AddLineViewPagerAdapter myPagerAdapter = new AddLineViewPagerAdapter(pages);
        radio_box_group_effective_stacksize_pager.setAdapter(myPagerAdapter);
        // All pages are built up front and passed to the adapter in a map; an offscreen limit of 5
        // keeps pages up to five positions from the current one attached to the pager.
        radio_box_group_effective_stacksize_pager.setOffscreenPageLimit(5);

        myPagerAdapter.notifyDataSetChanged();
    }

    private View createEffectiveStacksizePage(final int pageIndex, final ViewPager radio_box_group_effective_stacksize_pager, final Set<PreflopPlusRadioBoxGroup> allRadioBoxGroups, List<EffectiveStacksize> unalignedStacksizes) {
        final View page = getLayoutInflater().inflate(R.layout.nash_chart_filter_options_bbs_page, null);

        PreflopPlusRadioBoxGroup effectiveStacksizeGroup1 = page.findViewById(R.id.effective_stack_size_multiline_group_1);
        PreflopPlusRadioBoxGroup effectiveStacksizeGroup2 = page.findViewById(R.id.effective_stack_size_multiline_group_2);

        allRadioBoxGroups.add(effectiveStacksizeGroup1);
        allRadioBoxGroups.add(effectiveStacksizeGroup2);

        // Buttons per line: screen width minus the next arrow and 16 dp of margin, divided by one
        // button width, truncated. For example 360 dp wide, a 40 dp arrow and 40 dp buttons give
        // (360 - 40 - 16) / 40 = 304 / 40 = 7 per line, so 14 per page across the two lines.
        int amountPer = (dpWidth - effectiveStacksizeWidthOfNextButton - 16) / effectiveStacksizeSingleCellWidthInDp;

        List<EffectiveStacksize> stacksizesForPage = null;
        int howMany = (amountPer * 2);
        // With 20 stacksizes and 14 per page, page 0 takes the first 14 and page 1 the remaining
        // 6. removeAll then takes them out of the caller's list, which is what moves the pager
        // loop forward.
        if (howMany >= unalignedStacksizes.size()) {
            //Everything remaining fits on this page
            stacksizesForPage = new ArrayList<>(unalignedStacksizes);
        } else {
            stacksizesForPage = new ArrayList<>(unalignedStacksizes.subList(0, howMany));
        }
        unalignedStacksizes.removeAll(stacksizesForPage);

        // The first amountPer items go into the first line's group; from index amountPer on the
        // local is switched to the second group, so with 7 per line items 0 to 6 land on line one
        // and 7 to 13 on line two.
        for (int a = 0; a < stacksizesForPage.size(); a++) {
            if (a >= amountPer) {
                effectiveStacksizeGroup1 = effectiveStacksizeGroup2;
            }

            final EffectiveStacksize bbs = stacksizesForPage.get(a);
            // A final copy of the group this button belongs to, needed because the loop reassigns
            // effectiveStacksizeGroup1, which the listener could not capture.
            final PreflopPlusRadioBoxGroup finalEffectiveStacksizeGroup = effectiveStacksizeGroup1;
            boolean isSelected = bbs == state.getEffectiveStacksize();
            effectiveStacksizeGroup1.addItem(String.valueOf(bbs.getStackSize()), isSelected, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    //Unselect everything but the currently selected
                    for (PreflopPlusRadioBoxGroup radioBoxGroup : allRadioBoxGroups) {
                        if (radioBoxGroup == finalEffectiveStacksizeGroup) {
                            continue;

                        }
                        radioBoxGroup.unselectAll(-1);
                    }
                    state.setEffectiveStacksize(bbs);
                    reInitializeChart();
                    return true;
                }
            });
        }

        View char_left_container = page.findViewById(R.id.char_left_container);
        View char_right_container = page.findViewById(R.id.char_right_container);
        View char_right_button = page.findViewById(R.id.char_right);
        View char_left_button = page.findViewById(R.id.char_left);

        // Page 0 shows only a right arrow that jumps to page 1; every later page shows only a left
        // arrow back to page 0, so with three or more pages page 1 has no arrow to page 2.
        if (pageIndex == 0) {
            char_left_container.setVisibility(View.GONE);
            char_right_container.setVisibility(View.VISIBLE);
            char_right_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_box_group_effective_stacksize_pager.setCurrentItem(1);
                }
            });
        } else {
            char_right_container.setVisibility(View.GONE);
            char_left_container.setVisibility(View.VISIBLE);
            char_left_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_box_group_effective_stacksize_pager.setCurrentItem(0);
                }
            });
        }

        // After this page took its stacksizes, an empty list means it is the last page, so its
        // right arrow is hidden; this also covers page 0 when everything fits on it.
        if (unalignedStacksizes.isEmpty()) {
            char_right_container.setVisibility(View.GONE);
        }

        return page;
    }


    /**
     * Shows the filter options slider and opens its preview, when the slider display type is in use.
     */
    private void styleSlider() {
        if (displayType != ResolvedFilterOptionsDisplayType.SLIDER) {
            PreFlopPlusLogger.d("Screen is big enough so dont show filter options in slider");
            return;
        }

        final SlidingLayer slidingLayer = findViewById(R.id.slidingLayer1);

        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final View slidingLayerHider = findViewById(R.id.slidingLayerHider);
        // The delays run on a worker thread and each view change is posted back with
        // runOnUiThread. When the slide-in tutorial is due, the container waits 500 ms and
        // animates in; otherwise it just becomes visible. The tutorial count goes up either way,
        // and 700 ms later the layer opens in preview mode.
        Thread t = new Thread() {
            @Override
            public void run() {
                if (tutorialRegistry.shouldShowSliderSlideIn()) {
                    ThreadUtil.sleepFor(500);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tutorialRegistry.shouldShowSliderSlideIn()) {
                            Animation slideInAnim = AnimationUtils.loadAnimation(NashChartActivity.this, R.anim.nash_chart_options_slider_slide_in);
                            slidingLayer1Container.clearAnimation();
                            slidingLayer1Container.startAnimation(slideInAnim);
                        }
                        slidingLayer1Container.setVisibility(View.VISIBLE);
                        tutorialRegistry.incrementViewedSliderSlideIn();
                    }
                });

                ThreadUtil.sleepFor(700);

                //Show the sliding layer preview
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        slidingLayer.setPreviewOffsetDistanceRes(R.dimen.preview_offset_distance);
                        slidingLayer.openPreview(true);
                    }
                });
            }
        };
        t.start();

        // Tapping the hider closes the layer whether it is fully open or only peeking in preview
        // mode.
        slidingLayerHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLayer.isOpened() || slidingLayer.isInPreviewMode()) {
                    slidingLayer.closeLayer(true);
                }
            }
        });


        // Set on the UI thread right after the worker starts, so later redraws skip styleSlider
        // even while the animation is still running.
        sliderStyled = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nash_chart_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The game table dialog sits behind the installation time paywall and is given the state
        // object itself. Help opens a separate activity; other items go to the base class.
        switch (id) {
            case R.id.action_gametable:
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                                                                           @Override
                                                                           public void onPassedPaywall() {
                                                                               new ShowNashChartPokerGameTableDialog(NashChartActivity.this, state).show();
                                                                           }
                                                                       }, getString(R.string.dialog_upgrade_custom_blurb_no_game_table),
                        PaywallEventType.NASH_CHART_GAME_TABLE);

                return true;
            case R.id.action_help:
                Intent helpIntent = new Intent(this, NashChartHelpActivity.class);
                startActivity(helpIntent);
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the generator which seats exist for the current state, then reconciles the chosen seats
     * and rebuilds the seat radios. It is synchronized on the activity, the same monitor
     * reInitializeChart uses for its request counter and current result, and it must finish before
     * reInitializeChart so the chart is computed for valid seats.
     */
    private synchronized void refreshOptions() {
        AvailableOptions options = availableOptionsGenerator.generateOptionsFor(state);

        reInitializeDependentOptions(options);
    }

    /**
     * Each call takes a new request number under the lock. The worker computes a result from
     * state, then under the same lock drops it if a newer request exists or if it is comparable to
     * the result already shown; otherwise it becomes currentNashResult and the chart, card and
     * combo count are redrawn on the UI thread. For example, if taps create requests 1 and 2 and
     * request 1 finishes after 2 was issued, its result is discarded.
     */
    private void reInitializeChart() {
        final int chartRequest;
        synchronized (this) {
            chartRequest = ++latestChartRequest;
        }
        Thread t = new Thread() {
            @Override
            public void run() {
                final NashResult refreshedNashResult = nashShoveCallCalculator.calculate(state);

                synchronized (NashChartActivity.this) {
                    if (chartRequest != latestChartRequest) {
                        PreFlopPlusLogger.i("A newer nash result has been requested... Skipping");
                        return;
                    }

                    // The first result is always drawn, since there is nothing to compare it
                    // against.
                    if (currentNashResult == null) {
                        PreFlopPlusLogger.i("This is first run of the nash result generation. The chart needs to be rendered.");
                        currentNashResult = refreshedNashResult;
                    } else {
                        if (currentNashResult.isComparableTo(refreshedNashResult)) {
                            PreFlopPlusLogger.i("The new nash result and current one are the same... Skipping");
                            return;
                        }

                        PreFlopPlusLogger.i("The new nash result is different from the current one. The chart must be re-rendered");
                        currentNashResult = refreshedNashResult;
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reRenderChart();
                        reRenderCardShowingOptions();
                        reRenderComboCounts();

                        // styleSlider runs only after a chart exists; sliderStyled keeps it from
                        // repeating in the slider layout.
                        if (!sliderStyled) {
                            styleSlider();
                        }

                    }
                });

            }
        };

        t.start();


    }

    /**
     * Sums each cell's combo count weighted by its action frequency, leaving out cells with a
     * negative probability or a zero frequency, and shows the total out of 1326, the number of
     * two-card starting combinations. For example a cell with 6 combos at frequency 0.5 adds 3; a
     * total of 331.5 is shown as 331 and 25%, since 331.5 / 1326 = 0.25.
     */
    private void reRenderComboCounts() {
        float totalCombos = 0f;

        for (NashCell nashCell : currentNashResult.getResults()) {
            float architypePercentage = nashCell.getFrequencyFrom0To1().floatValue();
            BigDecimal latestProbability = nashCell.getProbability();
            boolean actionFoldInMixedStrategy = latestProbability.floatValue() < 0f;
            if (actionFoldInMixedStrategy || architypePercentage <= 0) {
                continue;
            }

            int comboCount = nashCell.getNashHand().getWholeNumberComboCount();
            float comboCountWeighted = comboCount * architypePercentage;

            totalCombos += comboCountWeighted;

            BigDecimal actionPercentage = nashCell.getFrequencyFrom0To100();

            // One log line per counted cell: label, whole combos, frequency from 0 to 1, frequency
            // from 0 to 100, and weighted combos.
            PreFlopPlusLogger.i(nashCell.getNashHand().toLabel() + ", " + comboCount + ", " + architypePercentage + ", " + actionPercentage + ", " + comboCountWeighted);
        }

        ev_combos_percentages_container.setText(((int)totalCombos) + "/1326 hands (" + PreflopFormatter.formatPercentage((totalCombos / 1326f) * 100f) + ")");
        ev_combos_percentages_label.setText(getString(state.getShoveOrCall().getLabelStringResourceId()) + ":");
    }

    /**
     * Fills the summary card from state, showing a dash when no villain is selected. The card is
     * visible only with the slider layout, where the filters themselves sit in the sliding layer.
     */
    private void reRenderCardShowingOptions() {
        TextView ante_value = findViewById(R.id.ante_value);
        ante_value.setText(state.getAnte().getLabel());

        TextView spot_value = findViewById(R.id.spot_value);
        spot_value.setText(state.getShoveOrCall().getLabelStringResourceId());

        TextView players_value = findViewById(R.id.players_value);
        players_value.setText(String.valueOf(state.getTableSize().getPlayersCount()));

        TextView effective_stack_size_value = findViewById(R.id.effective_stack_size_value);
        effective_stack_size_value.setText(String.valueOf(state.getEffectiveStacksize().getStackSize()));

        TextView villain_value = findViewById(R.id.villain_value);
        if (state.getVillainPosition() == null) {
            villain_value.setText("-");
        } else {
            villain_value.setText(state.getVillainPosition().toString());
        }

        TextView hero_value = findViewById(R.id.hero_value);
        hero_value.setText(state.getHeroPosition().toLabel());

        View v = findViewById(R.id.card_view);
        if (displayType == ResolvedFilterOptionsDisplayType.SLIDER) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Reread each time the screen comes back, so a changed setting applies from the next chart
        // render or magnifier refresh; nothing is redrawn here.
        super.onResume();
        clearDemarcation = settingsRegistry.isNashChartClearDemarcation();
    }

    /**
     * Walks the results in order, putting result n in row n / 13 and column n % 13, so results
     * must come row by row; result 27, for example, lands in the third row's second cell. The same
     * loop builds the hand-to-cell map used by the touch handler.
     */
    private void reRenderChart() {
        PreFlopPlusLogger.i("Chart must be rendered.");
        long startTimeMillis = System.currentTimeMillis();

        int rowIndex = 0;
        final Map<NashHand, NashCell> nashHandToCellMap = new HashMap<>();
        ViewGroup rowGroup = null;
        for (final NashCell nashCell : currentNashResult.getResults()) {
            nashHandToCellMap.put(nashCell.getNashHand(), nashCell);

            int columnIndex = rowIndex % 13;
            int predictedRowIndex = (rowIndex / 13);
            // A row view is looked up only at column 0; the first result has index 0, so rowGroup
            // is set before any cell lookup.
            if (columnIndex == 0) {
                rowGroup = findViewById(ROW_IDS.get(predictedRowIndex));
            }

            ViewGroup cellView = rowGroup.findViewById(ROW_CELL_IDS.get(columnIndex));

            LinearLayout nash_chart_cell_background = cellView.findViewById(R.id.nash_chart_cell_background);

            TextView nash_chart_cell_hand = cellView.findViewById(R.id.nash_chart_cell_hand);
            nash_chart_cell_hand.setTextAppearance(this, nashChartStyleAdjustment.getLabelResourceId());
            nash_chart_cell_hand.setText(nashCell.getNashHand().toLabel());


            TextView nash_chart_cell_probability = cellView.findViewById(R.id.nash_chart_cell_probability);
            nash_chart_cell_probability.setTextAppearance(this, nashChartStyleAdjustment.getProbabilityResourceId());

            // The rounded value drives both the text shown and the colour, and its sign decides
            // which colour rule applies below.
            BigDecimal probability = nashCell.getRoundedProbability();

            nash_chart_cell_probability.setText(probability.toPlainString());

            float polarizedProbability = probability.floatValue();

            int backgroundColor;
            float alpha = 1f;
            // Clear demarcation: the cell's children are dropped and, unless the probability is
            // negative, replaced by a view filled according to the frequency from 0 to 1, one
            // thirteenth of the screen width wide and 80 pixels high, over a transparent
            // background at full alpha.
            if (clearDemarcation) {
                nash_chart_cell_background.removeAllViews();

                boolean actionFoldInMixedStrategy = polarizedProbability < 0f;

                if (!actionFoldInMixedStrategy) {
                    float solidRaisePercentage = nashCell.getFrequencyFrom0To1().floatValue();
                    NashChartClearDemarcationCellView nashChartCellView = new NashChartClearDemarcationCellView(this, solidRaisePercentage, R.color.nash_chart_percentage_positive_for_clear_demarcation);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int width = metrics.widthPixels / 13; // The cell is one 13th of the screen

                    nashChartCellView.setLayoutParams(new LinearLayout.LayoutParams(width, 80));
                    nash_chart_cell_background.addView(nashChartCellView);
                    nash_chart_cell_background.setBackgroundColor(getResources().getColor(R.color.transparent));
                    nash_chart_cell_background.setAlpha(1f);
                }


            } else {

                // Above 0.2 uses the positive colour and below -0.2 the negative colour, each with
                // an alpha from NashChartAlphaCalculator for the spot and stacksize; from -0.2 to
                // 0.2 inclusive uses the neutral colour at full alpha. Removing children clears
                // any fill view left by an earlier clear demarcation render.
                if (polarizedProbability > 0.2) {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_positive);
                    alpha = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else if (polarizedProbability < -0.2) {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_negative);
                    alpha = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_neutral);
                }

                nash_chart_cell_background.setBackgroundColor(backgroundColor);
                nash_chart_cell_background.setAlpha(alpha);
                nash_chart_cell_background.removeAllViews();
            }

            ++rowIndex;
        }

        // The magnifying help overlay is offered only with inline filters and only until it has
        // been seen. The first touch marks it seen, removes the listener, stops the finger
        // animation and hides the layer, returning false so the touch is not consumed.
        if (displayType != ResolvedFilterOptionsDisplayType.SLIDER && !tutorialRegistry.isViewedNashChartMagnifyingHelp()) {
            final View hoverHelpLayer = findViewById(R.id.nash_chart_hover_layer_help);
            Animation pressingAnimation = AnimationUtils.loadAnimation(NashChartActivity.this, R.anim.tutorial_finger_pressing_on_off);
            final View hoverHelpFinger = hoverHelpLayer.findViewById(R.id.nash_chart_hover_layer_help_finger);

            hoverHelpFinger.clearAnimation();
            hoverHelpFinger.startAnimation(pressingAnimation);
            hoverHelpLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hoverHelpLayer.setOnTouchListener(null);
                    tutorialRegistry.markViewedNashChartMagnifyingHelp();
                    hoverHelpFinger.clearAnimation();
                    //Hide the layer immediate, and don't consume the event
                    hoverHelpLayer.setVisibility(View.GONE);
                    return false;
                }
            });

            hoverHelpLayer.setVisibility(View.VISIBLE);
        }

        final View hoverLayer = findViewById(R.id.nash_chart_hover_layer);


        // The chart's size is known only after layout, so the touch handler is installed just
        // before the next draw; if the size is still zero, no handler is installed for this
        // render. Each render replaces the previous handler, so touches always use the map and
        // size from the latest render.
        runJustBeforeBeingDrawn(hoverLayer, new Runnable() {
            @Override
            public void run() {
                final int width = hoverLayer.getWidth();
                final int height = hoverLayer.getHeight();
                PreFlopPlusLogger.d("width and height of nash chart is [" + width + "," + height + "]");

                if (width <= 0 || height <= 0) {
                    return;
                }

                hoverLayer.setOnTouchListener(new View.OnTouchListener() {
                    private NashHand previousHoveredHand;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float eventX = event.getX();
                        float eventY = event.getY();

                        // Touch coordinates become fractions of the chart size, for example x 540
                        // on a 1080 pixel wide chart gives 0.5, and NashHand.fromGridPosition maps
                        // the pair to a hand, or null when none matches.
                        float percentageOfXPosition = eventX / width;
                        float percentageOfYPosition = eventY / height;

                        // Down and move fall through to the hand lookup; up clears the remembered
                        // hand and hides the glass; any other action is consumed with no change.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                previousHoveredHand = null;
                                hideMagnifyingGlass();
                                return true;
                            default:
                                return true;
                        }

                        NashHand hoveredHand = NashHand.fromGridPosition(percentageOfXPosition, percentageOfYPosition);
                        if (hoveredHand == null) {
                            previousHoveredHand = null;
                            hideMagnifyingGlass();
                        } else {
                            adjustCenterOfMagnifying((int)eventX, (int)eventY, width, height);
                            // The glass is moved on every event, but its nine cells are rebuilt
                            // only when the hand is a different object from the previous one.
                            if (hoveredHand != previousHoveredHand) {
                                previousHoveredHand = hoveredHand;
                                NashCell hoverCell = nashHandToCellMap.get(hoveredHand);
                                renderMagnifyingGlassFor(hoverCell, nashHandToCellMap);
                            }
                        }

                        return true;
                    }
                });
            }
        });


        PreFlopPlusLogger.i("Nash Chart generated in [" + (System.currentTimeMillis() - startTimeMillis) + "]ms");
    }

    private void hideMagnifyingGlass() {
        magnifying_layer.setVisibility(View.GONE);
    }

    /**
     * Fills a 3 by 3 grid with the touched cell in the centre, drawn large, and its eight
     * neighbours around it. A neighbour hand with no entry in the map comes back null from get and
     * is drawn blank.
     */
    private void renderMagnifyingGlassFor(NashCell nashCell, Map<NashHand, NashCell> nashHandToCellMap) {
        NashHandWithNeighbours neighbours = nashCell.getNashHand().findAllNeigbouringHands();

        NashCell cell = nashHandToCellMap.get(neighbours.getTopLeft());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_1_1, false);

        cell = nashHandToCellMap.get(neighbours.getTopMiddle());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_1_2, false);

        cell = nashHandToCellMap.get(neighbours.getTopRight());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_1_3, false);

        cell = nashHandToCellMap.get(neighbours.getMiddleLeft());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_2_1, false);

        cell = nashCell;
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_2_2, true);

        cell = nashHandToCellMap.get(neighbours.getMiddleRight());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_2_3, false);

        cell = nashHandToCellMap.get(neighbours.getBottomLeft());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_3_1, false);

        cell = nashHandToCellMap.get(neighbours.getBottomMiddle());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_3_2, false);

        cell = nashHandToCellMap.get(neighbours.getBottomRight());
        initializeMagnifyingCell(cell, magnifying_layer, R.id.cell_3_3, false);

        magnifying_layer.setVisibility(View.VISIBLE);
    }


    /**
     * Positions the square through right and top padding. The right padding is the thumb gap plus
     * the distance from the touch to the right edge; if that plus the square and another gap
     * exceeds the width, the padding becomes width minus the square. For example with width 1000,
     * gap 50 and square 300: a touch at x 700 gives padding 350 and fR 700, which fits; a touch at
     * x 200 gives fR 1200, so the padding becomes 700. The top padding is the touch's y plus the
     * gap.
     */
    private void adjustCenterOfMagnifying(float eventX, float eventY, int width, int height) {
        int thumbSizeAndPaddingFromEvent = getResources().getDimensionPixelSize(R.dimen.nash_chart_magnifying_glass_square_padding_from_thumb);
        int magnifyingSquareSizeWidth = getResources().getDimensionPixelSize(R.dimen.nash_chart_magnifying_glass_square_width);

        int paddingFromEventX = thumbSizeAndPaddingFromEvent + (int)(width - eventX);
        int finalPaddingFromRight;

        int fR = paddingFromEventX + magnifyingSquareSizeWidth + thumbSizeAndPaddingFromEvent;
        if (fR > width) {
            finalPaddingFromRight = width - magnifyingSquareSizeWidth;
        } else {
            finalPaddingFromRight = paddingFromEventX;
        }

        PreFlopPlusLogger.i("w:" + width + "[" + eventX + "/" + eventY + "], fR: [" + fR + "], paddingFromRight:[" + paddingFromEventX + "], finalPaddingFromRight:[" + finalPaddingFromRight + "]");
        magnifying_layer_big_adjustment_container.setPadding(0, (int)(eventY + thumbSizeAndPaddingFromEvent), finalPaddingFromRight, 0);
    }


    /**
     * A null cell gets empty text and transparent backgrounds. The centre cell, drawn large, uses
     * drawable backgrounds and the others plain colours. With clear demarcation any probability
     * above 0 gets the positive look and everything else neutral; otherwise the same 0.2 and -0.2
     * thresholds and calculated alpha as the chart apply.
     */
    private void initializeMagnifyingCell(NashCell magnifyCell, View magnifyingGlassContainer, int cellResId, boolean drawLarge) {
        View cellView = magnifyingGlassContainer.findViewById(cellResId);
        View background = cellView.findViewById(R.id.magnifying_cell_background);
        View backgroundAll = cellView.findViewById(R.id.magnifying_cell_background_all);
        TextView handTextView = cellView.findViewById(R.id.hand_value);
        TextView percentageTextView = cellView.findViewById(R.id.percentage_value);

        if (magnifyCell == null) {
            handTextView.setText("");
            percentageTextView.setText("");
            background.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (backgroundAll != null) {
                backgroundAll.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            return;
        }

        handTextView.setText(magnifyCell.getNashHand().toLabel());

        BigDecimal probability = magnifyCell.getRoundedProbability();

        percentageTextView.setText(probability.toPlainString());

        float polarizedProbability = probability.floatValue();

        int backgroundColor;
        float alpha = 1f;

        if (drawLarge) {
            if (clearDemarcation) {
                if (polarizedProbability > 0f) {
                    background.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_green_for_clear_demarcation);
                } else {
                    background.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_neutral);
                }
            } else {
                if (polarizedProbability > 0.2) {
                    background.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_green);
                    alpha = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else if (polarizedProbability < -0.2) {
                    background.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_red);
                    alpha = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else {
                    background.setBackgroundResource(R.drawable.nash_chart_magnifying_cell_center_neutral);
                }
            }
            background.setAlpha(alpha);
        } else {
            if (clearDemarcation) {
                if (polarizedProbability > 0f) {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_positive_for_clear_demarcation);
                } else {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_neutral);
                }

            } else {
                if (polarizedProbability > 0.2) {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_positive);
                    alpha = NashChartAlphaCalculator.calculateAlphaForPositiveProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else if (polarizedProbability < -0.2) {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_negative);
                    alpha = NashChartAlphaCalculator.calculateAlphaForNegativeProbability(state.getShoveOrCall(), state.getEffectiveStacksize(), probability);
                } else {
                    backgroundColor = getResources().getColor(R.color.nash_chart_percentage_neutral);
                }
            }

            background.setBackgroundColor(backgroundColor);
            background.setAlpha(alpha);
        }

        // Layouts that have the outer background get it painted white once the cell holds a hand.
        if (backgroundAll != null) {
            backgroundAll.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Registers a one-shot pre-draw listener: it removes itself before running, so the runnable
     * runs only on the next draw pass, and returning true lets that draw go ahead.
     */
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        };

        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Reconciles the chosen seats with what the generator allows. The villain is settled first
     * because the hero list depends on it: with no villains it is cleared, a missing or no longer
     * offered villain becomes the first option, and only a still-valid villain filters the heroes.
     * The hero list must not be empty, since an invalid hero is replaced by its first entry.
     */
    private void reInitializeDependentOptions(AvailableOptions options) {
        List<HeroPosition> originalHeroPositions = new ArrayList<>(options.getHeroPositions());

        List<VillainPosition> villainPositions = options.getVillainPositions();
        if (villainPositions.isEmpty()) {
            state.setVillainPosition(null);
        } else {
            VillainPosition existingVillainSelection = state.getVillainPosition();
            if (existingVillainSelection == null) {
                state.setVillainPosition(villainPositions.get(0));
            } else if (!villainPositions.contains(existingVillainSelection)) {
                //If the villain is selected but that villain no longer is a villain posibility, then pick the first possibility
                state.setVillainPosition(villainPositions.get(0));
            } else {
                //A valid villain is currently selected - ensure the hero choices are limited correctly
                List<HeroPosition> filteredHeroes = availableOptionsGenerator.adjustHeroesForSelectedVillain(existingVillainSelection, originalHeroPositions);
                options.setHeroPositions(filteredHeroes);
            }
        }


        // Villain radios are rebuilt only when the villain list differs from the last applied
        // options, while hero radios are rebuilt every time because filtering can change them
        // under the same villain list.
        boolean villainPositionsHaveChanged = !options.isVillainSame(currentOptions);
        if (villainPositionsHaveChanged) {
            initializeVillain(options);
        }

        List<HeroPosition> heroPositions = options.getHeroPositions();
        if (!heroPositions.contains(state.getHeroPosition())) {
            PreFlopPlusLogger.d("Hero options have changed... updating options now.");
            state.setHeroPosition(options.getHeroPositions().get(0));
        }

        initializeHero(options);

        // Kept as the baseline for the next villain comparison.
        currentOptions = options;
    }

    /**
     * Adds the four spot radios in order Shove, Call, Rejam, Call/Rejam, each preselected when it
     * matches state. Shove never shows the lock icon; the others show it depending on the licence
     * and on whether the spot is in the free set. Every tap goes through
     * attemptShoveCallOptionSelection.
     */
    private void initializeShoveCallOptions() {
        PreflopPlusRadioBoxGroup radio_box_group_call_shove = findViewById(R.id.radio_box_group_call_shove);
        radio_box_group_call_shove.addItem(
                getString(R.string.shove_call_options_shove),
                R.drawable.ic_lock_black_24dp,
                Color.DKGRAY,
                Color.WHITE,
                state.getShoveOrCall() == ShoveOrCall.SHOVE,
                PreflopPlusRadioBoxGroup.ALWAYS_HIDE,
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.SHOVE);
                    }
                });
        radio_box_group_call_shove.addItem(
                getString(R.string.shove_call_options_call),
                R.drawable.ic_lock_black_24dp,
                Color.DKGRAY,
                Color.WHITE,
                state.getShoveOrCall() == ShoveOrCall.CALL,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.CALL)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.CALL);
                    }
                });
        radio_box_group_call_shove.addItem(
                getString(R.string.shove_call_options_rejam),
                R.drawable.ic_lock_black_24dp,
                Color.DKGRAY,
                Color.WHITE,
                state.getShoveOrCall() == ShoveOrCall.REJAM,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.REJAM)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.REJAM);
                    }
                });
        radio_box_group_call_shove.addItem(
                getString(R.string.shove_call_options_callrejam),
                R.drawable.ic_lock_black_24dp,
                Color.DKGRAY,
                Color.WHITE,
                state.getShoveOrCall() == ShoveOrCall.CALL_REJAM,
                new LicenseDependentPreflopPlusRadioBoxImageShownDecision(getLicenseRegistry(), unconditionallyFreeSpotOptions.contains(ShoveOrCall.CALL_REJAM)),
                new PreflopPlusRadioBoxSelectedListener() {
                    @Override
                    public boolean onEvent() {
                        return attemptShoveCallOptionSelection(ShoveOrCall.CALL_REJAM);
                    }
                });
    }

    /**
     * Free spots are applied at once and true is returned. Otherwise the change happens inside the
     * paywall listener, and the one-element array lets the anonymous class record it; true is
     * returned only if onPassedPaywall ran before executeWithIsLockedPaywall returned, false
     * otherwise.
     */
    private boolean attemptShoveCallOptionSelection(final ShoveOrCall shoveOrCall) {
        if (unconditionallyFreeSpotOptions.contains(shoveOrCall)) {
            state.setShoveOrCall(shoveOrCall);
            refreshFromShoveCallOption();

            PreFlopPlusLogger.i("Unconditionally selected spot option: [" + shoveOrCall + "]");

            return true;
        }

        final boolean[] executed = new boolean[1];
        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                                                           @Override
                                                           public void onPassedPaywall() {
                                                               state.setShoveOrCall(shoveOrCall);
                                                               refreshFromShoveCallOption();
                                                               PreFlopPlusLogger.i("Selected spot option: [" + shoveOrCall + "]");

                                                               executed[0] = true;
                                                           }
                                                       }, getString(R.string.dialog_upgrade_custom_blurb_call_shove_only),
                PaywallEventType.NASH_CHART_CALL_AND_REJAMS);

        return executed[0];
    }

    /**
     * Seats are refreshed before the chart because the available positions are generated from
     * state, which includes the spot; the chart is then computed for the reconciled seats.
     */
    private void refreshFromShoveCallOption() {
        refreshOptions();
        reInitializeChart();
    }

    private void initializeAnte() {
        Spinner spinner = findViewById(R.id.spinner_ante);

        //Ante
        boolean isLocked = getLicenseRegistry().isLocked();
        // When the licence is locked, these three antes are marked locked in the adapter;
        // otherwise none are. The last adapter argument is true only for inline filters.
        List<Ante> lockedAntes = isLocked ? Arrays.asList(Ante.BIG_BLIND_ANTE, Ante.TWENTY_PERCENT, Ante.ZERO_PERCENT) : new ArrayList<Ante>();

        int color = displayType == ResolvedFilterOptionsDisplayType.SLIDER ? getResources().getColor(R.color.text_inverted) : getResources().getColor(R.color.text_inverted);

        LockedOptionArrayAdapter anteAdapter = new LockedOptionArrayAdapter<Ante>(this,
                Ante.values(),
                lockedAntes,
                color,
                displayType == ResolvedFilterOptionsDisplayType.INLINE);

        spinner.setAdapter(anteAdapter);
        spinner.setSelection(anteAdapter.getPosition(state.getAnte()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter and selection makes the spinner report a selection the user
                // did not make, so the first callback is ignored.
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }
                final Ante item = (Ante)parent.getItemAtPosition(position);
                PreFlopPlusLogger.i("Selected Ante [" + item + "]");
                // Zero, big blind and twenty percent antes are stored only inside the paywall
                // listener; twelve and a half and ten percent are stored directly. The chart is
                // recomputed afterwards in every case, without calling refreshOptions.
                switch (item) {
                    case ZERO_PERCENT:
                    case BIG_BLIND_ANTE:
                    case TWENTY_PERCENT:
                        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                PreFlopPlusLogger.i("Passed paywall ... setting Ante [" + item + "]");
                                state.setAnte(item);
                            }
                        }, getString(R.string.dialog_upgrade_custom_blurb_ante_only),
                                PaywallEventType.NASH_CHART_ANTE);
                        break;
                    case TWELVE_POINT_FIVE_PERCENT:
                    case TEN_PERCENT:
                        PreFlopPlusLogger.i("No paywall required ... Setting Ante [" + item + "]");
                        state.setAnte(item);
                        break;
                    default:
                        break;
                }

                reInitializeChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void initializeTablesize() {
        Spinner spinner = findViewById(R.id.spinner_tablesize);

        //Tablesize
        boolean isLocked = getLicenseRegistry().isLocked();
        // Same pattern as the ante spinner: the listed sizes are locked when the licence is
        // locked, and only six and nine players are stored without the paywall.
        List<TableSize> lockedTableSizes = isLocked ? Arrays.asList(TableSize.TWO, TableSize.THREE, TableSize.FOUR, TableSize.FIVE, TableSize.SEVEN, TableSize.EIGHT) : new ArrayList<TableSize>();

        int color = displayType == ResolvedFilterOptionsDisplayType.SLIDER ? getResources().getColor(R.color.text_inverted) : getResources().getColor(R.color.text_inverted);

        LockedOptionArrayAdapter tableSizeAdapter = new LockedOptionArrayAdapter<TableSize>(this,
                TableSize.values(),
                lockedTableSizes,
                color,
                displayType == ResolvedFilterOptionsDisplayType.INLINE);

        spinner.setAdapter(tableSizeAdapter);

        tableSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(tableSizeAdapter);
        spinner.setSelection(tableSizeAdapter.getPosition(state.getTableSize()));


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstSelection) {
                    firstSelection = false;
                    return;
                }
                final TableSize item = (TableSize)parent.getItemAtPosition(position);
                PreFlopPlusLogger.i("Selected TableSize [" + item + "]");
                switch (item) {
                    case TWO:
                    case THREE:
                    case FOUR:
                    case FIVE:
                    case SEVEN:
                    case EIGHT:
                        getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                PreFlopPlusLogger.i("Passed paywall ... setting Tablesize [" + item + "]");
                                state.setTableSize(item);
                            }
                        }, getString(R.string.dialog_upgrade_custom_blurb_tablesize_only),
                                PaywallEventType.NASH_CHART_TABLESIZE);
                        break;
                    case SIX:
                    case NINE:
                        PreFlopPlusLogger.i("No paywall required ... Setting Tablesize [" + item + "]");
                        state.setTableSize(item);
                        break;
                    default:
                        break;
                }

                // Table size changes the seats that exist, so refreshOptions runs before the chart
                // is recomputed.
                refreshOptions();
                reInitializeChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }


    /**
     * Rebuilds the villain radios from scratch, hiding the whole container when there are no
     * villains. Each label comes from the seat label service with the current player count, and a
     * tap stores the villain, calls refreshOptions so the hero list is filtered for it, then
     * recomputes the chart.
     */
    private void initializeVillain(AvailableOptions options) {

        View radio_box_group_villain_container = findViewById(R.id.radio_box_group_villain_container);
        PreflopPlusRadioBoxGroup villainsRadioBoxGroup = findViewById(R.id.radio_box_group_villain_position);
        villainsRadioBoxGroup.clearRadioBoxes();

        TextView spinner_villain_position_label = findViewById(R.id.spinner_villain_position_label);

        List<VillainPosition> villainPositions = options.getVillainPositions();

        if (villainPositions.isEmpty()) {
            PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");
            ArrayAdapter<String> unavailableAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"N/A"});
            unavailableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            radio_box_group_villain_container.setVisibility(View.GONE);
            spinner_villain_position_label.setTextAppearance(this, R.style.accentedLabel);

        } else {
            PreFlopPlusLogger.i("There are villains ... enabling");

            radio_box_group_villain_container.setVisibility(View.VISIBLE);

            for (final VillainPosition villainPosition : villainPositions) {
                boolean isSelected = state.getVillainPosition() == villainPosition;

                villainsRadioBoxGroup.addItem(
                        seatLabelService.getLabelFor(villainPosition.getSeatPosition(), state.getPlayersCount()),
                        isSelected,
                        new PreflopPlusRadioBoxSelectedListener() {
                            @Override
                            public boolean onEvent() {
                                PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
                                state.setVillainPosition(villainPosition);


                                refreshOptions();
                                reInitializeChart();
                                return true;
                            }
                        }
                );
            }

            spinner_villain_position_label.setTextAppearance(this, R.style.accentedLabel);
        }

    }

    /**
     * Rebuilds the hero radios from scratch, labelled the same way as the villains; a hero tap
     * stores the hero and calls only reInitializeChart, not refreshOptions.
     */
    private void initializeHero(AvailableOptions options) {
        PreflopPlusRadioBoxGroup heroRadioBoxGroup = findViewById(R.id.radio_box_group_hero_position);
        heroRadioBoxGroup.clearRadioBoxes();
        List<HeroPosition> heroPositions = options.getHeroPositions();
        for (final HeroPosition heroPosition : heroPositions) {
            boolean isSelected = state.getHeroPosition() == heroPosition;
            heroRadioBoxGroup.addItem(
                    seatLabelService.getLabelFor(heroPosition.getSeatPosition(), state.getPlayersCount()),
                    isSelected,
                    new PreflopPlusRadioBoxSelectedListener() {
                        @Override
                        public boolean onEvent() {
                            PreFlopPlusLogger.i("Selected HeroPosition [" + heroPosition + "]");
                            state.setHeroPosition(heroPosition);


                            reInitializeChart();
                            return true;
                        }
                    }
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nash_chart;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.shove_call_title;
    }

}
