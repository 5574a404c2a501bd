/*
 * Turns a finger lift on the table image into a seat and, when that seat's player holds a
 * non-empty range, opens a range chart dialog. The title wording depends on whether that player is
 * the puzzle's hero. onTouch returns true for every event, so the whole gesture is consumed.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.trainme.GameTableTouch;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;

import java.text.MessageFormat;
import java.util.List;

/**
 * A tap on a seat of the pot odds table shows that player's range when the player holds a range
 * rather than known cards.
 */
public class PotOddsGameTableTouchedListener implements View.OnTouchListener {

    private final Activity activity;
    private final PotOddsPuzzle puzzle;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public PotOddsGameTableTouchedListener(Activity activity, PotOddsPuzzle puzzle, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.activity = activity;
        this.puzzle = puzzle;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Down and move events do nothing, but returning true on the down event is what lets the
        // later ACTION_UP reach this listener.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // A null seat means the tap missed every seat, so player stays null and no dialog opens.
        final GameSeatCoOrdinate seat = GameTableTouch.findTouchedSeat((ImageView) view, event, seatCoOrdinates);
        final PotOddsLivePlayer player = seat == null ? null : puzzle.getPlayerAt(seat.getSeatPosition());
        if (player != null && !player.getRange().isEmpty()) {
            // The check is by reference: only the very object getHero returns gets the hero title,
            // any other player gets the villain title.
            final int format = player == puzzle.getHero()
                    ? R.string.equity_calculator_training_range_hero_title_popup
                    : R.string.equity_calculator_training_range_villain_title_popup;
            // MessageFormat puts the range's label into the chosen string resource.
            final String title = MessageFormat.format(activity.getString(format), player.getRange().getLabel());
            new TrainingRangeChartDialog(activity, player.getRange().getRangeOfNashHands(), title).show();
        }
        return true;
    }
}
