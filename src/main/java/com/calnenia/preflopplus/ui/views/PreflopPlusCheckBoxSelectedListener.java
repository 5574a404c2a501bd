package com.calnenia.preflopplus.ui.views;

/**
 * Told when a box of a PreflopPlusCheckBoxGroup is checked or unchecked.
 */
public interface PreflopPlusCheckBoxSelectedListener {

    boolean onEvent();
}
