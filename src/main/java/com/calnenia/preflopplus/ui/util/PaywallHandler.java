/*
 * Gates a user action behind one of five checks: full upgrade, poker-session unlock,
 * installation-time unlock, a locked flag, or the range creation limit. Every public method runs
 * the same order: drop repeated taps, run its check, then call onPassedPaywall or hand the failure
 * to onFailedPaywall. When the listener does not claim the failure, an UpgradeDialog is shown
 * instead. All five methods share one debounce timestamp, so a tap on any gated action blocks the
 * others for the next half second.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.ranges.RangePaywallHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PaywallHandler {

    private final Activity activity;
    private final LicenseRegistry licenseRegistry;

    /**
     * Holds the time in milliseconds of the last accepted call. It starts at 0, so the first call
     * is never treated as a duplicate.
     */
    private long timeSinceLastTapped = 0L;

    public PaywallHandler(Activity activity) {
        this.activity = activity;
        this.licenseRegistry = new LicenseRegistry(activity);
    }

    public void executeWithUpgrade(OnPaywallEventListener upgradeEventListener, String dialogBlurb, PaywallEventType eventType) {
        // Ignored calls do not update the timestamp, so the window counts from the last accepted
        // call. For example, after an accepted call at 1000 ms, a call at 1500 ms is dropped and
        // one at 1501 ms runs.
        if (isDuplicate()) {
            return;
        } else {
            timeSinceLastTapped = System.currentTimeMillis();
        }
        if (licenseRegistry.isUpgraded()) {
            upgradeEventListener.onPassedPaywall();
        } else {
            // A true return means the listener dealt with the failure itself. False asks this
            // handler to show the upgrade dialog with the caller's blurb.
            if (upgradeEventListener.onFailedPaywall()) {
                // As requested by upgrade event listener - the failure was handled
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                // Otherwise the upgrade popup is shown
                final Activity context = activity;
                UpgradeDialog upgradeDialog = new UpgradeDialog(context, dialogBlurb, eventType);
                upgradeDialog.show();
            }
        }
    }

    /**
     * Unlike executeWithUpgrade, the dialog text here is always the sessions-limit string, not a
     * caller-supplied blurb.
     */
    public void executeWithPokerSessionPaywall(OnPaywallEventListener upgradeEventListener, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        } else {
            timeSinceLastTapped = System.currentTimeMillis();
        }
        if (licenseRegistry.isPokerSessionUnlocked()) {
            upgradeEventListener.onPassedPaywall();
        } else {
            if (upgradeEventListener.onFailedPaywall()) {
                // As requested by upgrade event listener - the failure was handled
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                // Otherwise the upgrade popup is shown
                final Activity context = activity;
                UpgradeDialog upgradeDialog = new UpgradeDialog(context,
                        context.getString(R.string.dialog_upgrade_custom_blurb_sessions_limit),
                        eventType);
                upgradeDialog.show();
            }
        }
    }

    public void executeWithInstallationTimePaywall(OnPaywallEventListener upgradeEventListener, String dialogBlurb, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        } else {
            timeSinceLastTapped = System.currentTimeMillis();
        }
        if (licenseRegistry.isInstallationTimeBasedUnlocked()) {
            upgradeEventListener.onPassedPaywall();
        } else {
            if (upgradeEventListener.onFailedPaywall()) {
                // As requested by upgrade event listener - the failure was handled
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                // Otherwise the upgrade popup is shown
                final Activity context = activity;
                UpgradeDialog upgradeDialog = new UpgradeDialog(context, dialogBlurb, eventType);
                upgradeDialog.show();
            }
        }
    }

    /**
     * The condition is inverted compared with the other methods: isLocked being true is the
     * failure branch, and false passes.
     */
    public void executeWithIsLockedPaywall(OnPaywallEventListener listener, String dialogBlurb, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        } else {
            timeSinceLastTapped = System.currentTimeMillis();
        }
        if(licenseRegistry.isLocked()) {
            if (listener.onFailedPaywall()) {
                // As requested by upgrade event listener - the failure was handled
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                // Otherwise the upgrade popup is shown
                UpgradeDialog upgradeDialog = new UpgradeDialog(activity, dialogBlurb, eventType);
                upgradeDialog.show();
            }
        } else {
            listener.onPassedPaywall();
        }
    }

    public void executeWithRangesPaywall(OnPaywallEventListener upgradeEventListener, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        } else {
            timeSinceLastTapped = System.currentTimeMillis();
        }
        // A new RangePaywallHandler is created on every call, so the current range count is
        // checked each time.
        boolean isAllowedToSave = new RangePaywallHandler(activity).isAllowedToCreate();
        if (isAllowedToSave) {
            upgradeEventListener.onPassedPaywall();
        } else {
            if (upgradeEventListener.onFailedPaywall()) {
                // As requested by upgrade event listener - the failure was handled - no need to show popup here
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                // Otherwise the upgrade popup is shown
                final Activity context = activity;
                UpgradeDialog upgradeDialog = new UpgradeDialog(context,
                        context.getString(R.string.ranges_cannot_add),
                        eventType);
                upgradeDialog.show();
            }
        }
    }

    /**
     * The 500 ms window is inclusive: a gap of exactly 500 ms still counts as a duplicate.
     */
    private boolean isDuplicate() {
        return (System.currentTimeMillis() - timeSinceLastTapped) <= 500L;
    }

}
