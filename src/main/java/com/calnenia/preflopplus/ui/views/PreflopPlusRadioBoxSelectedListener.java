package com.calnenia.preflopplus.ui.views;

/**
 * Told when a radio box is chosen. Returning false vetoes the selection.
 */
public interface PreflopPlusRadioBoxSelectedListener {

    boolean onEvent();
}
