package com.calnenia.preflopplus.ui.util;

/**
 * Work run on the UI thread with the result of the background work.
 */
public interface ProgressBarEnabledUiWork<T> {

    void doWorkInForeground(T result);
}
