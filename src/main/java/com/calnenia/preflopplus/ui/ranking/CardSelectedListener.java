package com.calnenia.preflopplus.ui.ranking;

/**
 * Told when a card slot becomes selected or unselected.
 */
public interface CardSelectedListener {

    void onSelected();

    void onUnselected();
}
