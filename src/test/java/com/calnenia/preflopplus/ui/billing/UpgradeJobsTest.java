/*
 * Robolectric tests that drive the upgrade flow through real activities. Each test starts from the
 * launcher menu through UserRoute, then reaches the paywall dialog or the offer screen. It then
 * checks which activity starts next and what the licence registry reports. Setup clears the
 * billing test store and backdates installation by ten days, so a test starts unpaid unless it
 * seeds the store itself before launching; teardown clears the store again. The helpers chain
 * menu, then live poker, then the reports tap, and return the dialog for the caller to press.
 */
package com.calnenia.preflopplus.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.menu.ParentLivePokerActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.util.TimeUtil;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.MessageFormat;

/**
 * The upgrade as a user meets it: a paywall gate and its dialog, the offer screen against the
 * billing stand-in (nothing completes unpaid), the licence a paid store grants on refresh, and
 * the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    /**
     * Each test reads and writes licence state through this registry on the application context.
     * Setup writes the installation time and the trial flag here before any activity is launched.
     */
    private final LicenseRegistry license = new LicenseRegistry(RuntimeEnvironment.getApplication());

    @Before
    public void tenDaysInUnpaid() {
        // The store is cleared before the licence refresh is allowed, so a purchase left over from
        // an earlier test cannot be granted again.
        BillingTestStore.clear();
        UserRoute.letTheLicenceRefresh();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // ten days in: the menu shows the upgrade card, the loyalty discount is not due; the weekly trial offer already seen
        license.setTimeOfInstallation(System.currentTimeMillis() - TimeUtil.ONE_DAY * 10);
        // Marking the free trial as shown keeps that offer from appearing, so the paywall and menu
        // show the plain upgrade paths.
        license.freeTrialShown();
    }

    @After
    public void clearStore() throws InterruptedException {
        // This runs even when a test fails, so the purchase seeded in the paid test cannot reach
        // the next test.
        BillingTestStore.clear();
        UserRoute.letTheMenuThreadsEnd();
    }

    @Test
    public void paywallGateShowsTheDialogThatLeadsToTheOffer() {
        ParentLivePokerActivity live = livePoker();
        // The first dialog checks cancelling: it must close and start nothing. A second tap is
        // then needed to reach the learn-more path.
        Dialog dialog = tapReports(live);
        assertEquals(live.getString(R.string.dialog_upgrade_custom_blurb_reports),
                ((TextView) dialog.findViewById(R.id.dialog_upgrade_blurb)).getText().toString());
        dialog.findViewById(R.id.dialog_upgrade_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Shadows.shadowOf(live).getNextStartedActivity());

        dialog = tapReports(live);
        dialog.findViewById(R.id.dialog_upgrade_learn_more).performClick();
        UpgradePropositionActivity offer = UserRoute.follow(live, UpgradePropositionActivity.class);
        // At ten days in, the standard plans are visible and the heavy-discount explanation stays
        // hidden.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.upgrade_screen_options_box_standard_upgrades_container).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container).getVisibility());
    }

    @Test
    public void unpaidPurchaseCompletesNothing() {
        MenuActivity menu = UserRoute.startFromLauncher();
        // The menu card's text is built the same way the app formats it, with the app name in the
        // blurb, so tapping by text finds the card.
        UserRoute.tapText(menu, MessageFormat.format(menu.getString(R.string.menu_upgrade_popup_blurb), menu.getString(R.string.app_name)));
        UpgradePropositionActivity offer = UserRoute.follow(menu, UpgradePropositionActivity.class);
        // Each of the three plan boxes is selected and then continued. Idling the main looper runs
        // any posted billing callbacks, and the check that no activity starts must hold for every
        // plan.
        for (int box : new int[]{R.id.upgrade_screen_options_box_lifetime, R.id.upgrade_screen_options_box_monthly, R.id.upgrade_screen_options_box_annual}) {
            UserRoute.tap(offer, box);
            UserRoute.tap(offer, R.id.upgrade_proposition_button_continue);
            ShadowLooper.idleMainLooper();
            assertNull(Shadows.shadowOf(offer).getNextStartedActivity());
        }
        // The offer screen stays open after all three failed attempts, and the registry still
        // reports no upgrade.
        assertFalse(offer.isFinishing());
        assertTrue(license.isNotUpgraded());

        UserRoute.tap(offer, R.id.upgrade_ask_questions);
        // The inner intent is taken from EXTRA_INTENT, as a chooser carries it. Its text includes
        // the day count, and "d: 10" matches the ten days set in setup.
        Intent mail = Shadows.shadowOf(offer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("d: 10"));
        // Closing finishes the offer without opening anything else.
        UserRoute.tap(offer, R.id.upgrade_proposition_close);
        assertTrue(offer.isFinishing());
        assertNull(Shadows.shadowOf(offer).getNextStartedActivity());
    }

    @Test
    public void paidStoreUnlocksOnTheNextRefreshAndRevokesWhenGone() {
        // The lifetime product is owned before the launch, so the refresh at startup already sees
        // it.
        BillingTestStore.own(BillingClient.ProductType.INAPP, RuntimeEnvironment.getApplication().getString(R.string.sku_lifetime));
        MenuActivity menu = UserRoute.startFromLauncher();
        assertTrue(license.isUpgraded());
        String screen = UserRoute.screenText(menu);
        // The screen text is passed as the failure message so a wrong menu can be read in the
        // report.
        assertFalse(screen, screen.contains(MessageFormat.format(menu.getString(R.string.menu_upgrade_popup_blurb), menu.getString(R.string.app_name))));
        assertFalse(((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_upgrade_proposition).isVisible());
        ParentLivePokerActivity live = livePokerFrom(menu);
        UserRoute.tapText(live, live.getString(R.string.menu_reports));
        // With the licence granted, the reports tap goes straight to the reports screen instead of
        // opening the upgrade dialog.
        UserRoute.follow(live, ParentReportsActivity.class);
        Shadows.shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        ProfileActivity profile = UserRoute.follow(menu, ProfileActivity.class);
        assertTrue(UserRoute.screenText(profile).contains(profile.getString(R.string.profile_upgraded)));

        // Order matters here: empty the store, allow a refresh, then relaunch. Only the new launch
        // sees the empty store and revokes the licence.
        BillingTestStore.clear();
        UserRoute.letTheLicenceRefresh();
        UserRoute.startFromLauncher();
        assertTrue(license.isNotUpgraded());
    }

    @Test
    public void hiddenUnlockShowsTheSuccessScreenButGrantsNothing() {
        ParentLivePokerActivity live = livePoker();
        tapReports(live).findViewById(R.id.dialog_upgrade_learn_more).performClick();
        UpgradePropositionActivity offer = UserRoute.follow(live, UpgradePropositionActivity.class);
        // Thirty taps on the hidden layer are enough here to finish the offer and open the success
        // screen. The last assertion shows the registry is still not upgraded.
        for (int tap = 0; tap < 30; tap++) {
            UserRoute.tap(offer, R.id.upgrade_proposition_hidden_unlock_layer);
        }
        assertTrue(offer.isFinishing());
        UpgradeSuccessfulActivity success = UserRoute.follow(offer, UpgradeSuccessfulActivity.class);
        UserRoute.tap(success, R.id.upgrade_successful_done);
        assertTrue(success.isFinishing());
        assertTrue(license.isNotUpgraded());
    }

    @Test
    public void loyaltyDiscountOfferCountsDownItsRound() {
        // Twenty days and five hours puts the installation into the loyalty-discount period that
        // ten days did not reach. The five extra hours set how far the day's countdown has run.
        license.setTimeOfInstallation(System.currentTimeMillis() - TimeUtil.ONE_DAY * 20 - TimeUtil.ONE_HOUR * 5);
        ParentLivePokerActivity live = livePoker();
        tapReports(live).findViewById(R.id.dialog_upgrade_learn_more).performClick();
        UpgradePropositionActivity offer = UserRoute.follow(live, UpgradePropositionActivity.class);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container).getVisibility());
        // In the discount state the pager is hidden and the discount box and timer take its place.
        assertEquals(View.GONE, offer.findViewById(R.id.upgrade_proposition_view_pager).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.upgrade_screen_heavy_discount_timer_container).getVisibility());
        // Ten rounds of a 50 ms sleep followed by idling the main looper give the timer's posted
        // updates about half a second of real time to fill in the text.
        for (int wait = 0; wait < 10; wait++) {
            sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 5 hours into the day's round: 18 hours and some minutes remain
        String timer = ((TextView) offer.findViewById(R.id.discount_timer)).getText().toString();
        assertTrue(timer, timer.startsWith("18:"));
        // Continuing the discounted offer still starts nothing while the store holds no purchase.
        UserRoute.tap(offer, R.id.upgrade_proposition_button_continue);
        assertNull(Shadows.shadowOf(offer).getNextStartedActivity());
    }

    private static ParentLivePokerActivity livePoker() {
        return livePokerFrom(UserRoute.startFromLauncher());
    }

    private static ParentLivePokerActivity livePokerFrom(MenuActivity menu) {
        // The live-poker entry is found by its menu label, and the started activity is then
        // followed.
        UserRoute.tapText(menu, menu.getString(R.string.menu_poker_live));
        return UserRoute.follow(menu, ParentLivePokerActivity.class);
    }

    private static Dialog tapReports(Activity live) {
        sleep(600); // the paywall ignores a second tap within 500 ms
        UserRoute.tapText(live, live.getString(R.string.menu_reports));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking isShowing keeps the test from picking up the dismissed dialog left by an
        // earlier tap, because getLatestDialog returns the most recently created one.
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * The interrupt flag is restored instead of being swallowed, so a cancelled test thread still
     * sees it.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
