/*
 * Runs a ResultFeedbackThread on a real Activity's views and stops it at once, checking that both
 * views end on the final numbers.
 */
package com.calnenia.preflopplus.ui.trainme;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stopping the rating count early (a tap on the result box, or Next) leaves the new rating shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultFeedbackThreadTest {

    @Test
    public void stopShowsTheNewRating() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView elo = new TextView(activity);
        TextView change = new TextView(activity);
        elo.setText("1000");
        // A rating of 1000 with a change of -15 should end at 1000 - 15 = 985, with the change
        // view reading "-15".
        ResultFeedbackThread thread = new ResultFeedbackThread(activity, 1000, -15, change, elo);
        thread.start();
        // A second stopSafely call on the same thread must not fail or change the outcome.
        thread.stopSafely();
        thread.stopSafely();
        thread.join();
        // The thread is joined first; draining the main looper then lets any text posted to the UI
        // thread land before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("985", elo.getText().toString());
        assertEquals("-15", change.getText().toString());
    }
}
