/*
 * Drives PaywallHandler inside a Robolectric activity, with a listener that counts passes and
 * answers failures with a flag. License state is changed through a LicenseRegistry built on the
 * same activity, and each test expects the handler to see that change on its next call. A handler
 * ignores a call that comes within 500 ms of the previous one, so tests that call more than once
 * swap in a new handler between calls.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaywallHandlerTest {

    private Activity activity;
    private LicenseRegistry licenseRegistry;
    private PaywallHandler handler;
    /**
     * How many times a gate let the listener through; the tests assert on this count.
     */
    private int passed;
    /**
     * Returned from onFailedPaywall; when true, the listener takes the failure itself and no
     * upgrade dialog appears.
     */
    private boolean handleFailure;

    private final OnPaywallEventListener listener = new OnPaywallEventListener() {
        @Override
        public void onPassedPaywall() {
            passed++;
        }

        @Override
        public boolean onFailedPaywall() {
            return handleFailure;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        licenseRegistry = new LicenseRegistry(activity);
        handler = new PaywallHandler(activity);
    }

    /** A fresh handler has no 500 ms tap window running. */
    private void nextTap() {
        handler = new PaywallHandler(activity);
    }

    @Test
    public void upgradedUserPassesAndAFreeUserGetsTheUpgradeDialogLeadingToTheOffer() {
        handler.executeWithUpgrade(listener, "blurb", PaywallEventType.TALLY);
        assertEquals(0, passed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);

        // The learn-more button starts the offer screen and passes the event type's name as the
        // source screen.
        dialog.findViewById(R.id.dialog_upgrade_learn_more).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradePropositionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TALLY", started.getStringExtra("UpgradePropositionActivity.BUNDLE_KEY_SOURCE_SCREEN"));

        licenseRegistry.markLifetimePurchased();
        // Without a new handler, this call would fall in the 500 ms window of the first call and
        // be ignored, leaving passed at 0.
        nextTap();
        handler.executeWithUpgrade(listener, "blurb", PaywallEventType.TALLY);
        assertEquals(1, passed);
    }

    @Test
    public void aFailureTheListenerHandlesShowsNoDialog() {
        handleFailure = true;
        handler.executeWithUpgrade(listener, "blurb", PaywallEventType.TALLY);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, passed);
    }

    @Test
    public void installationTimeAndLockGatesOpenOnlyWithinAFreePeriodFromRemoteConfig() {
        handler.executeWithInstallationTimePaywall(listener, "blurb", PaywallEventType.REPORTS);
        nextTap();
        handler.executeWithIsLockedPaywall(listener, "blurb", PaywallEventType.REPORTS);
        assertEquals("both closed on a fresh install", 0, passed);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

        // With a free period of 7 days, a fresh install is inside it, so both gates now open and
        // passed goes from 0 to 2.
        licenseRegistry.setDefaultFreePeriodInDays(7);
        nextTap();
        handler.executeWithInstallationTimePaywall(listener, "blurb", PaywallEventType.REPORTS);
        nextTap();
        handler.executeWithIsLockedPaywall(listener, "blurb", PaywallEventType.REPORTS);
        assertEquals("both open within the free period", 2, passed);
    }

    @Test
    public void aSecondTapWithin500msIsIgnored() {
        licenseRegistry.markLifetimePurchased();
        handler.executeWithUpgrade(listener, "blurb", PaywallEventType.TALLY);
        // A different gate on the same handler is ignored too: the window belongs to the handler,
        // not to one gate, so passed stays 1 instead of 2.
        handler.executeWithIsLockedPaywall(listener, "blurb", PaywallEventType.TALLY);
        assertEquals(1, passed);
    }
}
