/*
 * Builds a title-less dialog whose only content is a bitmap of the chart's spot. The constructor
 * maps the NashChartState into a DataLookupKey and wraps it in a TrainingPuzzle with no hand, a
 * zero value and an empty list. That puzzle is rendered at 90% of the screen width, and the dialog
 * closes when the image is tapped.
 */
package com.calnenia.preflopplus.ui.nash;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;

import java.math.BigDecimal;
import java.util.Collections;

/**
 * Draws the chart's spot as a poker table: seats, stacks, blinds, antes and the action so far, with
 * the hero's cards face down because the chart covers every hand.
 */
public class ShowNashChartPokerGameTableDialog extends Dialog {

    public ShowNashChartPokerGameTableDialog(Activity activity, NashChartState state) {
        super(activity);
        // requestWindowFeature has to run before setContentView; Android throws if it is called
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DataLookupKey key = new DataLookupKey(state.getShoveOrCall(), state.getAnte(), state.getTableSize(), state.getHeroPosition(),
                state.getVillainPosition(), state.getEffectiveStacksize());
        // For a display 1080 pixels wide this gives 972 pixels; the cast truncates any fraction.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
        ImageView table = new ImageView(activity);
        table.setAdjustViewBounds(true);
        table.setImageBitmap(new GameTableRenderer(activity, width).renderGame(new TrainingPuzzle(key, null, BigDecimal.ZERO, Collections.emptyList())));
        table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(table);
    }
}
