/*
 * Drives the Nash push/fold trainer through the real UI under Robolectric. The first test has a
 * free user answer right then wrong and checks the rating, the remaining allowance and the
 * history. The second uses up the allowance mid-session, and the third starts a paid user from the
 * featured banner on a fixed date. answer reads the session's private currentPuzzle by reflection
 * to pick the right or wrong button, then waits for the rating change. After each test the billing
 * test store and the Joda clock are reset, so a purchase or fixed date does not carry into the
 * next test.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import static com.calnenia.preflopplus.ui.UserRoute.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;

import androidx.core.content.FileProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The Nash push/fold trainer as a user reaches it: menu "Train Me", the hub, the trainer's start
 * screen, then a session of spots answered by shove/call or fold.
 */
@RunWith(RobolectricTestRunner.class)
public class NashTrainerJobsTest {

    @After
    public void clear() {
        BillingTestStore.clear();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void aRightAndAWrongAnswerMoveTheRatingAndShowOnTheStartScreen() {
        // unpaid: the free options only
        UserRoute.mountStorage();
        StartTrainMeActivity start = openStart();
        // The free daily allowance, as text, is what a new day shows as remaining.
        String free = String.valueOf(new LicenseRegistry(start).getFreeTrainingPerDay());
        assertEquals(free, text(start, R.id.profile_card_remaining_today_value));
        // A new profile's rating starts at 1000.
        assertTrue(text(start, R.id.start_trainMe_elo_primary).startsWith("1000"));

        // a free user can't add the call spots: the box stays off and the upgrade dialog shows
        View call = start.findViewById(R.id.shove_call_options_button_call).findViewById(R.id.form_custom_checkbox);
        call.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        UserRoute.tap(start, R.id.extended_fab);
        TrainMeActivity session = UserRoute.follow(start, TrainMeActivity.class);
        answer(session, true);
        // A right answer from the starting rating moves it by exactly +16.
        assertEquals("+16", text(session, R.id.trainMe_result_elo_change));
        assertTrue(text(session, R.id.train_me_nash_chart_feedback).startsWith("Correct"));

        // Share must start a chooser.
        Shadows.shadowOf(session).clickMenuItem(R.id.action_share);
        Intent share = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        UserRoute.tap(session, R.id.train_me_button_next);
        answer(session, false);
        assertTrue(text(session, R.id.train_me_nash_chart_feedback).startsWith("Wrong"));
        UserRoute.tap(session, R.id.train_me_button_finished);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(session.isFinishing());

        StartTrainMeActivity back = openStart();
        // The reopened start screen shows the stored rating followed by " ELO"; two answers leave
        // the allowance two lower, and two checkboxes show.
        assertEquals(new TrainMeTrackingRegistry(back).getElo() + " ELO", text(back, R.id.start_trainMe_elo_primary));
        assertEquals(String.valueOf(Long.parseLong(free) - 2), text(back, R.id.profile_card_remaining_today_value));
        assertEquals(2, ((android.view.ViewGroup) back.findViewById(R.id.start_trainMe_past_results_checkboxes)).getChildCount());
    }

    @Test
    public void theAllowanceRunsOutMidSessionForAFreeUser() {
        StartTrainMeActivity start = openStart();
        TrainMeTrackingRegistry registry = new TrainMeTrackingRegistry(start);
        registry.updateCurrentDay();
        // One answer short of the free limit, so the first right answer uses the last one and Next
        // must show the upgrade dialog with the good button gone.
        registry.setCompletedToday(new LicenseRegistry(start).getFreeTrainingPerDay() - 1);
        UserRoute.tap(start, R.id.extended_fab);
        TrainMeActivity session = UserRoute.follow(start, TrainMeActivity.class);
        answer(session, true);
        UserRoute.tap(session, R.id.train_me_button_next);
        android.app.Dialog paywall = ShadowDialog.getLatestDialog();
        assertTrue(paywall instanceof UpgradeDialog);
        assertEquals(View.GONE, session.findViewById(R.id.train_me_button_good).getVisibility());

        // the start button, tapped again, goes through the same paywall
        UserRoute.tap(start, R.id.extended_fab);
        // A new upgrade dialog, not the one already shown, proves the start button checks the
        // allowance again.
        assertTrue(ShadowDialog.getLatestDialog() != paywall && ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    @Test
    public void aPaidUserFromTheFeaturedBannerTrainsEverySpotWithData() {
        // days 5, 17, 29... of the year feature the Nash trainer; the app's own licence refresh at
        // launch marks the purchase
        DateTime now = new DateTime();
        // The date is moved back to the nearest earlier day d with (d - 5) mod 12 = 0. For day 40,
        // floorMod(35, 12) is 11, giving day 29; for day 3 the result, -7, is raised to 5.
        DateTimeUtils.setCurrentMillisFixed(now.withDayOfYear(Math.max(5, now.getDayOfYear() - Math.floorMod(now.getDayOfYear() - 5, 12))).getMillis());
        UserRoute.paid();
        MenuActivity menu = UserRoute.startFromLauncher();
        // The licence must read as upgraded right after launch.
        assertTrue(new LicenseRegistry(menu).isUpgraded());
        // The featured banner opens the session screen directly, skipping the start screen.
        UserRoute.tap(menu, R.id.menu_featured_screen_today_container);
        TrainMeActivity session = UserRoute.follow(menu, TrainMeActivity.class);
        // Four spots, alternately right and wrong; as a paid user no paywall should come up
        // between them.
        for (int spot = 0; spot < 4; spot++) {
            answer(session, spot % 2 == 0);
            UserRoute.tap(session, R.id.train_me_button_next);
        }
    }

    private static StartTrainMeActivity openStart() {
        // Starts from the launcher on every call, so each start screen is freshly opened.
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, "Train Me");
        ParentTrainingActivity hub = UserRoute.follow(menu, ParentTrainingActivity.class);
        UserRoute.tapText(hub, "Nash Push/Fold Trainer");
        return UserRoute.follow(hub, StartTrainMeActivity.class);
    }

    /**
     * Waits for the spot, answers it right or wrong and waits for the result box.
     */
    private static void answer(TrainMeActivity session, boolean right) {
        await(() -> session.findViewById(R.id.train_me_button_good).getVisibility() == View.VISIBLE);
        TrainingPuzzle puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
        // The spot name must carry the player count in this form.
        assertTrue(text(session, R.id.train_me_spot_name).contains(" players, "));
        // XOR picks the button: right taps the correct decision, wrong the other one.
        boolean good = (puzzle.getCorrectDecision() == Decision.GOOD) == right;
        UserRoute.tap(session, good ? R.id.train_me_button_good : R.id.train_me_button_fold);
        // A nonzero change with a plus sign for right and a minus sign for wrong.
        String sign = right ? "\\+[1-9][0-9]*" : "-[1-9][0-9]*";
        await(() -> session.findViewById(R.id.train_me_result_container).getVisibility() == View.VISIBLE
                && text(session, R.id.trainMe_result_elo_change).matches(sign));
        // The tap ends the count; the feedback must then name the puzzle's target hand by its
        // label.
        UserRoute.tap(session, R.id.trainMe_result_box);
        assertTrue(text(session, R.id.train_me_nash_chart_feedback).contains(puzzle.getTargetHand().toLabel()));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
