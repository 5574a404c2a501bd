/*
 * Opens a range chart when the villain's seat is tapped on the EV trainer's table image. Each
 * finger lift is matched against the seat coordinates. Only a hit on the puzzle villain's seat
 * builds a title from the spot type's label and the villain's range label, and shows that range's
 * hands in a TrainingRangeChartDialog.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.ev.EvLiveVillain;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.trainme.GameTableTouch;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;

import java.text.MessageFormat;
import java.util.List;

/**
 * A tap on the villain's seat of the EV table shows the villain's range, titled with the kind of
 * EV question asked.
 */
public class EvTrainerGameTableTouchedListener implements View.OnTouchListener {

    private final Activity activity;
    private final EvPuzzle puzzle;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;
    private final EvPuzzleGenerationOptionSpot spotType;

    public EvTrainerGameTableTouchedListener(Activity activity, EvPuzzle puzzle, List<GameSeatCoOrdinate> seatCoOrdinates,
                                             EvPuzzleGenerationOptionSpot spotType) {
        this.activity = activity;
        this.puzzle = puzzle;
        this.seatCoOrdinates = seatCoOrdinates;
        this.spotType = spotType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed, ACTION_DOWN included; on Android a touch listener that returns
        // false for the down event gets no later events of that gesture, so the lift would never
        // arrive here.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // The cast needs this listener to be set on an ImageView. A null seat means no seat
        // coordinate matched the tap, and the check below then does nothing.
        final GameSeatCoOrdinate seat = GameTableTouch.findTouchedSeat((ImageView) view, event, seatCoOrdinates);
        final EvLiveVillain villain = puzzle.getVillain();
        if (seat != null && seat.getSeatPosition() == villain.getSeatPosition()) {
            // For example, a spot label "Call" gives a title of "Call: " followed by the popup
            // string, whose placeholder is filled with the villain's range label.
            final String title = spotType.getLabel() + ": " + MessageFormat.format(
                    activity.getString(R.string.equity_calculator_training_range_villain_title_popup), villain.getRange().getLabel());
            new TrainingRangeChartDialog(activity, villain.getRange().getRangeOfNashHands(), title).show();
        }
        return true;
    }
}
