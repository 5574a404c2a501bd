package com.calnenia.preflopplus.ui.views;

/**
 * Decides whether a radio box shows its icon (e.g. a lock).
 */
public interface PreflopPlusRadioBoxImageShownDecision {

    boolean shouldShowIcon();
}
