package com.calnenia.preflopplus.ui.util;

/**
 * Told the outcome of a paywall check by PaywallHandler.
 */
public interface OnPaywallEventListener {

    void onPassedPaywall();

    /**
     * Returns true when the listener handled the failure itself, so no upgrade dialog is shown.
     */
    boolean onFailedPaywall();
}
