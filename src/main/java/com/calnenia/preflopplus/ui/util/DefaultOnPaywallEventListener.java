package com.calnenia.preflopplus.ui.util;

/**
 * A paywall listener that leaves a failure to PaywallHandler, which then shows the upgrade dialog.
 */
public abstract class DefaultOnPaywallEventListener implements OnPaywallEventListener {

    @Override
    public boolean onFailedPaywall() {
        return false;
    }
}
