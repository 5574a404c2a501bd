package com.calnenia.preflopplus.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a BackgroundCommand on a worker thread, then hands its result to a ForegroundCommand on
 * the UI thread. The constructor only keeps the activity, so it may run as a field initializer.
 */
public class PreflopAsyncExecutor {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private final Activity activity;

    public PreflopAsyncExecutor(Activity activity) {
        this.activity = activity;
    }

    public <T> void execute(final BackgroundCommand<T> backgroundCommand, final ForegroundCommand<T> foregroundCommand) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                final T result = backgroundCommand.execute();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        foregroundCommand.execute(result);
                    }
                });
            }
        });
    }

    /**
     * Runs the command on the UI thread once the given milliseconds have passed.
     */
    public void executeAfter(long milliseconds, final ForegroundCommand<Void> foregroundCommand) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                foregroundCommand.execute(null);
            }
        }, milliseconds);
    }
}
