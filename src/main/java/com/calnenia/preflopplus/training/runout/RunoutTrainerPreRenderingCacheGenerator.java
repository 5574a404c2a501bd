/*
 * Prefetches one runout puzzle on a background thread. fetch takes the ready puzzle, or generates
 * one on the caller's thread, and then startNext launches a worker unless paused, a puzzle is
 * already waiting or a worker is still running. The worker stores its result under this object's
 * lock. pause only stops new workers from starting; a running one still finishes and fills
 * nextPuzzle.
 */
package com.calnenia.preflopplus.training.runout;

import android.app.Activity;

/**
 * Keeps one runout puzzle generated ahead in the background while the screen is resumed.
 */
public class RunoutTrainerPreRenderingCacheGenerator {

    private final RunoutPuzzleGenerator generator;
    private final RunoutPuzzleGenerationOption option;
    private RunoutPuzzle nextPuzzle;
    private Thread worker;
    private boolean paused;

    public RunoutTrainerPreRenderingCacheGenerator(Activity activity, RunoutPuzzleGenerationOption option) {
        this.generator = new RunoutPuzzleGenerator(activity);
        this.option = option;
    }

    /**
     * Blocking: the puzzle generated ahead, else a new one; then the next one is started.
     */
    public RunoutPuzzle fetch() {
        RunoutPuzzle puzzle;
        synchronized (this) {
            puzzle = nextPuzzle;
            nextPuzzle = null;
        }
        // While the worker is still running this generates a second puzzle in parallel instead of
        // waiting; the worker's puzzle is kept for the next fetch.
        if (puzzle == null) {
            puzzle = generator.createNewPuzzle(option);
        }
        startNext();
        return puzzle;
    }

    public synchronized void resume() {
        paused = false;
        startNext();
    }

    public synchronized void pause() {
        paused = true;
    }

    private synchronized void startNext() {
        // Checked under the lock, so two callers cannot both start a worker.
        if (paused || nextPuzzle != null || (worker != null && worker.isAlive())) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                RunoutPuzzle puzzle = generator.createNewPuzzle(option);
                synchronized (RunoutTrainerPreRenderingCacheGenerator.this) {
                    nextPuzzle = puzzle;
                }
            }
        });
        worker.start();
    }
}
