/*
 * Robolectric tests of the main menu as a user meets it: its cards and the hubs behind them, the
 * drawer, the featured slider, the upgrade and discount banner, the free trial, the rating prompt,
 * the cross-promotion cards, and the promo screens opened by the logo and by a notification. Time
 * since installation is faked by installedAgo, which writes an install time into LicenseRegistry
 * before the menu launches. Each test starts from @Before state: the static slide-in timestamp is
 * zeroed, the licence may refresh, and notification permission is granted. After each test, the
 * menu's threads are allowed to end. next flushes the main looper and then pulls the next started
 * intent, and waitBriefly mixes looper idling with short real sleeps so that work running off the
 * main thread can post its results back.
 */
package com.calnenia.preflopplus.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ParentPokerMathsActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.billing.freetrial.FreeTrialActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuItem;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuManager;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuRepository;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.pokerdb.NewPokerDbTournamentActivity;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.rating.SuggestRateApplicationDialog;
import com.calnenia.preflopplus.ui.settings.SettingsActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.StartTrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;
import com.google.android.material.navigation.NavigationView;
import com.wunderlist.slidinglayer.SlidingLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.MessageFormat;

/**
 * The main menu as a user meets it: its cards, the drawer, the featured tool, the upgrade, trial,
 * rating and cross-promotion prompts that depend on the time since installation, and the hubs.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * The application context is used to create the registries, so tests can read and write the
     * same stored state the screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // This static value can carry over from an earlier test; zeroing it keeps the featured
        // slider from being held back by a slide-in recorded before.
        ReflectionHelpers.setStaticField(FeaturedMenuManager.class, "timeOfLastSlideInInMilliseconds", 0L);
        UserRoute.letTheLicenceRefresh();
        // With the permission already granted, the menu does not ask for it on launch;
        // eachCardOpensItsScreen denies it on purpose to see the request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void letTheSliderThreadEnd() throws InterruptedException {
        UserRoute.letTheMenuThreadsEnd();
    }

    @Test
    public void eachCardOpensItsScreen() {
        // Overrides the grant made in @Before, so this launch has to ask for notification
        // permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MenuActivity menu = UserRoute.startFromLauncher();
        assertEquals(28327, Shadows.shadowOf(menu).getLastRequestedPermission().requestCode);
        open(menu, R.string.menu_nash_shove_and_call, NashChartActivity.class);
        ParentTrainingActivity training = open(menu, R.string.menu_train_me, ParentTrainingActivity.class);
        // trainers and starts are parallel arrays: tapping trainers[i] must start starts[i].
        int[] trainers = {R.id.parent_training_train_me, R.id.parent_training_equity, R.id.parent_training_pot_odds, R.id.parent_training_ranges,
                R.id.parent_training_runout, R.id.parent_training_combinatorics, R.id.parent_training_ev};
        Class<?>[] starts = {StartTrainMeActivity.class, StartEquityCalculatorTrainingActivity.class, StartPotOddsTrainingActivity.class,
                StartRangesTrainingActivity.class, StartRunoutTrainingActivity.class, StartCombinatoricsTrainingActivity.class, StartEvTrainingActivity.class};
        for (int index = 0; index < trainers.length; index++) {
            UserRoute.tap(training, trainers[index]);
            // Only the started intent is checked here, so each trainer's start screen is never
            // created and the hub stays in front for the next tap.
            assertEquals(starts[index].getName(), next(training).getComponent().getClassName());
        }
        open(menu, R.string.menu_my_ranges, MyRangesActivity.class);
        ParentPokerMathsActivity maths = open(menu, R.string.menu_poker_maths, ParentPokerMathsActivity.class);
        // assertStarts compares only the target class of the intent the hub started.
        assertStarts(maths, R.string.equity_calculator_title, EquityCalculatorActivity.class);
        assertStarts(maths, R.string.menu_combinatorics, CombinatoricsActivity.class);
        assertStarts(maths, R.string.menu_preflop_hand_ranking, PreflopHandRankingActivity.class);
        ParentLivePokerActivity live = open(menu, R.string.menu_poker_live, ParentLivePokerActivity.class);
        assertStarts(live, R.string.menu_bankroll, BankrollActivity.class);
        assertStarts(live, R.string.menu_tally, TallyMainActivity.class);
        // a fresh unpaid user meets the upgrade dialog on Reports
        UserRoute.tapText(live, live.getString(R.string.menu_reports));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // no upgrade or rate card on the day of installation
        String screen = UserRoute.screenText(menu);
        assertFalse(screen, screen.contains(menu.getString(R.string.menu_rate_us)));
        assertFalse(screen, screen.contains(format(menu, R.string.menu_upgrade_popup_blurb)));
    }

    @Test
    public void drawerAndProfileItemOpenTheirScreens() {
        MenuActivity menu = UserRoute.startFromLauncher();
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: each drawer item must be visible and open the
        // screen at the same index.
        int[] items = {R.id.menu_bankroll, R.id.menu_combinatorics, R.id.menu_hand_ev_ranking, R.id.menu_my_ranges,
                R.id.menu_preflop_hand_ranking, R.id.menu_preflop_tv, R.id.menu_shove_and_call,
                R.id.menu_settings, R.id.menu_tally, R.id.menu_upgrade_proposition, R.id.menu_train_me};
        Class<?>[] screens = {BankrollActivity.class, CombinatoricsActivity.class, EquityCalculatorActivity.class, MyRangesActivity.class,
                PreflopHandRankingActivity.class, PreflopTvActivity.class, NashChartActivity.class,
                SettingsActivity.class, TallyMainActivity.class, UpgradePropositionActivity.class, ParentTrainingActivity.class};
        for (int index = 0; index < items.length; index++) {
            assertTrue(drawer.getMenu().findItem(items[index]).isVisible());
            drawer.getMenu().performIdentifierAction(items[index], 0);
            assertEquals(screens[index].getName(), next(menu).getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.menu_reports, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        drawer.getMenu().performIdentifierAction(R.id.menu_rate_us, 0);
        // Rate us opens the store page through a market URI built from this package's name, and
        // that tap alone marks the app as rated.
        assertEquals("market://details?id=" + app.getPackageName(), next(menu).getDataString());
        assertTrue(new RatingsRegistry(app).hasRated());
        drawer.getMenu().performIdentifierAction(R.id.menu_share_app, 0);
        // Share goes through a chooser, whose EXTRA_INTENT holds the actual share intent carrying
        // the store link in its text.
        Intent share = next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        // Tapping the drawer header and the toolbar profile action both lead to ProfileActivity.
        drawer.getHeaderView(0).performClick();
        UserRoute.follow(menu, ProfileActivity.class);
        Shadows.shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        ProfileActivity profile = UserRoute.follow(menu, ProfileActivity.class);
        String screen = UserRoute.screenText(profile);
        assertTrue(screen, screen.contains(profile.getString(R.string.profile_not_upgraded)));
        // With no installedAgo call, the profile reports 0 days installed and no upgrade.
        assertTrue(screen, screen.contains(MessageFormat.format(profile.getString(R.string.profile_days_installed), 0)));
    }

    @Test
    public void featuredToolSlidesInFromTheSecondDayAndOpens() {
        // On the first day the slider stays closed, even after waiting long enough for it to slide
        // in.
        MenuActivity firstDay = UserRoute.startFromLauncher();
        waitForSlider(firstDay);
        assertTrue(((SlidingLayer) firstDay.findViewById(R.id.feature_screen_slider)).isClosed());

        installedAgo(TimeUtil.ONE_DAY * 2);
        MenuActivity menu = UserRoute.startFromLauncher();
        SlidingLayer slider = menu.findViewById(R.id.feature_screen_slider);
        waitForSlider(menu);
        assertTrue(slider.isOpened());
        // The featured item is read from the same repository the menu uses, so the test follows
        // whichever tool is featured that day.
        FeaturedMenuItem item = new FeaturedMenuRepository(menu).getFeaturedMenuItem();
        assertEquals(menu.getString(item.getTitleResourceId()), text(menu, R.id.menu_featured_screen_title));
        // Tapping the featured card closes the slider and opens the item's screen.
        UserRoute.tap(menu, R.id.menu_featured_screen_today_container);
        assertTrue(slider.isClosed());
        Activity featured = UserRoute.follow(menu, item.getActivityClazz().asSubclass(Activity.class));
        assertNotNull(featured);
        // Once the slider is closed, an open button stays visible, and tapping it slides the card
        // back in.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_featured_screen_today_open_button_container).getVisibility());
        UserRoute.tap(menu, R.id.menu_featured_screen_today_open_button_container);
        assertTrue(slider.isOpened());
    }

    @Test
    public void upgradeCardAndDiscountBannerLeadToTheOffer() {
        // Two days after install, the upgrade card appears as a menu card whose blurb opens the
        // upgrade offer.
        installedAgo(TimeUtil.ONE_DAY * 2);
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, format(menu, R.string.menu_upgrade_popup_blurb));
        UserRoute.follow(menu, UpgradePropositionActivity.class);

        // 20 days in: the loyalty discount, as a top banner with its countdown
        installedAgo(TimeUtil.ONE_DAY * 20);
        LicenseRegistry license = new LicenseRegistry(app);
        // Shows the upgrade card as a top banner, and marks the free trial as shown so this launch
        // stays on the menu; the day-four test shows a launch going to FreeTrialActivity instead.
        license.setUpgradeCardAsTopBanner(true);
        license.freeTrialShown();
        menu = UserRoute.startFromLauncher();
        View banner = menu.findViewById(R.id.menu_upgrade_card_container_content);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(format(menu, R.string.menu_upgrade_popup_discounts_blurb), text(banner, R.id.menu_upgrade_popup_blurb));
        // Spaces are removed and code points are counted rather than chars, because an emoji can
        // take two UTF-16 chars.
        String emojis = text(banner, R.id.menu_upgrade_popup_emojis_1).replace(" ", "");
        assertEquals(MenuActivity.EMOJIS_FOR_UPGRADE.size(), emojis.codePointCount(0, emojis.length()));
        // The countdown fills in only after the menu has had time to run, so the test waits before
        // checking that it holds a digit.
        waitForSlider(menu);
        assertTrue(text(banner, R.id.discount_timer), text(banner, R.id.discount_timer).matches(".*\\d.*"));
        UserRoute.tapText(menu, format(menu, R.string.menu_upgrade_popup_discounts_blurb));
        UserRoute.follow(menu, UpgradePropositionActivity.class);
    }

    @Test
    public void freeTrialIsOfferedFromTheThirdDayAndCanBeDeclined() {
        // Four days after install, with no trial shown yet, launching goes straight to the free
        // trial screen.
        installedAgo(TimeUtil.ONE_DAY * 4);
        MenuActivity menu = UserRoute.startFromLauncher();
        FreeTrialActivity trial = UserRoute.follow(menu, FreeTrialActivity.class);
        // Continue starts no further screen in this test, and the licence stays not upgraded.
        UserRoute.tap(trial, R.id.free_trial_button_continue);
        assertNull(Shadows.shadowOf(trial).getNextStartedActivity());
        assertTrue(new LicenseRegistry(app).isNotUpgraded());
        UserRoute.tap(trial, R.id.free_trial_close);
        // Closing asks for confirmation; the negative button declines, and idling the looper lets
        // the activity finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(trial.isFinishing());
        MenuActivity again = UserRoute.follow(trial, MenuActivity.class);
        // The new menu does not redirect to the trial a second time.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rateCardAndPromptLeadToTheStoreUntilRated() {
        installedAgo(TimeUtil.ONE_HOUR * 7);
        // Writes straight into RatingsRegistry's preferences, so the last rating looks 7 hours old
        // and the prompt is due on this launch.
        app.getSharedPreferences("com.calnenia.preflopplus.preferences.RatingsRegistry", Context.MODE_PRIVATE).edit()
                .putLong("LAST_RATED_AT", System.currentTimeMillis() - TimeUtil.ONE_HOUR * 7).commit();
        MenuActivity menu = UserRoute.startFromLauncher();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof SuggestRateApplicationDialog && prompt.isShowing());
        // The feedback button opens a chooser around a mail intent whose subject names the app,
        // and after that the prompt is no longer due.
        prompt.findViewById(R.id.dialog_rate_button_feedback).performClick();
        Intent mail = next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(menu.getString(R.string.app_name)));
        assertFalse(new RatingsRegistry(app).isTimeToRate());

        UserRoute.tapText(menu, menu.getString(R.string.menu_rate_us));
        assertEquals("market://details?id=" + app.getPackageName(), next(menu).getDataString());
        // Rating from the card is remembered, so a fresh launch shows no rate card.
        MenuActivity after = UserRoute.startFromLauncher();
        assertFalse(UserRoute.screenText(after).contains(menu.getString(R.string.menu_rate_us)));
    }

    @Test
    public void crossPromotionCardsOpenTheStorePagesOfAppsNotInstalled() {
        installedAgo(TimeUtil.ONE_DAY * 4);
        // Four days in, the trial is marked as shown so the launch stays on the menu.
        new LicenseRegistry(app).freeTrialShown();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.calnenia.pokerrangesplus";
        // Registers the app as installed in the shadow package manager, so its cross-promotion
        // card is left out.
        Shadows.shadowOf(app.getPackageManager()).installPackage(installed);
        MenuActivity menu = UserRoute.startFromLauncher();
        assertFalse(UserRoute.screenText(menu).contains(menu.getString(R.string.cross_promote_gtoranges_plus_title)));
        // Cards for apps that are not installed open their own store pages.
        UserRoute.tapText(menu, menu.getString(R.string.cross_promote_postflop_plus_title));
        assertEquals("market://details?id=com.calnenia.postflopplus", next(menu).getDataString());
        UserRoute.tapText(menu, menu.getString(R.string.cross_promote_solver_plus_title));
        assertEquals("market://details?id=com.calnenia.poker.training.solverplus", next(menu).getDataString());
    }

    @Test
    public void promoScreensOpenFromTheLogoSecretAndTheNotificationAndCloseToTheApp() {
        MenuActivity menu = UserRoute.startFromLauncher();
        // findText returns the clickable card holding the app name inside cell_1 or cell_2.
        View logo = ((View) findText(menu, menu.getString(R.string.app_name)));
        // Before two taps the long click is not handled; after them it is, and it opens the promo
        // screen.
        assertFalse(logo.performLongClick());
        logo.performClick();
        logo.performClick();
        assertTrue(logo.performLongClick());
        PostflopPlusCrossPromoInterstitialActivity promo = UserRoute.follow(menu, PostflopPlusCrossPromoInterstitialActivity.class);
        UserRoute.tap(promo, R.id.cross_promo_install_button);
        assertEquals("market://details?id=com.calnenia.postflopplus", next(promo).getDataString());
        UserRoute.tap(promo, R.id.close_button);
        // Closing the promo starts BootstrapActivity rather than just going back.
        UserRoute.follow(promo, BootstrapActivity.class);

        // the push message's data; its pictures are out of reach, so the screen falls back to its own
        java.util.Map<String, String> pushed = new java.util.HashMap<>();
        pushed.put(PokerDbNewTournamentService.KEY_TRAINING_PLAYER_NAME, "Pushed Player");
        for (String picture : new String[]{PokerDbNewTournamentService.KEY_IMAGE_URL, PokerDbNewTournamentService.KEY_TRAINING_PLAYER_AVATAR_URL,
                PokerDbNewTournamentService.KEY_PRO_STATS_PLAYER_AVATAR_URL}) {
            pushed.put(picture, "http://127.0.0.1:1/" + picture + ".png");
        }
        // Stores the pushed values as the data the notification and the tournament screen read
        // later.
        new PokerDbNewTournamentService(app).updateCrossPromoData(pushed);
        new com.calnenia.preflopplus.retention.notifications.NotificationService(app).firePokerDbCrossPromoNotification();
        android.app.Notification notification = Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The content intent's saved intent shows which screen a tap on the notification would
        // open.
        Intent tapped = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewPokerDbTournamentActivity.class.getName(), tapped.getComponent().getClassName());
        // Builds the screen from that exact intent, so it receives the extras the notification
        // carries.
        NewPokerDbTournamentActivity tournament = Robolectric.buildActivity(NewPokerDbTournamentActivity.class, tapped).setup().get();
        View content = tournament.findViewById(R.id.pokerdb_new_tournament_location_all_content);
        // The content starts hidden and must become visible once loading ends; the poll allows up
        // to 200 waits of about 50 ms each.
        assertEquals(View.GONE, content.getVisibility());
        for (int wait = 0; wait < 200 && content.getVisibility() != View.VISIBLE; wait++) {
            waitBriefly();
        }
        assertEquals(View.GONE, tournament.findViewById(R.id.pokerdb_new_tournament_loading).getVisibility());
        // The player name comes from the pushed data, even though its pictures fail to load.
        assertEquals("Pushed Player", text(tournament, R.id.player_name));
        UserRoute.tap(tournament, R.id.pokerdb_new_touranment_install_button);
        assertEquals("market://details?id=com.calnenia.pokerdb", next(tournament).getDataString());
        UserRoute.tap(tournament, R.id.close_button);
        UserRoute.follow(tournament, BootstrapActivity.class);
    }

    /**
     * Moves the stored install time back by millis from now; for example, ONE_DAY * 2 makes the
     * menu behave as on its third day. It is package-private, so other tests in this package can
     * use it.
     */
    static void installedAgo(long millis) {
        new LicenseRegistry(RuntimeEnvironment.getApplication()).setTimeOfInstallation(System.currentTimeMillis() - millis);
    }

    /**
     * Taps a card by its title, then follows into the screen it starts and returns that screen.
     */
    private static <T extends Activity> T open(MenuActivity menu, int title, Class<T> screen) {
        UserRoute.tapText(menu, menu.getString(title));
        return UserRoute.follow(menu, screen);
    }

    /**
     * The started screen is not created; the test only checks the class in the intent the hub
     * started.
     */
    private static void assertStarts(Activity hub, int title, Class<?> screen) {
        UserRoute.tapText(hub, hub.getString(title));
        assertEquals(screen.getName(), next(hub).getComponent().getClassName());
    }

    private static Intent next(Activity activity) {
        // Idling the main looper first lets starts that were posted rather than made directly
        // reach the shadow; the assert fails the test if nothing was started.
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String format(Activity activity, int template) {
        // Passes the app name as the single MessageFormat argument of the string resource.
        return MessageFormat.format(activity.getString(template), activity.getString(R.string.app_name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Every matching view is walked up to its first clickable ancestor, and that ancestor is kept
     * only if its parent is cell_1 or cell_2. When several match, the last one wins, and null is
     * returned if none does.
     */
    private static View findText(Activity activity, String text) {
        View found = null;
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            View card = view;
            while (!card.isClickable() && card.getParent() instanceof View) {
                card = (View) card.getParent();
            }
            // 0 stands in when the card has no View parent, and it matches neither cell id.
            int cell = card.getParent() instanceof View ? ((View) card.getParent()).getId() : 0;
            if (cell == R.id.cell_1 || cell == R.id.cell_2) {
                found = card;
            }
        }
        return found;
    }

    /**
     * 40 short waits add up to about two seconds of real sleep, plus looper idling, for the
     * slider's timing to run.
     */
    private static void waitForSlider(MenuActivity menu) {
        for (int wait = 0; wait < 40; wait++) {
            waitBriefly();
        }
    }

    /**
     * Idling both before and after the 50 ms sleep runs tasks that were already queued as well as
     * tasks posted by other threads during the sleep. On interrupt, the interrupt flag is set
     * again instead of being swallowed.
     */
    private static void waitBriefly() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}
