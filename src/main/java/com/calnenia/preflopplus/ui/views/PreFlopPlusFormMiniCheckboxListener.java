package com.calnenia.preflopplus.ui.views;

/**
 * Told when a mini checkbox changes state.
 */
public interface PreFlopPlusFormMiniCheckboxListener {

    void onChecked();

    void onUnchecked();
}
