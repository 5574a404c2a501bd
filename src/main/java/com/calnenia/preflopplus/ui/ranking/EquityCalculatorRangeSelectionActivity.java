/*
 * Lets the user build a set of preflop hands on a 13-column hand chart, using three swipeable
 * pages: a percentage slider, saved ranges and seat-based built-in ranges. The chosen hands live
 * in the static selectedHands set, which other screens can hand in through setSelectedHands and
 * which onDestroy sets to null. The slider asks the current top or bottom generator for a
 * percentage of hands ranked by raw equity and stores them in matchingNashHands, a preview drawn
 * as an overlay. The add and remove buttons merge that preview into or out of the selection. Saved
 * ranges load on a background task, and picking one opens a detail screen whose result replaces
 * the selection. Every change ends in refreshChart, which regenerates the preview and repaints
 * every cell.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeGenerator;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeSelectedOptions;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeSeatPosition;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopBottomHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.ranges.DisplayableRange;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.snackbar.Snackbar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EquityCalculatorRangeSelectionActivity extends AbstractPreFlopActivity {

    /**
     * Request code that onActivityResult matches to recognise the result of the saved-range detail
     * screen opened from the saved ranges page.
     */
    public static final int MY_RANGES_RANGE_SELECT_REQUEST_CODE = 72;
    /**
     * Zero percent, the reset value for the slider; while topRankSelection is 0,
     * toggleAddRemoveButton disables the add and remove buttons.
     */
    public static final int DEFAULT_PERCENTAGE_SELECTION = 0;

    private DiscreteSeekBar seekBar;
    private HandRankingModel handRankingModel;
    /**
     * Either the top or the bottom generator; toggleGenerator swaps between the two.
     */
    private PreflopHandRankingMatchGenerator generator;
    private View equity_calculator_range_selection_button_add;
    private View equity_calculator_range_selection_button_remove;

    /**
     * Slider percentage passed to the generator, normally rounded down to a multiple of 5 by
     * roundPercentageSelection.
     */
    private int topRankSelection;

    private BuiltInRangeGenerator builtInRangeGenerator;

    // Shared selection, cleared to null when the activity is destroyed
    private static Set<NashHand> selectedHands = new HashSet<NashHand>();
    /**
     * Stores the given set itself rather than a copy, so the clear, add and remove calls made here
     * change the caller's set object too.
     */
    public static void setSelectedHands(Set<NashHand> fromHands) {
        selectedHands = fromHands;
    }
    /**
     * While the set is null, performFirstInit returns false.
     */
    public static void nullSelectedHands() {
        selectedHands = null;
    }

    /**
     * Hands matched by the current slider position; renderFullColorChart draws them as an overlay,
     * and the add and remove buttons apply exactly this set.
     */
    private Set<NashHand> matchingNashHands;
    private final PreflopAsyncExecutor preflopAsyncExecutor;

    private AppCompatButton toggleButton;

    private ViewPager pager;

    private View sliderView;
    private View myRangesView;
    private View builtInRangesView;

    private RangeService rangeService;

    /**
     * Starts with raw equity ranking and the top generator, so the toggle button first shows the
     * top generator's label.
     */
    public EquityCalculatorRangeSelectionActivity() {
        this.handRankingModel = HandRankingModel.RAW_EQUITY;
        this.generator = new PreflopTopHandRankingMatchGenerator();
        builtInRangeGenerator = new BuiltInRangeGenerator();
        preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before initializeMyRangesView queues the background load that calls
        // getAllRanges.
        rangeService = new RangeService(this);

        pager = (ViewPager) findViewById(R.id.equity_calculator_range_selection_pager);

        // Keys are the page positions the adapter looks up: 0 is the slider, 1 the saved ranges
        // and 2 the built-in ranges.
        Map<Integer, View> views = new HashMap<Integer, View>();

        sliderView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_slider_view, null);
        views.put(Integer.valueOf(0), sliderView);

        myRangesView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_my_ranges_view, null);
        views.put(Integer.valueOf(1), myRangesView);

        builtInRangesView = getLayoutInflater().inflate(R.layout.equity_calculator_range_selection_builtin_ranges_view, null);
        views.put(Integer.valueOf(2), builtInRangesView);

        EquityCalculatorRangeSelectionViewPagerAdapter pagerAdapter = new EquityCalculatorRangeSelectionViewPagerAdapter(views);
        pager.setAdapter(pagerAdapter);

        // A limit above the three pages keeps every page attached, so no page is detached and
        // re-added while swiping.
        pager.setOffscreenPageLimit(10);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);

        indicator.setRadius(getResources().getDimension(R.dimen.equity_calculator_complex_range_selection_circle_indicator_radius));
        indicator.setFillColor(getResources().getColor(R.color.secondary));
        indicator.setStrokeColor(Color.WHITE);
        indicator.setStrokeWidth(0f);
        indicator.setPageColor(getResources().getColor(R.color.text_inverted_hint));

        indicator.setViewPager(pager);
        pagerAdapter.notifyDataSetChanged();

        // The seek bar must be found before the init calls below, because the toggle, clear and
        // percentage code all read or reset it.
        seekBar = (DiscreteSeekBar) sliderView.findViewById(R.id.equity_calculator_percentage_selector);

        // Order matters: the add and remove init calls store the button fields that
        // initializeTopPercentageSelection then enables or disables through toggleAddRemoveButton.
        initializeMyRangesView();
        initializeBuiltInRangesButton();
        initializeClearButton();
        initializeRemoveButton();
        initializeAddButton();
        initializeTopPercentageSelection();
        initializePercentToggle();

        refreshChart();
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the saved-range request code is handled; a null or empty range
        // leaves the current selection as it was.
        if (MY_RANGES_RANGE_SELECT_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // The key is the same literal used when the detail screen was started for this range.
            Set<NashHand> selectedRange = (Set<NashHand>) data.getSerializableExtra("EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE");
            if (selectedRange != null && !selectedRange.isEmpty()) {
                // Clears and refills the shared set in place instead of assigning a new set, so
                // the reference given through setSelectedHands stays in use.
                selectedHands.clear();
                selectedHands.addAll(selectedRange);
                // Resets the slider to 0 so the old preview overlay is not kept after the
                // selection is replaced.
                resetPercentageRangeSelector();
                refreshChart();
                Snackbar.make(myRangesView, "Replaced current selection with your selected range.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches every saved range through the background command, then, in the foreground command,
     * builds one row per range in the saved ranges page.
     */
    private void initializeMyRangesView() {
        preflopAsyncExecutor.execute(new BackgroundCommand<List<Range>>() {
            @Override
            public List<Range> execute() {
                return rangeService.getAllRanges();
            }
        }, new ForegroundCommand<List<Range>>() {
            @Override
            public void execute(List<Range> ranges) {
                ViewGroup contentView = (ViewGroup) myRangesView.findViewById(R.id.equity_calculator_range_select_my_ranges_view_content);
                // Drops any existing rows first, so a repeated load does not duplicate them.
                contentView.removeAllViews();

                List<DisplayableRange> displayableRanges = new ArrayList<DisplayableRange>();
                for (final Range range : ranges) {
                    // Sort keys put user ranges first, then premium ones, then built-in ones, and
                    // any other type last at 100.
                    int sortOrder;
                    switch (range.getRangeType()) {
                        case USER:
                            sortOrder = 1;
                            break;
                        case PREMIUM:
                            sortOrder = 2;
                            break;
                        case BUILT_IN:
                            sortOrder = 3;
                            break;
                        default:
                            sortOrder = 100;
                    }

                    // Each row's listener opens the detail screen for its own range, and its
                    // result returns to onActivityResult under request code 72.
                    displayableRanges.add(new DisplayableRange(range, new PreflopGeneralListener() {
                        @Override
                        public void onEvent() {
                            Intent intent = new Intent(EquityCalculatorRangeSelectionActivity.this, EquityCalculatorRangeSelectionShowActivity.class);
                            intent.putExtra("EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE", range);
                            startActivityForResult(intent, MY_RANGES_RANGE_SELECT_REQUEST_CODE);
                        }
                    }, sortOrder, R.layout.equity_calculator_my_ranges_row));
                }

                // Collections.sort is stable, so ranges with the same type keep the order returned
                // by getAllRanges.
                Collections.sort(displayableRanges, new Comparator<DisplayableRange>() {
                    @Override
                    public int compare(DisplayableRange r1, DisplayableRange r2) {
                        return Integer.valueOf(r1.getSortOrder()).compareTo(Integer.valueOf(r2.getSortOrder()));
                    }
                });

                for (int i = 0; i < displayableRanges.size(); i++) {
                    final DisplayableRange displayableRange = displayableRanges.get(i);

                    // Each row is inflated without a parent and then added to the content view, so
                    // it takes the container's layout.
                    ViewGroup currentParent = (ViewGroup) getLayoutInflater().inflate(R.layout.equity_calculator_my_ranges_row, null);
                    contentView.addView(currentParent);

                    ImageView myRangesCellIcon = (ImageView) currentParent.findViewById(R.id.my_ranges_cell_icon);
                    myRangesCellIcon.setImageTintList(getResources().getColorStateList(displayableRange.getRangeType().getTintColorId()));
                    myRangesCellIcon.setImageResource(displayableRange.getRangeType().getImageResourceId());

                    TextView rangeTitle = (TextView) currentParent.findViewById(R.id.my_ranges_cell_title);
                    rangeTitle.setText(displayableRange.getName());

                    View selectButton = currentParent.findViewById(R.id.equity_calculator_my_ranges_select_button);
                    selectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayableRange.getClickedListener().onEvent();
                        }
                    });
                }
            }
        });
    }

    /**
     * The button label always reflects the current generator, set here and again after every
     * toggle.
     */
    private void initializePercentToggle() {
        toggleButton = (AppCompatButton) sliderView.findViewById(R.id.equity_calculator_range_selection_button_toggle_top_bottom_percent);
        toggleButton.setText(generator.getLabel());
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleGenerator();
                // Switching direction resets the percentage to 0, so a value picked for the top
                // hands is not reused for the bottom hands; topRankSelection is set directly
                // rather than through the seek bar listener.
                seekBar.setProgress(DEFAULT_PERCENTAGE_SELECTION);
                topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
                toggleAddRemoveButton();
                refreshChart();
            }
        });
    }

    /**
     * Any generator that is not the top one is replaced by the top one, so repeated clicks
     * alternate between the two.
     */
    private void toggleGenerator() {
        if (generator instanceof PreflopTopHandRankingMatchGenerator) {
            generator = new PreflopBottomHandRankingMatchGenerator();
        } else {
            generator = new PreflopTopHandRankingMatchGenerator();
        }
        toggleButton.setText(generator.getLabel());
    }

    /**
     * Clears the shared static selection when the screen is destroyed, so a later instance's
     * performFirstInit returns false unless setSelectedHands runs first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        nullSelectedHands();
    }

    /**
     * Regenerates the preview from the current generator, ranking model and percentage, then
     * repaints all cells, which also re-reads selectedHands.
     */
    private void refreshChart() {
        matchingNashHands = generator.generateHandsFor(handRankingModel, topRankSelection);
        renderFullColorChart(matchingNashHands);
    }

    /**
     * One listener serves the clear buttons on both the slider page and the built-in page; the
     * dialog asks for confirmation, and the negative button just dismisses it.
     */
    private void initializeClearButton() {
        View.OnClickListener clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(EquityCalculatorRangeSelectionActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(R.string.equity_calculator_range_selection_clear_confirmation_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                clearEverything();
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        };

        sliderView.findViewById(R.id.equity_calculator_range_selection_button_clear).setOnClickListener(clearListener);
        builtInRangesView.findViewById(R.id.equity_calculator_range_selection_button_builtin_clear).setOnClickListener(clearListener);
    }

    /**
     * Empties the shared selection in place and puts the slider back to 0, which also disables the
     * add and remove buttons.
     */
    private void clearEverything() {
        selectedHands.clear();
        seekBar.setProgress(DEFAULT_PERCENTAGE_SELECTION);
        topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
        toggleAddRemoveButton();
        refreshChart();
    }

    /**
     * Callers run refreshChart right after this, which replaces the emptied preview with a freshly
     * generated one for 0 percent.
     */
    private void resetPercentageRangeSelector() {
        matchingNashHands = new HashSet<NashHand>();
        topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
        seekBar.setProgress(DEFAULT_PERCENTAGE_SELECTION);
        toggleAddRemoveButton();
    }

    /**
     * Adds the current preview to the selection as a union; for example, with the slider at 10
     * percent those hands join the selection and the slider returns to 0.
     */
    private void initializeAddButton() {
        equity_calculator_range_selection_button_add = sliderView.findViewById(R.id.equity_calculator_range_selection_button_add);
        equity_calculator_range_selection_button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedHands.addAll(matchingNashHands);
                resetPercentageRangeSelector();
                refreshChart();
            }
        });
    }

    /**
     * Removes the preview hands from the selection; hands in the preview that were not selected
     * are ignored by removeAll.
     */
    private void initializeRemoveButton() {
        equity_calculator_range_selection_button_remove = sliderView.findViewById(R.id.equity_calculator_range_selection_button_remove);
        equity_calculator_range_selection_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedHands.removeAll(matchingNashHands);
                resetPercentageRangeSelector();
                refreshChart();
            }
        });
    }

    /**
     * Wires six seat buttons whose dialogs replace the selection, and one built-in ranges button
     * whose dialog adds to it.
     */
    private void initializeBuiltInRangesButton() {
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_ep, ComplexRangeSeatPosition.EP);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_mp, ComplexRangeSeatPosition.MP);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_co, ComplexRangeSeatPosition.CO);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_btn, ComplexRangeSeatPosition.BTN);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_bb, ComplexRangeSeatPosition.BB);
        initializeSeatRange(R.id.equity_calculator_range_selection_button_complex_ranges_sb, ComplexRangeSeatPosition.SB);

        builtInRangesView.findViewById(R.id.equity_calculator_range_selection_button_builtin_ranges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new options object on each click means earlier dialog choices are not carried
                // over; the listener reads the same instance the dialog was given.
                final BuiltInRangeSelectedOptions options = new BuiltInRangeSelectedOptions();
                BuiltInRangesSelectionDialog dialog = new BuiltInRangesSelectionDialog(
                        EquityCalculatorRangeSelectionActivity.this,
                        options,
                        new PreflopGeneralListener() {
                            @Override
                            public void onEvent() {
                                // The generated hands are added to the existing selection rather
                                // than replacing it, and the slider is left as it was.
                                Set<NashHand> matchingHands = builtInRangeGenerator.generateFor(options);
                                selectedHands.addAll(matchingHands);
                                refreshChart();
                            }
                        }
                );
                dialog.show();
            }
        });
    }

    /**
     * The seat's range list is computed once at setup and reused on every click; the button label
     * is the enum name plus " RANGES", for example "BTN RANGES".
     */
    private void initializeSeatRange(final int buttonId, ComplexRangeSeatPosition seatPosition) {
        final List<ComplexRangeType> ranges = ComplexRangeType.rangesForSeat(seatPosition);
        AppCompatButton facingComplexHandsBtn = (AppCompatButton) builtInRangesView.findViewById(buttonId);
        facingComplexHandsBtn.setText(seatPosition.name() + " RANGES");
        facingComplexHandsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ComplexRangesSelectionDialog(EquityCalculatorRangeSelectionActivity.this,
                        ranges,
                        new ComplexRangesSelectionDialog.ComplexRangeSelectedListener() {
                            @Override
                            public void onEvent(Set<NashHand> selectedHandsToReplaceCurrentRange) {
                                // A seat range replaces the whole selection, clearing the set in
                                // place before adding the chosen hands.
                                selectedHands.clear();
                                selectedHands.addAll(selectedHandsToReplaceCurrentRange);
                                refreshChart();
                            }
                        }).show();
            }
        });
    }

    /**
     * Walks NashHand.values() in declaration order and maps each index onto a 13-column grid: row
     * is index / 13 and cell is index % 13, so index 14 lands in row 1, cell 1.
     */
    private void renderFullColorChart(Set<NashHand> matchingNashHands) {

        NashHand[] values = NashHand.values();
        int colIndex = 0;
        ViewGroup chartRow = null;
        for (final NashHand nashHand : values) {
            int cellIndex = colIndex % 13;
            int rowIndex = colIndex / 13;

            // The row view is looked up only at the first cell of each row and reused for the next
            // twelve cells.
            if (cellIndex == 0) {
                chartRow = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(rowIndex).intValue());
            }

            ViewGroup cell = (ViewGroup) chartRow.findViewById(NashChartActivity.ROW_CELL_IDS.get(cellIndex).intValue());

            View containerView = cell.findViewById(R.id.nash_chart_cell_container);
            // The click listener is set again on every repaint; a click toggles the hand in the
            // shared selection and repaints the chart.
            containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (selectedHands.contains(nashHand)) {
                        selectedHands.remove(nashHand);
                    } else {
                        selectedHands.add(nashHand);
                    }
                    refreshChart();
                }
            });

            View backgroundBox = cell.findViewById(R.id.nash_chart_cell_background);
            View backgroundOverlay = cell.findViewById(R.id.nash_chart_cell_overlay);
            TextView cellText = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
            cellText.setText(nashHand.toLabel());

            // Selection takes priority over hand type; otherwise the colour comes from the enum
            // name, where names ending in o are offsuit, s suited, and anything else uses the
            // pocket pair colour.
            int color;
            if (selectedHands.contains(nashHand)) {
                color = getResources().getColor(R.color.equity_calculator_range_selection_cell_selected);
            } else if (isOffSuit(nashHand)) {
                color = getResources().getColor(R.color.equity_calculator_range_selection_cell_offsuit);
            } else if (isSuited(nashHand)) {
                color = getResources().getColor(R.color.equity_calculator_range_selection_cell_suited);
            } else {
                color = getResources().getColor(R.color.equity_calculator_range_selection_cell_pocketpairs);
            }

            // The overlay follows the preview separately from the background colour, so a cell can
            // show both selected and matched.
            if (matchingNashHands.contains(nashHand)) {
                backgroundOverlay.setVisibility(View.VISIBLE);
            } else {
                backgroundOverlay.setVisibility(View.GONE);
            }
            backgroundBox.setBackgroundColor(color);

            colIndex++;
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Returns false once nullSelectedHands has run and setSelectedHands has not set a new set.
     */
    @Override
    protected boolean performFirstInit() {
        return selectedHands != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_range_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_range_selection_title;
    }

    /**
     * Tests the enum constant's name, not its display label.
     */
    private boolean isOffSuit(NashHand hand) {
        return hand.name().endsWith("o");
    }

    private boolean isSuited(NashHand hand) {
        return hand.name().endsWith("s");
    }

    /**
     * Takes the seek bar's starting progress as it is, without rounding, then installs a
     * transformer whose shown value is rounded down, so progress 37 displays as 35%.
     */
    private void initializeTopPercentageSelection() {
        topRankSelection = seekBar.getProgress();
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return roundPercentageSelection(value);
            }
            @Override
            public String transformToString(int value) {
                return String.valueOf(transform(value)) + "%";
            }
            @Override
            public boolean useStringTransform() {
                return true;
            }
        });

        // Enables or disables add and remove to match the starting value before the listener is
        // attached.
        toggleAddRemoveButton();

        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
    }

    private void toggleAddRemoveButton() {
        if (topRankSelection > 0) {
            equity_calculator_range_selection_button_add.setEnabled(true);
            equity_calculator_range_selection_button_remove.setEnabled(true);
        } else {
            equity_calculator_range_selection_button_add.setEnabled(false);
            equity_calculator_range_selection_button_remove.setEnabled(false);
        }
    }

    /**
     * Integer division truncates, so the value is rounded down to a multiple of 5: 37 gives 35 and
     * 4 gives 0.
     */
    private int roundPercentageSelection(int value) {
        int roundedValue = value / 5;
        return roundedValue * 5;
    }

    /**
     * Updates the chart while dragging only when the rounded value moves to a new multiple of 5,
     * and again on release.
     */
    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Changes not made by the user are ignored here; code that calls setProgress sets
            // topRankSelection itself.
            if (fromUser) {
                int currentPercentage = roundPercentageSelection(value);
                // Moving from 36 to 39 keeps the rounded value at 35, so nothing is regenerated
                // until the drag reaches 40.
                if (currentPercentage != topRankSelection) {
                    PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + topRankSelection + "] ... updating now");

                    topRankSelection = currentPercentage;
                    toggleAddRemoveButton();
                    refreshChart();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // On release the rounded value is always applied and the chart repainted, even when it
            // matches the last value from the drag.
            int currentPercentage = roundPercentageSelection(seekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + currentPercentage + "]");
            topRankSelection = currentPercentage;
            toggleAddRemoveButton();
            refreshChart();
        }
    }
}
