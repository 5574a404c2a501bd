package com.calnenia.preflopplus.ui.trainme.potodds;

import android.app.Activity;

import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTableRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Keeps one pot odds puzzle and both its table images ready ahead of time, so most fetches return
 * without generating.
 */
public class PotOddsPreRenderingCacheGenerator {

    private final PotOddsGeneratorOption option;
    private final PotOddsTrainingInitializer trainingInitializer;
    private final PotOddsGameTableRenderer rendererWithStats;
    private final PotOddsGameTableRenderer rendererWithoutStats;

    /**
     * Guards next: a background run and a foreground fetch never generate at the same time.
     */
    private final Object lock = new Object();

    private PotOddsPreRenderingCache next;

    public PotOddsPreRenderingCacheGenerator(Activity activity, int widthPixels, PotOddsGeneratorOption option) {
        this.option = option;
        trainingInitializer = new PotOddsTrainingInitializer(activity);
        rendererWithStats = new PotOddsGameTableRenderer(activity, widthPixels, PotOddsGeneratorOptionAdditionalStats.SHOW);
        rendererWithoutStats = new PotOddsGameTableRenderer(activity, widthPixels, PotOddsGeneratorOptionAdditionalStats.HIDE);
    }

    /**
     * Takes the ready puzzle, or generates one on the caller's thread when none is ready, then starts
     * preparing the following one in the background.
     */
    public synchronized PotOddsPreRenderingCache fetch() {
        PotOddsPreRenderingCache cache;
        synchronized (lock) {
            if (next == null) {
                PreFlopPlusLogger.w("No previously generated pot odds puzzle available ... generating now in foreground");
                next = generate(true);
            }
            cache = next;
            next = null;
        }
        new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (next == null) {
                        next = generate(false);
                    }
                }
            }
        }.start();
        return cache;
    }

    private PotOddsPreRenderingCache generate(boolean inForeground) {
        PotOddsPuzzle puzzle = trainingInitializer.createNewPuzzle(option, inForeground);
        return new PotOddsPreRenderingCache(puzzle, rendererWithStats.render(puzzle), rendererWithoutStats.render(puzzle));
    }
}
