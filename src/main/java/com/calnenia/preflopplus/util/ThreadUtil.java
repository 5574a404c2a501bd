package com.calnenia.preflopplus.util;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ThreadUtil {

    /**
     * Sleeps the current thread; an interruption ends the sleep early and is only logged.
     */
    public static void sleepFor(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            PreFlopPlusLogger.w("Sleep interrupted", e);
        }
    }
}
