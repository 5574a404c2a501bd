package com.calnenia.preflopplus.util;

/**
 * Work that PreflopAsyncExecutor runs on the UI thread, given the background result.
 */
public interface ForegroundCommand<T> {

    void execute(T result);
}
