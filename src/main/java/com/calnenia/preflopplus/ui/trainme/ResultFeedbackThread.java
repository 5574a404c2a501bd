package com.calnenia.preflopplus.ui.trainme;

import android.app.Activity;
import android.widget.TextView;

/**
 * Counts the shown rating from its old value to the new one, one point per step, after an answer.
 * The change label shows the signed change. Once stopped, the thread ends quietly with the final
 * values shown.
 */
public class ResultFeedbackThread extends Thread {

    /**
     * The count takes about this long whatever the size of the change.
     */
    private static final long DURATION_MS = 1000;
    private static final long MIN_STEP_MS = 10;

    private final Activity activity;
    private final int startElo;
    private final long eloChange;
    private final TextView eloChangeView;
    private final TextView eloView;

    private volatile boolean stopped;

    public ResultFeedbackThread(Activity activity, int startElo, long eloChange, TextView eloChangeView, TextView eloView) {
        this.activity = activity;
        this.startElo = startElo;
        this.eloChange = eloChange;
        this.eloChangeView = eloChangeView;
        this.eloView = eloView;
    }

    @Override
    public void run() {
        show(eloChangeView, (eloChange > 0 ? "+" : "") + eloChange);
        final long steps = Math.abs(eloChange);
        final long stepMs = steps == 0 ? 0 : Math.max(MIN_STEP_MS, DURATION_MS / steps);
        final long direction = Long.signum(eloChange);
        for (long step = 1; step <= steps && !stopped; step++) {
            try {
                Thread.sleep(stepMs);
            } catch (InterruptedException e) {
                break;
            }
            if (!stopped) {
                show(eloView, String.valueOf(startElo + direction * step));
            }
        }
        showFinal();
    }

    /**
     * Ends the count at once and shows the new rating. Calling it again does nothing more.
     */
    public void stopSafely() {
        if (stopped) {
            return;
        }
        stopped = true;
        interrupt();
        showFinal();
    }

    private void showFinal() {
        show(eloView, String.valueOf(startElo + eloChange));
    }

    private void show(final TextView view, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
