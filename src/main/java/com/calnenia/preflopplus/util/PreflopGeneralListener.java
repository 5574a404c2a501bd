package com.calnenia.preflopplus.util;

/**
 * Told that something has happened; the event carries no data.
 */
public interface PreflopGeneralListener {

    void onEvent();
}
