/*
 * Lets the user reorder hero-action overlays by dragging and choose the overlay transparency
 * percentage, storing both through RangeOverlayService. The overlays list loaded in onCreate holds
 * the order: after each drag it is reordered in place and the full hero-action order is saved.
 * itemArray wraps each overlay with its starting index as an id for the drag list adapter. The
 * seek bar snaps to multiples of 5 and stores the value on change and on release, and a reset
 * button restores default colors and closes the screen.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class RangeOverlaySelectionActivity extends AbstractPreFlopActivity {

    /**
     * Built in the field initializer, so it receives the activity before onCreate runs.
     */
    private final RangeOverlayService rangeOverlayService = new RangeOverlayService(this);

    /**
     * Each id is the overlay's position at load time and is not updated when items are dragged.
     */
    private ArrayList<Pair<Long, RangeOverlay>> itemArray;

    private DragListView dragListView;

    private List<RangeOverlay> overlays;

    private DiscreteSeekBar seekBar;

    /**
     * The percentage last read from or written to the service, used to skip repeated writes while
     * dragging.
     */
    private int overlayOpacitySelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overlays = rangeOverlayService.fetchRangeOverlays();

        dragListView = findViewById(R.id.drag_list_view);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // An item dropped where it started changes nothing, so nothing is saved.
                if (fromPosition == toPosition) {
                    return;
                }
                PreFlopPlusLogger.i("Moved hero action from position [" + fromPosition + "] to position [" + toPosition + "]");
                // Remove then insert mirrors the move: [A,B,C] from 0 to 2 becomes [B,C] and then
                // [B,C,A].
                RangeOverlay selected = overlays.remove(fromPosition);
                overlays.add(toPosition, selected);
                List<HeroAction> heroActions = new ArrayList<>();
                for (RangeOverlay rangeOverlay : overlays) {
                    heroActions.add(rangeOverlay.getHeroAction());
                }
                // The whole order is saved, not only the moved item, so the stored order always
                // matches the list.
                rangeOverlayService.saveHeroActions(heroActions);
            }
        });

        itemArray = new ArrayList<>();
        for (int i = 0; i < overlays.size(); i++) {
            RangeOverlay rangeOverlay = overlays.get(i);
            // The index cast to long is the id paired with the overlay.
            itemArray.add(new Pair<>((long) i, rangeOverlay));
        }

        dragListView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter itemAdapter = new ItemAdapter(itemArray, R.layout.list_item, R.id.image, false, rangeOverlayService, getResources().getColor(R.color.ranges_manage_hero_actions_circle_disabled), this);
        dragListView.setAdapter(itemAdapter, true);
        // Only vertical dragging is allowed.
        dragListView.setCanDragHorizontally(false);

        initializeOverlayOpacityPercentageSelector();
        initializeResetColorsButton();
    }

    private void initializeResetColorsButton() {
        findViewById(R.id.reset_default_colors_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(RangeOverlaySelectionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Reset all Hero Action colors back to default?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // After the reset the screen closes instead of redrawing its
                                // items.
                                rangeOverlayService.resetAllColorsToDefault();
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    private void initializeOverlayOpacityPercentageSelector() {
        // Reads the stored percentage first, so the seek bar below starts at the saved value.
        reRenderPercentageSelectionLabel();
        seekBar = findViewById(R.id.overlay_opacity_percentage_selector);
        // Shows the snapped value with a percent sign: a raw 37 becomes 35 and displays as "35%".
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return roundPercentageSelection(value);
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return String.valueOf(transform(value)) + "%";
            }

        });
        // Progress is set before the change listener is attached, so this initial value triggers
        // no write.
        seekBar.setProgress(overlayOpacitySelection);
        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
    }

    /**
     * Rereads the value from the service, so the label shows what the service returns after each
     * write.
     */
    private void reRenderPercentageSelectionLabel() {
        overlayOpacitySelection = rangeOverlayService.getOverlayAlpha();
        TextView percentageLabel = findViewById(R.id.overlay_opacity_percentage_selector_label);
        percentageLabel.setText(overlayOpacitySelection + "% OVERLAY TRANSPARENCY");
    }


    // Rounds down to a multiple of 5
    private int roundPercentageSelection(int value) {
        // Integer division truncates: 37 / 5 = 7, times 5 gives 35, and 4 gives 0.
        return (value / 5) * 5;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.range_overlay_selection_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the help item is handled here; any other item goes to the superclass.
        if (itemId == R.id.help) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle("What is this screen for?")
                    .setMessage("Enable/disable hero actions here. Once an action is enabled then you can add hand ranges for it. " +
                            "In addition you will be able to see these actions overlaid on other ranges to make comparing and updating ranges easier. The order of actions determine which one is on top when two ranges share the same cards.")
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.range_overlay_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_overlay_selection_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Only user moves are handled; changes made in code are ignored here.
            if (fromUser) {
                int currentPercentage = roundPercentageSelection(value);
                int previousPercentage = overlayOpacitySelection;
                // Moves that stay within one step of 5, such as 36 to 38 (both 35), cause no
                // write.
                if (currentPercentage != previousPercentage) {
                    PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + previousPercentage + "] ... updating now");
                    rangeOverlayService.setOverlayAlpha(currentPercentage);
                    overlayOpacitySelection = currentPercentage;
                    reRenderPercentageSelectionLabel();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // On release the rounded value is written even if unchanged, so the final position is
            // always stored.
            int roundedProgress = roundPercentageSelection(seekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + roundedProgress + "]");
            rangeOverlayService.setOverlayAlpha(roundedProgress);
            overlayOpacitySelection = roundedProgress;
            reRenderPercentageSelectionLabel();
        }
    }
}
