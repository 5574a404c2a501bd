/*
 * Keeps one range-training puzzle and its rendered table bitmap prepared ahead of time, so a
 * request can be answered without waiting. fetch hands out the prepared pair, or builds one on the
 * calling thread if none is ready. It then clears the pair and starts a background thread to
 * prepare the next one. fetch and doPreGeneration both synchronize on this instance, so fetch
 * waits for a background run in progress rather than seeing a puzzle without its bitmap.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.ui.renderer.RangeTrainingTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class RangeTrainingPreRenderingCacheGenerator {

    private RangeTrainingTableRenderer gameTableRenderer;

    private Bitmap gameTableBitmap;

    private RangeTrainingGenerationOption option;

    private RangeTrainingInitializer trainingInitializer;

    private RangeTrainingPuzzle nextPuzzle;

    public RangeTrainingPreRenderingCacheGenerator(Activity activity, int tableType, RangeTrainingGenerationOption option) {
        this.option = option;
        gameTableRenderer = new RangeTrainingTableRenderer(activity, tableType);
        trainingInitializer = new RangeTrainingInitializer(activity);
    }

    public synchronized RangeTrainingPreRenderingCache fetch() {
        if (nextPuzzle != null && gameTableBitmap != null) {
            PreFlopPlusLogger.i("Found a previously generated puzzle ... will be using this now. SUPER FAST DUDE!");
        } else {
            PreFlopPlusLogger.w("No previously generated puzzle available ... generating now in foreground");
            doPreGeneration();
        }
        RangeTrainingPreRenderingCache preRenderingCache = new  RangeTrainingPreRenderingCache(nextPuzzle, gameTableBitmap);
        // Clearing the fields stops a later fetch from handing out the same puzzle again before
        // the background run refills them.
        nextPuzzle = null;
        gameTableBitmap = null;
        startPreGenerationInBackground();
        return preRenderingCache;
    }

    private void startPreGenerationInBackground() {
        PreFlopPlusLogger.i("Pre Generating NEXT puzzle : START");
        // A new thread starts on every fetch; it blocks on this instance's lock until fetch
        // returns.
        new Thread() {
            @Override
            public void run() {
                doPreGeneration();
            }
        }.start();
    }

    private synchronized void doPreGeneration() {
        PreFlopPlusLogger.i("Pre Generating puzzle : START");
        // The puzzle is generated first because the renderer needs it to draw the table bitmap.
        RangeTrainingPuzzle puzzle = trainingInitializer.reInitialize(option);
        nextPuzzle = puzzle;
        gameTableBitmap = gameTableRenderer.renderGame(puzzle);
        PreFlopPlusLogger.i("Pre Generating puzzle : END");
    }

}
