package com.calnenia.preflopplus.ui.renderer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A rendered pot-odds table and the seat boxes on it, hero last.
 */
public class PotOddsGameTable {

    private final Bitmap gameTable;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public PotOddsGameTable(Bitmap gameTable, List<GameSeatCoOrdinate> seatCoOrdinates) {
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
