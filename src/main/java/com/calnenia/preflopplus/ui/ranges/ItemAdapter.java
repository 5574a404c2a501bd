/*
 * Adapter for a drag-sortable list of hero-action overlays, where each item pairs a stable id with
 * a RangeOverlay. Binding sets the label, the switch state and the circle tint. The switch enables
 * or disables the action through RangeOverlayService and repaints the circle. A tap on the circle
 * opens a palette dialog, and the chosen colour is saved through the same service. Colours are
 * read from the service, except right after a pick, when the chosen code is parsed directly.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Drag-reorderable rows of hero-action overlays: the action's label, its colour circle (grey while
 * the overlay is off; a tap picks a colour from the palette) and a switch that turns it on or off.
 */
class ItemAdapter extends DragItemAdapter<Pair<Long, RangeOverlay>, ItemAdapter.ViewHolder> {

    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    private final RangeOverlayService rangeOverlayService;
    private final int disabledCircleColor;
    private final Activity activity;

    ItemAdapter(ArrayList<Pair<Long, RangeOverlay>> list, int layoutId, int grabHandleId, boolean dragOnLongPress,
                RangeOverlayService rangeOverlayService, int disabledCircleColor, Activity activity) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.rangeOverlayService = rangeOverlayService;
        this.disabledCircleColor = disabledCircleColor;
        this.activity = activity;
        // setItemList hands the list to DragItemAdapter; the other methods read it back as
        // mItemList.
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's first value is the id the drag list uses to track a row while it moves, so it
        // must be unique per row.
        return mItemList.get(position).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final RangeOverlay overlay = mItemList.get(position).second;
        holder.label.setText(overlay.getHeroAction().getLabel());
        // A recycled holder still has the previous row's listener, so it is cleared before setChecked.
        holder.overlaySwitch.setOnCheckedChangeListener(null);
        holder.overlaySwitch.setChecked(overlay.isEnabled());
        paintCircle(holder, overlay.isEnabled(), rangeOverlayService.getColorFor(overlay.getHeroAction()));
        holder.overlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    rangeOverlayService.enableAction(overlay.getHeroAction());
                } else {
                    rangeOverlayService.disableAction(overlay.getHeroAction());
                }
                // The colour is read from the service again after the change, so the circle shows
                // whatever the service now holds for the action.
                paintCircle(holder, checked, rangeOverlayService.getColorFor(overlay.getHeroAction()));
            }
        });
        holder.circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two arrays are used side by side: entry which in the names array maps to
                // codes[which], so both arrays must have the same length and order.
                final String[] codes = activity.getResources().getStringArray(R.array.ranges_overlay_palette_codes);
                new AlertDialog.Builder(activity)
                        .setTitle(overlay.getHeroAction().getLabel())
                        .setItems(R.array.ranges_overlay_palette_names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rangeOverlayService.saveColorFor(overlay.getHeroAction(), codes[which]);
                                // The current switch state decides the tint. A colour picked for
                                // an overlay that is off is saved, but the circle stays in
                                // disabledCircleColor until the switch is turned on.
                                // Color.parseColor throws IllegalArgumentException for a code it
                                // cannot parse.
                                paintCircle(holder, holder.overlaySwitch.isChecked(), Color.parseColor(codes[which]));
                            }
                        })
                        .show();
            }
        });
    }

    private void paintCircle(ViewHolder holder, boolean enabled, int color) {
        // Example: a disabled overlay with a saved red is drawn in disabledCircleColor and turns
        // red again when switched on.
        holder.circle.setImageTintList(ColorStateList.valueOf(enabled ? color : disabledCircleColor));
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        final TextView label;
        final ImageView circle;
        final Switch overlaySwitch;

        ViewHolder(View itemView) {
            // grabHandleId and dragOnLongPress come from the adapter, so every row shares the same
            // drag handle and drag trigger.
            super(itemView, grabHandleId, dragOnLongPress);
            label = itemView.findViewById(R.id.list_item_text);
            circle = itemView.findViewById(R.id.list_item_color);
            overlaySwitch = itemView.findViewById(R.id.overlay_switch);
        }
    }
}
