package com.calnenia.preflopplus.util;

/**
 * Work that PreflopAsyncExecutor runs off the UI thread; its result goes to the ForegroundCommand.
 */
public interface BackgroundCommand<T> {

    T execute();
}
