/*
 * Checks the settings, About and developer screens under Robolectric by tapping them and reading
 * back the registries and services that store each choice. The notification permission is granted
 * before each test. Premium ranges are added from the developer screen before the clean-up is
 * tried. Polling helpers sleep 50 ms and run the main looper between checks until background work
 * shows its result.
 */
package com.calnenia.preflopplus.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.player.SeatPositionLabelType;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings from the drawer, the premium-range clean-up, and the About and developer screens
 * (opened by their class: nothing in the app opens them).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Granted before each test, so the notification-related switches run with the permission
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void settingsStoreEachChoiceAsItChanges() {
        SettingsActivity settings = settings();
        SettingsRegistry registry = new SettingsRegistry(app);
        // One click each: the first switch reads true afterwards and the next three read false, so
        // the first starts off and the others start on.
        toggle(settings, R.id.settings_switch_nash_chart_clear_demarcation);
        assertTrue(registry.isNashChartClearDemarcation());
        toggle(settings, R.id.settings_switch_postflop_tv_notifications);
        assertFalse(registry.isPreflopTvNotificationsEnabled());
        toggle(settings, R.id.settings_switch_featured_screen_tip);
        assertFalse(registry.isFeaturedScreenTipEnabled());
        toggle(settings, R.id.settings_switch_training_reminders);
        assertFalse(registry.isTrainingRemindersEnabled());
        // Classic and then modern, each read back through a fresh service.
        UserRoute.tap(settings, R.id.settings_nash_chart_seat_position_labels_classic);
        assertEquals(SeatPositionLabelType.CLASSIC, new SeatPositionLabelTypeService(app).getSeatPositionLabelType());
        UserRoute.tap(settings, R.id.settings_nash_chart_seat_position_labels_modern);
        assertEquals(SeatPositionLabelType.MODERN, new SeatPositionLabelTypeService(app).getSeatPositionLabelType());
        // A newly opened settings screen must show the stored switch state.
        assertTrue(((CompoundButton) settings().findViewById(R.id.settings_switch_nash_chart_clear_demarcation)).isChecked());
    }

    @Test
    public void premiumRangeCleanUpKeepsOneRangePerPremiumType() {
        // The app is launched first, and then the developer screen is built directly.
        UserRoute.startFromLauncher();
        EasterEggActivity developer = Robolectric.buildActivity(EasterEggActivity.class).setup().get();
        int types = PremiumRangeType.values().length;
        // Each unlock adds one range per premium type, so two taps give twice the type count, and
        // waiting between the taps lets each batch land.
        UserRoute.tap(developer, R.id.ranges_unlock_premium_all);
        waitForPremiumRanges(types);
        UserRoute.tap(developer, R.id.ranges_unlock_premium_all);
        waitForPremiumRanges(types * 2);

        SettingsActivity settings = settings();
        UserRoute.tap(settings, R.id.settings_ranges_premium_ranges_cleanup);
        // Polls up to 100 times, about five seconds, for the toast the clean-up shows when it
        // finishes.
        for (int wait = 0; wait < 100 && ShadowToast.getLatestToast() == null; wait++) {
            sleep();
        }
        assertEquals("All duplicate premium ranges have been removed successfully.", ShadowToast.getTextOfLatestToast());
        List<PremiumRangeType> left = premiumTypes();
        // Both the list size and its distinct size equal the type count, so each premium type is
        // left exactly once.
        assertEquals(types, left.size());
        assertEquals(types, new java.util.HashSet<>(left).size());
    }

    @Test
    public void aboutRatesMailsAndOpensCreditsAndTheDeveloperScreen() throws Exception {
        UserRoute.startFromLauncher();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text expected from the test build.
        assertEquals("1.0 (1)", ((TextView) about.findViewById(R.id.settings_versionnumber)).getText().toString());
        UserRoute.tap(about, R.id.settings_rate_us);
        // Rate-us opens the store page for this package and records that the user rated.
        assertEquals("market://details?id=" + app.getPackageName(), next(about).getDataString());
        assertTrue(new RatingsRegistry(app).hasRated());
        UserRoute.tap(about, R.id.settings_send_feedback);
        // Feedback goes through a chooser whose inner intent carries the metadata text.
        Intent feedback = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        String metadata = feedback.getStringExtra(Intent.EXTRA_TEXT);
        // The metadata must hold the version and the days installed as LicenseRegistry reports
        // them.
        assertTrue(metadata, metadata.contains("version: 1.0 (1)") && metadata.contains("d: " + new LicenseRegistry(app).getDaysInstalled()));
        UserRoute.tap(about, R.id.settings_subscribe);
        assertEquals(Intent.ACTION_SEND, ((Intent) next(about).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        UserRoute.tap(about, R.id.settings_credits);
        UserRoute.follow(about, CreditActivity.class);

        // Click, click, long press, click, long press: this sequence is what opens the developer
        // screen.
        android.view.View egg = about.findViewById(R.id.easter_egg);
        egg.performClick();
        egg.performClick();
        egg.performLongClick();
        egg.performClick();
        egg.performLongClick();
        EasterEggActivity developer = UserRoute.follow(about, EasterEggActivity.class);
        UserRoute.tap(developer, R.id.easter_egg_unlock_upgrade);
        // The test expects the license to read as not upgraded after this tap.
        assertTrue(new LicenseRegistry(app).isNotUpgraded());
    }

    private static SettingsActivity settings() {
        MenuActivity menu = UserRoute.startFromLauncher();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        return UserRoute.follow(menu, SettingsActivity.class);
    }

    private static void toggle(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the premium type of each stored range that has one, keeping repeats so the counts
     * include duplicates.
     */
    private List<PremiumRangeType> premiumTypes() {
        List<PremiumRangeType> types = new ArrayList<>();
        for (Range range : new RangeService(app).getAllRanges()) {
            if (range.getPremiumType() != null) {
                types.add(range.getPremiumType());
            }
        }
        return types;
    }

    private void waitForPremiumRanges(int count) {
        // Up to 200 polls, about ten seconds, before asserting the exact count.
        for (int wait = 0; wait < 200 && premiumTypes().size() < count; wait++) {
            sleep();
        }
        assertEquals(count, premiumTypes().size());
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
        // Runs posted main-thread work so the results of background tasks reach the views.
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Activity activity) {
        // Runs pending main-thread work first so the intent started by the tap is recorded.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
