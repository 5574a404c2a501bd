package com.calnenia.preflopplus.util.io;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtility {

    /**
     * Closes the stream if it is not null. A failure to close is logged, not thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            PreFlopPlusLogger.w("Failed to close " + closeable, e);
        }
    }
}
