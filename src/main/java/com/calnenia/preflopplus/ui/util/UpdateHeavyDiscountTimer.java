/*
 * Background thread that refreshes a discount countdown label about five times a second until
 * stopSafely is called. Each tick posts the update to the UI thread, since the TextView may only
 * be touched there, and then sleeps 200 ms on this thread.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.widget.TextView;

import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateHeavyDiscountTimer extends Thread {

    private final HeavyDiscountStatus heavyDiscountStatus;
    private final TextView discount_timer;

    private AtomicBoolean running = new AtomicBoolean(true);
    private Activity activity;

    public UpdateHeavyDiscountTimer(Activity activity, HeavyDiscountStatus heavyDiscountStatus, TextView discount_timer) {
        this.activity = activity;
        this.heavyDiscountStatus = heavyDiscountStatus;
        this.discount_timer = discount_timer;
    }

    /**
     * Only clears the flag. The loop notices it after the current sleep, so one more update may
     * still be posted after this returns.
     */
    public synchronized void stopSafely() {
        running.set(false);
    }

    @Override
    public void run() {
        while (running.get()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        long now = System.currentTimeMillis();
                        // Remaining time is counted from when the status was fetched. If it
                        // reported 3,600,000 ms left and was queried 60,000 ms ago, the label
                        // shows 3,540,000 ms.
                        long elapsedTimeSinceFirstQueried = now - heavyDiscountStatus.getTimeQueried().getTime();
                        long millisRemaining = heavyDiscountStatus.getMillisRemaining() - elapsedTimeSinceFirstQueried;
                        discount_timer.setText(PreflopFormatter.formatHoursTimer(millisRemaining));
                    } catch (Exception e) {
                        PreFlopPlusLogger.e("Failure to update timer", e);
                    }

                }
            });
            ThreadUtil.sleepFor(200);
        }
        PreFlopPlusLogger.d("Heavy discount timer stopped");
    }
}
