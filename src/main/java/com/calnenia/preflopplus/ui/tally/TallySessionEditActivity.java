/*
 * Loads the tally position passed in the intent and lists every saved tally item, in stored order,
 * in a draggable list. Editing of each row is handed to TallyItemListAdapter. Dropping a row at a
 * new place rewrites the order of every item through saveOrder. The drag listener is set before
 * the adapter exists, but it reads the adapter only when a drag ends, after setup is done.
 */
package com.calnenia.preflopplus.ui.tally;

import android.os.Bundle;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits the tally of one seat: switch items on or off, correct their counts, and drag them into
 * the order the cards appear in.
 */
public class TallySessionEditActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra holding a serialized TallyPosition.
     */
    public static final String BUNDLE_KEY_TALLY_POSITION = "com.calnenia.preflopplus.ui.tally.TallySessionEditActivity.TallyPosition";

    private final TallyItemPositionService tallyItemPositionService = new TallyItemPositionService(this);
    private TallyPosition tallyPosition;
    private TallyItemListAdapter adapter;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves the position null, and init fails.
            tallyPosition = (TallyPosition) bundle.getSerializable(BUNDLE_KEY_TALLY_POSITION);
        }
        return tallyPosition != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tallyPosition == null) {
            return;
        }
        // Counts can be corrected only for items the licence unlocks.
        Set<TallyItem> unlocked = getLicenseRegistry().isInstallationTimeBasedUnlocked()
                ? new HashSet<>(Arrays.asList(TallyItem.values()))
                : new HashSet<>(TallyItem.ALWAYS_UNLOCKED_TALLY_ITEMS);

        // Each row pairs the item position's id with the item itself, which is the form the
        // adapter is given.
        ArrayList<Pair<Long, TallyItemPosition>> items = new ArrayList<>();
        for (TallyItemPosition itemPosition : tallyItemPositionService.getAllSorted()) {
            items.add(new Pair<>(itemPosition.getId(), itemPosition));
        }

        DragListView dragListView = findViewById(R.id.drag_list_view);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop on the starting row changes nothing, so no writes happen.
                if (fromPosition != toPosition) {
                    // The adapter's list is read after the move, so its indices reflect the new
                    // order.
                    saveOrder(adapter.getItemList());
                }
            }
        });
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the unlocked set, so it decides per row whether a count can be
        // corrected.
        adapter = new TallyItemListAdapter(items, R.id.tally_edit_position_row_handle, false, tallyItemPositionService, this,
                tallyPosition, new TallySessionService(this), unlocked);
        dragListView.setAdapter(adapter, true);
        // Rows can be dragged only vertically.
        dragListView.setCanDragHorizontally(false);
    }

    /**
     * Each item's order becomes its index in the list as it now stands.
     */
    private void saveOrder(List<Pair<Long, TallyItemPosition>> items) {
        // For example, dragging the third item to the top gives it order 0 and moves the former
        // first and second items to 1 and 2. Every item is written, including items that did not
        // move.
        for (int i = 0; i < items.size(); i++) {
            TallyItemPosition itemPosition = items.get(i).second;
            itemPosition.setOrder(i);
            tallyItemPositionService.update(itemPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_session_edit;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.tally_session_edit_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
