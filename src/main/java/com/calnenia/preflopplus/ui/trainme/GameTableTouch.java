package com.calnenia.preflopplus.ui.trainme;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;

import java.util.List;

/**
 * Finds the seat under a touch on a rendered table image.
 */
public final class GameTableTouch {

    private GameTableTouch() {
    }

    /**
     * Maps the touch from view to bitmap pixels through the image's scaling, then returns the seat
     * whose box holds it, or null.
     */
    public static GameSeatCoOrdinate findTouchedSeat(ImageView view, MotionEvent event, List<GameSeatCoOrdinate> seatCoOrdinates) {
        final Matrix inverse = new Matrix();
        view.getImageMatrix().invert(inverse);
        final float[] point = {event.getX() - view.getPaddingLeft(), event.getY() - view.getPaddingTop()};
        inverse.mapPoints(point);
        for (GameSeatCoOrdinate seat : seatCoOrdinates) {
            if (seat.contains((int) point[0], (int) point[1])) {
                return seat;
            }
        }
        return null;
    }
}
