/*
 * Most tests answer one spot right and one wrong in a trainer and check the summary and
 * start-screen history. The helpers share one flow: open walks from the launcher to a trainer's
 * start screen and keeps the hub for reuse, begin taps the start button, and each answer is chosen
 * by reading the session's private currentPuzzle by reflection. result then waits for a rating
 * change with the expected sign, confirm accepts the finish dialog, and summary and history check
 * the counts. Background work is awaited by polling while idling the main looper. Other tests
 * cover the free allowance, the summary's rating change, pot-odds rounding, sharing without
 * storage and double taps.
 */
package com.calnenia.preflopplus.ui.trainme;

import static com.calnenia.preflopplus.ui.UserRoute.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzle;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzle;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.FinishedCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainerHelpActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.FinishedEvTrainerActivity;
import com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.FinishedPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingHelpActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.FinishedRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.FinishedRunoutTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The six other trainers as a user reaches them: menu "Train Me", the hub, a trainer's start
 * screen, a session answered right then wrong, its summary, and the start screen's history.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainersJobsTest {

    /**
     * The five answer buttons in screen order; tapOption and the equity check scan them in this
     * order, so the first matching one wins.
     */
    private static final int[] OPTION_BUTTONS = {R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5};

    /**
     * Cached by open so later screens in one test reuse the same hub; JUnit 4 makes a new test
     * instance per method, so each test starts with it null.
     */
    private ParentTrainingActivity hub;

    @Before
    public void mountStorage() {
        // Storage is mounted before every test; sharingWithoutExternalStorageStartsNoShare
        // unmounts it afterwards to check the other path.
        UserRoute.mountStorage();
    }

    @Test
    public void equityDrills() {
        // unpaid: the turn board is locked
        StartEquityCalculatorTrainingActivity start = open("Equity Drills", StartEquityCalculatorTrainingActivity.class);
        // For an unpaid user the turn-board option opens the upgrade dialog; it is dismissed so
        // later taps reach the start screen.
        start.findViewById(R.id.equity_calculator_training_options_board_turn).findViewById(R.id.form_custom_checkbox).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        EquityCalculatorTrainingActivity session = begin(start, EquityCalculatorTrainingActivity.class);
        // One right then one wrong answer, which is what history later expects: 2 attempts, 1
        // pass.
        for (boolean right : new boolean[]{true, false}) {
            await(() -> visible(session, R.id.option_button_container));
            EquityPuzzle puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
            EquityPuzzleGeneratorOption option = ReflectionHelpers.getField(session, "option");
            // Each of the five labels is parsed as a whole percent after removing "%" and judged
            // at the session's difficulty. Exactly one must be correct, so choosing a label other
            // than the rounded hero equity really is a wrong answer; for example, a hero equity of
            // 47.6 shows as "48%".
            int graded = 0;
            for (int id : OPTION_BUTTONS) {
                graded += puzzle.judge(Integer.parseInt(text(session, id).replace("%", "")), option.getDifficulty()) == PuzzleResult.CORRECT ? 1 : 0;
            }
            assertEquals("one of the five offered equities is right", 1, graded);
            tapOption(session, Math.round(puzzle.getHeroEquity()) + "%", right);
            result(session, right);
            // The feedback must mention the rounded hero equity, with no percent sign required.
            assertTrue(text(session, R.id.equity_drills_feedback).contains(Math.round(puzzle.getHeroEquity()) + ""));
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        // Finishing asks for confirmation; after it the session closes and only the start-screen
        // history is checked for this trainer.
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        assertTrue(session.isFinishing());
        history("Equity Drills", StartEquityCalculatorTrainingActivity.class);
    }

    @Test
    public void potOddsWithHelpAndShare() {
        StartPotOddsTrainingActivity start = open("Pot Odds Trainer", StartPotOddsTrainingActivity.class);
        PotOddsTrainingActivity session = begin(start, PotOddsTrainingActivity.class);
        for (boolean right : new boolean[]{true, false}) {
            await(() -> visible(session, R.id.train_me_button_good));
            PotOddsPuzzle puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
            // The button is chosen by XOR: when the correct decision is GOOD, right taps good and
            // wrong taps fold, and the reverse when it is not.
            boolean good = (puzzle.getCorrectDecision() == Decision.GOOD) == right;
            UserRoute.tap(session, good ? R.id.train_me_button_good : R.id.train_me_button_fold);
            result(session, right);
            assertTrue(text(session, R.id.pot_odds_feedback).length() > 0);
            // The shown required equity, with "%" removed, must equal the puzzle value's own
            // toString.
            assertEquals(puzzle.getEquityRequiredToCall().toString(), text(session, R.id.equity_required_value).replace("%", ""));
            // Share and help are tried only after the right answer, and the help page must carry
            // more than 100 characters of text.
            if (right) {
                share(session);
                Shadows.shadowOf(session).clickMenuItem(R.id.action_menu_pot_odds_help);
                PotOddsTrainingHelpActivity help = UserRoute.follow(session, PotOddsTrainingHelpActivity.class);
                assertTrue(text(help, R.id.webview).length() > 100);
            }
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        summary(session, FinishedPotOddsTrainingActivity.class);
        history("Pot Odds Trainer", StartPotOddsTrainingActivity.class);
    }

    @Test
    public void evWithHelpAndShare() {
        StartEvTrainingActivity start = open("EV Trainer", StartEvTrainingActivity.class);
        EvTrainingActivity session = begin(start, EvTrainingActivity.class);
        for (boolean right : new boolean[]{true, false}) {
            await(() -> visible(session, R.id.option_button_container));
            // The EV screen keeps the correct answer's text in option_button_correct, which
            // tapOption then matches or avoids among the five options.
            tapOption(session, text(session, R.id.option_button_correct), right);
            result(session, right);
            if (right) {
                share(session);
                Shadows.shadowOf(session).clickMenuItem(R.id.action_help);
                EvTrainerHelpActivity help = UserRoute.follow(session, EvTrainerHelpActivity.class);
                assertTrue(text(help, R.id.webview).length() > 100);
            }
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        summary(session, FinishedEvTrainerActivity.class);
        history("EV Trainer", StartEvTrainingActivity.class);
    }

    @Test
    public void combinatorics() {
        StartCombinatoricsTrainingActivity start = open("Combinatorics Trainer", StartCombinatoricsTrainingActivity.class);
        CombinatoricsTrainingActivity session = begin(start, CombinatoricsTrainingActivity.class);
        for (boolean right : new boolean[]{true, false}) {
            await(() -> visible(session, R.id.option_button_container));
            CombinatoricsPuzzle puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
            tapOption(session, String.valueOf(puzzle.getCorrectAnswer()), right);
            result(session, right);
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        summary(session, FinishedCombinatoricsTrainingActivity.class);
        history("Combinatorics Trainer", StartCombinatoricsTrainingActivity.class);
    }

    @Test
    public void ranges() {
        StartRangesTrainingActivity start = open("Ranges Trainer", StartRangesTrainingActivity.class);
        RangesTrainingActivity session = begin(start, RangesTrainingActivity.class);
        // Starts at the two graded answers; each spot skipped below is still answered and counted,
        // so it adds one.
        int attempts = 2;
        for (boolean right : new boolean[]{true, false}) {
            RangeTrainingPuzzle puzzle;
            do {
                await(() -> visible(session, R.id.train_me_button_good));
                puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
                // a hand both acted and folded has no wrong answer: the next one is drawn
                if (!right && puzzle.getCorrectDecision().size() == 2) {
                    // Any answer scores such a spot as right, so good is tapped, the result is
                    // awaited and Next draws another spot; the loop repeats until a spot with one
                    // correct decision appears.
                    UserRoute.tap(session, R.id.train_me_button_good);
                    attempts++;
                    await(() -> visible(session, R.id.train_me_result_container));
                    UserRoute.tap(session, R.id.train_me_button_next);
                    continue;
                }
                break;
            } while (true);
            // The same XOR as in the pot-odds test, with "ACTION is among the correct decisions"
            // standing for good.
            boolean action = puzzle.getCorrectDecision().contains(RangeTrainingDecision.ACTION) == right;
            UserRoute.tap(session, action ? R.id.train_me_button_good : R.id.train_me_button_fold);
            result(session, right);
            assertTrue(text(session, R.id.train_me_nash_chart_feedback).length() > 0);
            if (right) {
                share(session);
            }
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        // Passes attempts - 1 because only the deliberate wrong answer fails; for example, one
        // skipped spot gives 3 attempts and 2 passes.
        summary(session, FinishedRangesTrainingActivity.class, attempts);
    }

    @Test
    public void runout() {
        StartRunoutTrainingActivity start = open("Runout Trainer", StartRunoutTrainingActivity.class);
        RunoutTrainingActivity session = begin(start, RunoutTrainingActivity.class);
        for (boolean right : new boolean[]{true, false}) {
            // Polls until a puzzle exists and all deck equities are calculated, because the sorted
            // evaluations used next depend on them.
            await(() -> visible(session, R.id.card_view) && ReflectionHelpers.getField(session, "currentPuzzle") != null
                    && ((RunoutPuzzle) ReflectionHelpers.getField(session, "currentPuzzle")).isAllDeckEquitiesCalculated());
            RunoutPuzzle puzzle = ReflectionHelpers.getField(session, "currentPuzzle");
            List<RunoutCardEvaluation> sorted = puzzle.getSortedRunoutCardEvaluations();
            // Index 0 of the sorted evaluations is taken as the best card and the last as the
            // worst.
            RunoutCardEvaluation pick = right ? sorted.get(0) : sorted.get(sorted.size() - 1);
            // Each card maps to its button view; clicking it selects the card and the FAB submits
            // the choice.
            Map<PreflopCard, View> cards = ReflectionHelpers.getField(session, "availableButtonImageViews");
            cards.get(pick.getPreflopCard()).performClick();
            UserRoute.tap(session, R.id.fab);
            // the worst card counts as good only when it ties the top 12
            result(session, right || sorted.get(11).getChangeInEquity().compareTo(pick.getChangeInEquity()) > 0 ? right : true);
            // The result label must begin with this fixed text.
            assertTrue(text(session, R.id.runout_trainer_result_slider_labels_top_cards).startsWith("TOP 12 CARDS ON "));
            UserRoute.tap(session, R.id.train_me_button_next);
        }
        UserRoute.tap(session, R.id.train_me_button_finished);
        confirm();
        // Only the attempt count is checked on the runout summary.
        Activity finished = UserRoute.follow(session, FinishedRunoutTrainingActivity.class);
        assertEquals("2", text(finished, R.id.finished_train_me_attempts));
    }

    @Test
    public void theAllowanceRunsOutForAFreeUser() {
        EvTrainerTrackingRegistry registry = new EvTrainerTrackingRegistry(RuntimeEnvironment.getApplication());
        // Today's EV count is set to the whole free allowance, so the start screen should show 0
        // remaining.
        registry.updateCurrentDay();
        registry.setCompletedToday(new LicenseRegistry(RuntimeEnvironment.getApplication()).getFreeTrainingPerDay());
        StartEvTrainingActivity start = open("EV Trainer", StartEvTrainingActivity.class);
        assertEquals("0", text(start, R.id.profile_card_remaining_today_value));
        UserRoute.tap(start, R.id.extended_fab);
        // Starting with none left opens the upgrade dialog, and its learn-more button must start
        // the upgrade offer screen, matched by class name.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upgrade_learn_more).performClick();
        Intent offer = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals("com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity", offer.getComponent().getClassName());
    }

    @Test
    public void aSummaryOfMoreThanTwelveAnswersShowsTheWholeSessionsEloChange() {
        ArrayList<RangesTrainingHistory> ranges = new ArrayList<>();
        ArrayList<CombinatoricsTrainerHistory> combinatorics = new ArrayList<>();
        ArrayList<RunoutTrainerHistory> runout = new ArrayList<>();
        ArrayList<EvTrainerHistory> ev = new ArrayList<>();
        // one wrong answer at -20, then twelve right ones at +1: the checkboxes show the last twelve
        for (int i = 0; i < 13; i++) {
            PuzzleResult result = i == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
            int change = i == 0 ? -20 : 1;
            ranges.add(new RangesTrainingHistory(result, change, i));
            combinatorics.add(new CombinatoricsTrainerHistory(result, change, i));
            runout.add(new RunoutTrainerHistory(result, change, i, new ArrayList<>()));
            ev.add(new EvTrainerHistory(result, change, i));
        }
        // The whole session's change is -20 + 12 × 1 = -8, while the twelve checkboxes show only
        // right answers; each of the four summary screens must report -8.
        assertEquals("-8", eloChange(FinishedRangesTrainingActivity.class, FinishedRangesTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, ranges));
        assertEquals("-8", eloChange(FinishedCombinatoricsTrainingActivity.class, FinishedCombinatoricsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, combinatorics));
        assertEquals("-8", eloChange(FinishedRunoutTrainingActivity.class, FinishedRunoutTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, runout));
        assertEquals("-8", eloChange(FinishedEvTrainerActivity.class, FinishedEvTrainerActivity.BUNDLE_KEY_SESSION_HISTORY, ev));
    }

    @Test
    public void potOddsEquitiesRoundHalfUpFromTheirDecimalValue() {
        // the evaluator's 229 wins in 2000 runs is 11.45%, a double stored just below 11.45
        PotOddsLivePlayer villain = new PotOddsLivePlayer(new PreflopHoleCards(PreflopCard.from("Ah"), PreflopCard.from("Kd")), SeatPosition.BTN, false);
        villain.setEquity(229 * 100.0 / 2000);
        // Rounding the stored double half-up would give 11.4; "11.5" shows the value is rounded as
        // the decimal 11.45.
        assertEquals("11.5", villain.getEquity().toString());
    }

    @Test
    public void sharingWithoutExternalStorageStartsNoShare() {
        PotOddsTrainingActivity session = begin(open("Pot Odds Trainer", StartPotOddsTrainingActivity.class), PotOddsTrainingActivity.class);
        await(() -> visible(session, R.id.train_me_button_good));
        // Storage is unmounted only after the session is shown, so only the share action meets it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // the menu's notification permission request is not the share
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Shadows.shadowOf(session).clickMenuItem(R.id.action_share);
        ShadowLooper.idleMainLooper();
        // The share leaves no started activity behind.
        assertNull(Shadows.shadowOf(session).getNextStartedActivity());
    }

    @Test
    public void aDoubleTapOnAnAnswerScoresItOnce() throws InterruptedException {
        PotOddsTrainingActivity potOdds = begin(open("Pot Odds Trainer", StartPotOddsTrainingActivity.class), PotOddsTrainingActivity.class);
        await(() -> visible(potOdds, R.id.train_me_button_good));
        // After the double tap, both the day's completed count and the session history must hold
        // exactly one answer.
        doubleTap(potOdds, R.id.train_me_button_good);
        assertEquals(1, new PotOddsTrackingRegistry(potOdds).getCompletedToday());
        assertEquals(1, ReflectionHelpers.<List<?>>getField(potOdds, "sessionHistory").size());

        // The second half reuses the hub cached by the first open.
        RangesTrainingActivity ranges = begin(open("Ranges Trainer", StartRangesTrainingActivity.class), RangesTrainingActivity.class);
        await(() -> visible(ranges, R.id.train_me_button_good));
        doubleTap(ranges, R.id.train_me_button_good);
        assertEquals(1, new RangesTrainingTrackingRegistry(ranges).getCompletedToday());
        assertEquals(1, ReflectionHelpers.<List<?>>getField(ranges, "sessionHistory").size());
    }

    private <T extends Activity> T open(String title, Class<T> startScreen) {
        // Only the first call in a test starts from the launcher and opens the hub; later calls
        // tap the title on the same hub.
        if (hub == null) {
            MenuActivity menu = UserRoute.startFromLauncher();
            UserRoute.tapText(menu, "Train Me");
            hub = UserRoute.follow(menu, ParentTrainingActivity.class);
        }
        UserRoute.tapText(hub, title);
        T start = UserRoute.follow(hub, startScreen);
        // Waits until the start screen shows its rating, so callers get a screen whose data has
        // loaded.
        await(() -> text(start, R.id.start_trainMe_elo_primary).length() > 0);
        return start;
    }

    private static <T extends Activity> T begin(Activity start, Class<T> session) {
        // The start button opens the session screen, which is returned.
        UserRoute.tap(start, R.id.extended_fab);
        return UserRoute.follow(start, session);
    }

    /**
     * Taps the option showing the right answer, or one that doesn't.
     */
    private static void tapOption(Activity session, String answer, boolean right) {
        // Taps the first option whose text equals the answer when right, or differs from it when
        // wrong; for example, answer "48%" with options "31%", "48%" taps option 1 when wrong and
        // option 2 when right. It throws if none fits.
        for (int id : OPTION_BUTTONS) {
            if (answer.equals(text(session, id)) == right) {
                UserRoute.tap(session, id);
                return;
            }
        }
        throw new AssertionError("no option for " + answer);
    }

    /**
     * The result box shows; a tap ends its count at the new rating, up for a right answer and down
     * for a wrong one.
     */
    private static void result(Activity session, boolean right) {
        // The change must be a sign followed by a nonzero number, so "+0" or "-0" never match.
        String sign = right ? "\\+[1-9][0-9]*" : "-[1-9][0-9]*";
        BooleanSupplier shown = () -> visible(session, R.id.train_me_result_container) && text(session, R.id.trainMe_result_elo_change).matches(sign);
        // waitFor ends on timeout without failing; the assert then reports the answer kind and the
        // screen's text.
        waitFor(shown);
        assertTrue(right + ": " + UserRoute.screenText(session), shown.getAsBoolean());
        // The tap on the result box ends the count before the caller moves on.
        UserRoute.tap(session, R.id.trainMe_result_box);
    }

    private static void share(Activity session) {
        Shadows.shadowOf(session).clickMenuItem(R.id.action_share);
        // The share must be a chooser wrapping an intent whose stream extra ends in ".png".
        Intent share = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent image = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    }

    /**
     * The summary screen opened as its trainer opens it, with the session's answers.
     */
    private static String eloChange(Class<? extends Activity> summaryScreen, String key, ArrayList<?> session) {
        // Builds the summary screen straight from an intent carrying the history list, without
        // running a session; setup takes it through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), summaryScreen).putExtra(key, session);
        return text(Robolectric.buildActivity(summaryScreen, intent).setup().get(), R.id.finished_trainMe_elo_change);
    }

    /**
     * Two quick taps, the second only if the button still shows; then the grading ends.
     */
    private static void doubleTap(Activity session, int id) throws InterruptedException {
        // The first click may hide the button, so the second is sent only if the button is still
        // shown.
        View button = session.findViewById(id);
        button.performClick();
        if (button.isShown()) {
            button.performClick();
        }
        // Joins every live thread whose class is nested in the activity's class, named with the
        // activity's name plus "$", so grading work from both taps ends before the counts are
        // read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(session.getClass().getName() + "$")) {
                thread.join();
            }
        }
        // Runs whatever those threads posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The summary lists the session's one right and one wrong answer.
     */
    private static void summary(Activity session, Class<? extends Activity> summaryScreen) {
        // Two attempts: the one right and one wrong answer.
        summary(session, summaryScreen, 2);
    }

    private static void summary(Activity session, Class<? extends Activity> summaryScreen, int attempts) {
        Activity finished = UserRoute.follow(session, summaryScreen);
        // Checks attempts, passes as attempts - 1, one checkbox per attempt and a non-empty
        // rating; Continue must close the screen.
        assertEquals(String.valueOf(attempts), text(finished, R.id.finished_train_me_attempts));
        assertEquals(String.valueOf(attempts - 1), text(finished, R.id.finished_train_me_pass));
        assertEquals(attempts, ((android.view.ViewGroup) finished.findViewById(R.id.finished_trainMe_past_results_checkboxes)).getChildCount());
        assertNotEquals("", text(finished, R.id.finished_trainMe_elo_primary));
        UserRoute.tap(finished, R.id.finished_train_me_button_continue);
        assertTrue(finished.isFinishing());
    }

    /**
     * Back on the start screen, the history counts both answers.
     */
    private <T extends Activity> void history(String title, Class<T> startScreen) {
        // The start screen is reopened through the cached hub and polled until it shows 2
        // attempts, since the history may not be there at once.
        T start = open(title, startScreen);
        await(() -> "2".equals(text(start, R.id.start_train_me_attempts)));
        assertEquals("1", text(start, R.id.start_train_me_pass));
        assertEquals(2, ((android.view.ViewGroup) start.findViewById(R.id.start_trainMe_past_results_checkboxes)).getChildCount());
    }

    private static boolean visible(Activity activity, int id) {
        // isShown also requires every ancestor to be visible, so a visible view in a hidden
        // container still fails.
        return activity.findViewById(id).getVisibility() == View.VISIBLE && activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        // Every id passed here must be a TextView or a subclass such as Button, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 600 rounds, each idling the main looper and then sleeping 25 ms, which is about
        // 15 seconds of sleep; the loop stops early once done holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last check's result is not used; callers assert on their own.
        done.getAsBoolean();
    }
}
