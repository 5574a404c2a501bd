/*
 * Pairs the bitmap of an EV table with the seat boxes on it, so that a touch on the image can be
 * matched to a seat through GameSeatCoOrdinate.contains. Both references are stored as given.
 */
package com.calnenia.preflopplus.ui.renderer.ev;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;

import java.util.List;

/**
 * A rendered EV table and the seat boxes on it, hero last.
 */
public class EvGameTable {

    private final Bitmap gameTable;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public EvGameTable(Bitmap gameTable, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.gameTable = gameTable;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    public Bitmap getGameTable() {
        return gameTable;
    }

    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return seatCoOrdinates;
    }
}
