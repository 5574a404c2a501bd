/*
 * Holds a ranges puzzle and the Bitmap drawn for it. Both are final and set once in the
 * constructor.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;

/**
 * A generated ranges puzzle together with its rendered table.
 */
public class RangeTrainingPreRenderingCache {

    private final RangeTrainingPuzzle puzzle;
    /**
     * The Bitmap is held by reference and not copied.
     */
    private final Bitmap gameTableBitmap;

    public RangeTrainingPreRenderingCache(RangeTrainingPuzzle puzzle, Bitmap gameTableBitmap) {
        this.puzzle = puzzle;
        this.gameTableBitmap = gameTableBitmap;
    }

    public RangeTrainingPuzzle getPuzzle() {
        return puzzle;
    }

    public Bitmap getGameTableBitmap() {
        return gameTableBitmap;
    }
}
