package com.calnenia.preflopplus.ui.util;

/**
 * Work run on a background thread while the loading overlay shows.
 */
public interface ProgressBarEnabledBackgroundWork<T> {

    T doWorkInBackground();
}
