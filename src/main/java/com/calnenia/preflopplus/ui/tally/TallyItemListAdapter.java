/*
 * Binds a drag-reorderable list of tally items for one seat's TallyPosition, with one row for each
 * (id, TallyItemPosition) pair. Each row shows the item's label and its current count, read from
 * the TallyPosition that every row shares. Its switch toggles the item's enabled flag and saves it
 * at once through TallyItemPositionService. Its add and remove buttons change the shared counts
 * and save the whole TallyPosition through TallySessionService. Only items in the unlocked set get
 * working, visible buttons. Because holders are recycled, each bind resets every listener and
 * style it touches, so nothing is left over from the row the holder showed before.
 */
package com.calnenia.preflopplus.ui.tally;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.Set;

public class TallyItemListAdapter extends DragItemAdapter<Pair<Long, TallyItemPosition>, TallyItemListAdapter.ViewHolder> {

    private final int mLayoutId;
    private final int mGrabHandleId;
    private final boolean mDragOnLongPress;
    /**
     * The same list is handed to setItemList in the constructor, so this field and the base
     * adapter's item list refer to one list object.
     */
    private final ArrayList<Pair<Long, TallyItemPosition>> list;
    private final TallyItemPositionService tallyItemPositionService;
    private Context context;
    /**
     * Holds the counts for every row. A button press in any row changes this one object, and that
     * row then saves it.
     */
    private TallyPosition tallyPosition;
    private TallySessionService tallySessionService;
    /**
     * Only items in this set get active add and remove buttons. The others have them hidden and
     * without listeners.
     */
    private Set<TallyItem> unlockedTallyItems;

    public TallyItemListAdapter(ArrayList<Pair<Long, TallyItemPosition>> list, int grabHandleId, boolean dragOnLongPress, TallyItemPositionService tallyItemPositionService, Context context, TallyPosition tallyPosition, TallySessionService tallySessionService, Set<TallyItem> unlockedTallyItems) {
        super();
        this.list = list;
        this.tallyPosition = tallyPosition;
        this.tallySessionService = tallySessionService;
        this.unlockedTallyItems = unlockedTallyItems;
        // The row layout is fixed here rather than taken as a parameter.
        mLayoutId = R.layout.tally_position_list_item;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        this.tallyItemPositionService = tallyItemPositionService;
        this.context = context;
        setItemList(list);
    }

    /**
     * The Long in each pair is the row's stable id, so two pairs with the same Long would give two
     * rows the same id.
     */
    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final TallyItemPosition tallyItemPosition = mItemList.get(position).second;
        ((TextView) holder.labelView).setText(tallyItemPosition.getTallyItem().getLabel());
        // The tag is the whole (id, position) pair, so code holding only the row view can recover
        // which item it shows.
        holder.itemView.setTag(mItemList.get(position));
        // Styles and button states follow the stored enabled flag. The switch listener below
        // applies the same styles when the flag changes, so the two branches must stay in step.
        if (tallyItemPosition.isEnabled()) {
            holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_on);
            holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_on);
        } else {
            holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_off);
            holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_off);
        }
        holder.addButton.setEnabled(tallyItemPosition.isEnabled());
        holder.removeButton.setEnabled(tallyItemPosition.isEnabled());
        // The old listener is cleared before setChecked. A recycled holder's listener is still
        // bound to its previous item, and setChecked would otherwise fire it and save the wrong
        // item's enabled flag.
        holder.overlay_switch.setOnCheckedChangeListener(null);
        holder.overlay_switch.setChecked(tallyItemPosition.isEnabled());
        holder.overlay_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag changes on the shared object and is saved at once, so later binds and
                // other screens see the new value.
                tallyItemPosition.setEnabled(isChecked);
                tallyItemPositionService.update(tallyItemPosition);
                if (isChecked) {
                    holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_on);
                    holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_on);
                    holder.addButton.setEnabled(true);
                    holder.removeButton.setEnabled(true);
                } else {
                    holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_off);
                    holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_off);
                    holder.addButton.setEnabled(false);
                    holder.removeButton.setEnabled(false);
                }
            }
        });

        // The count comes from the shared TallyPosition, not the row's TallyItemPosition, so every
        // row reads counts from one place.
        long currentCount = tallyPosition.get(tallyItemPosition.getTallyItem());
        holder.rowCounter.setText(String.valueOf(currentCount));
        // The lock check is per item. Unlocked rows get live buttons, and locked rows get their
        // buttons cleared and made fully transparent.
        if (unlockedTallyItems.contains(tallyItemPosition.getTallyItem())) {
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long current = tallyPosition.get(tallyItemPosition.getTallyItem());
                    // The count is only decremented while it is above zero, so it never goes
                    // negative. At 0 nothing is changed or saved, and the label is simply
                    // rewritten with 0.
                    if (current > 0) {
                        current = tallyPosition.decrement(tallyItemPosition.getTallyItem());
                        tallySessionService.update(tallyPosition);

                    }
                    holder.rowCounter.setText(String.valueOf(current));
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // increment returns the new count, which is shown directly without reading it
                    // back.
                    long current = tallyPosition.increment(tallyItemPosition.getTallyItem());
                    tallySessionService.update(tallyPosition);
                    holder.rowCounter.setText(String.valueOf(current));
                }
            });
            holder.addButton.setAlpha(1f);
            holder.removeButton.setAlpha(1f);
        } else {
            // The listeners must be removed here. A holder recycled from an unlocked row would
            // otherwise keep buttons that still change counts for that row's item.
            holder.addButton.setOnClickListener(null);
            holder.removeButton.setOnClickListener(null);
            holder.addButton.setAlpha(0f);
            holder.removeButton.setAlpha(0f);
        }

    }

    /**
     * Looks up the row's subviews once, and passes the grab handle id and the long-press flag to
     * the drag base holder.
     */
    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView labelView;
        public View item_layout;
        public Switch overlay_switch;
        public TextView rowCounter;
        public View removeButton;
        public View addButton;

        public ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            labelView = itemView.findViewById(R.id.list_item_text);
            item_layout = itemView.findViewById(R.id.item_layout);
            overlay_switch = itemView.findViewById(R.id.overlay_switch);
            rowCounter = itemView.findViewById(R.id.tally_edit_position_row_counter);
            removeButton = itemView.findViewById(R.id.ic_edit_tally_remove_button);
            addButton = itemView.findViewById(R.id.ic_edit_tally_add_button);
        }

        /**
         * Does nothing on a plain tap, so only the switch and buttons in the row react.
         */
        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returns true, reporting the long click as handled.
            return true;
        }
    }
}
