/*
 * Drives the Live Poker hub, the reports screens and the tally through taps under Robolectric,
 * after writing sessions straight into the database. openLivePoker reaches the hub from the
 * launcher, and openReports builds on it to reach the reports screen. count and countIn walk the
 * view tree to read one tally card's number. A test becomes paid through UserRoute.paid, and the
 * purchase is cleared after each test, so every test starts unpaid unless it pays.
 */
package com.calnenia.preflopplus.ui.reports;

import com.calnenia.preflopplus.ui.UserRoute;
import static com.calnenia.preflopplus.ui.UserRoute.follow;
import static com.calnenia.preflopplus.ui.UserRoute.screenText;
import static com.calnenia.preflopplus.ui.UserRoute.startFromLauncher;
import static com.calnenia.preflopplus.ui.UserRoute.tap;
import static com.calnenia.preflopplus.ui.UserRoute.tapText;
import static com.calnenia.preflopplus.ui.bankroll.BankrollJobsTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.menu.ParentLivePokerActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.tally.TallySessionEditActivity;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Reports and the live tally, reached from the Live Poker card and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndTallyJobsTest {

    @After
    public void unpaid() {
        // Clears any purchase recorded during the test so the next test begins unpaid.
        BillingTestStore.clear();
    }

    private static ParentLivePokerActivity openLivePoker() {
        MenuActivity menu = startFromLauncher();
        tapText(menu, menu.getString(R.string.menu_poker_live));
        ParentLivePokerActivity hub = follow(menu, ParentLivePokerActivity.class);
        // Drains every activity the hub started on its own while opening, so later follow calls
        // and the null check in the paywall test see only what a tap starts.
        while (shadowOf(hub).getNextStartedActivity() != null) {
        }
        return hub;
    }

    private static ParentReportsActivity openReports() {
        ParentLivePokerActivity hub = openLivePoker();
        tapText(hub, hub.getString(R.string.menu_reports));
        return follow(hub, ParentReportsActivity.class);
    }

    @Test
    public void reportsSummariseFinishedSessionsAndDrillIntoCashAndTournaments() {
        UserRoute.paid();
        Context context = RuntimeEnvironment.getApplication();
        // Sessions are attached to the id of the bankroll the service returns.
        long bankrollId = new BankrollService(context).fetch().getId();
        PokerSessionService sessions = new PokerSessionService(context);
        // Sessions start three hours back and are completed now, so each has a finished length.
        Date threeHoursAgo = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3));
        PokerSession cash = sessions.createCashGame(bankrollId, threeHoursAgo, "Casino", BigDecimal.valueOf(100),
                GameType.NO_LIMIT_HOLDEM, TablesizeType.FULL_RING, BigDecimal.ONE, BigDecimal.valueOf(2));
        // Cash game: 100 in, 250 out, net +150, with null in the slot where the tournament passes
        // 12.
        sessions.markCompleted(cash.getId(), BigDecimal.valueOf(250), null, new Date());
        PokerSession tournament = sessions.createTournamentGame(bankrollId, threeHoursAgo, "Arena", BigDecimal.valueOf(50),
                GameType.NO_LIMIT_HOLDEM, TablesizeType.SHORT_HANDED, TournamentSpeed.TURBO, Collections.emptyList());
        // Tournament: 50 in, 0 out, net -50, so the two sessions together net +100.
        sessions.markCompleted(tournament.getId(), BigDecimal.ZERO, 12, new Date());

        ParentReportsActivity reports = openReports();
        // Waits until the tournament card has rows, because the report fills in after the screen
        // opens.
        UserRoute.await(() -> reports.findViewById(R.id.report_parent_tournament_card_rows) != null
                && ((ViewGroup) reports.findViewById(R.id.report_parent_tournament_card_rows)).getChildCount() > 0);
        String shown = screenText(reports);
        // The expected amounts are passed to the formatter in hundredths: the +100 total becomes
        // 10000.
        assertTrue(shown, shown.contains(PreflopFormatter.formatAbbreviatedCurrency(10000)));
        // One of the two sessions won money and one lost, and the summary is expected to show 50%.
        assertTrue(shown, shown.contains("50%"));
        assertEquals(View.VISIBLE, reports.findViewById(R.id.report_parent_chart_bankroll).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.report_parent_no_data_card).getVisibility());

        // The cash drill-down should show the cash net of +150, passed as 15000.
        tap(reports, R.id.cash_button_more);
        CashGamesReportsActivity cashReport = follow(reports, CashGamesReportsActivity.class);
        UserRoute.await(() -> screenText(cashReport).contains(GameType.NO_LIMIT_HOLDEM.getLabel()));
        assertTrue(screenText(cashReport).contains(PreflopFormatter.formatAbbreviatedCurrency(15000)));
        // The tap goes to the parent screen again, and the tournament drill-down should show its
        // -50 net, passed as -5000.
        tap(reports, R.id.tournament_button_more);
        TournamentGamesReportsActivity tournamentReport = follow(reports, TournamentGamesReportsActivity.class);
        UserRoute.await(() -> screenText(tournamentReport).contains(TournamentSpeed.TURBO.getLabel()));
        assertTrue(screenText(tournamentReport).contains(PreflopFormatter.formatAbbreviatedCurrency(-5000)));
    }

    @Test
    public void reportsWithoutSessionsLeadToTheBankroll() {
        UserRoute.paid();
        ParentReportsActivity reports = openReports();
        // With no sessions stored, the no-data card shows, and its button leads to the bankroll
        // screen.
        UserRoute.await(() -> reports.findViewById(R.id.report_parent_no_data_card).getVisibility() == View.VISIBLE);
        tap(reports, R.id.report_parent_no_data_card_open_session_screen);
        follow(reports, BankrollActivity.class);
    }

    @Test
    public void reportsHideEveryCardButTheNoDataCardOnceTheSessionsAreDeleted() {
        UserRoute.paid();
        Context context = RuntimeEnvironment.getApplication();
        PokerSessionService sessions = new PokerSessionService(context);
        PokerSession cash = sessions.createCashGame(new BankrollService(context).fetch().getId(),
                new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3)), "Casino", BigDecimal.valueOf(100),
                GameType.NO_LIMIT_HOLDEM, TablesizeType.FULL_RING, BigDecimal.ONE, BigDecimal.valueOf(2));
        sessions.markCompleted(cash.getId(), BigDecimal.valueOf(250), null, new Date());

        ParentReportsActivity reports = openReports();
        // A single cash session fills the cash card while the tournament card stays hidden.
        UserRoute.await(() -> ((ViewGroup) reports.findViewById(R.id.report_parent_cash_card_rows)).getChildCount() > 0);
        assertEquals(View.VISIBLE, reports.findViewById(R.id.report_parent_cash_card).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.report_parent_tournament_card).getVisibility());

        // The session is deleted behind the open screen, and returnTo comes back to reports and
        // waits for the no-data text, which shows that the screen reloaded.
        sessions.delete(cash.getId());
        returnTo(reports, reports.getString(R.string.report_parent_no_data));
        for (int card : new int[] {R.id.report_parent_summary_card, R.id.report_parent_chart_bankroll,
                R.id.report_parent_cash_card, R.id.report_parent_tournament_card}) {
            // The resource entry name in the message tells which card stayed visible.
            assertEquals(reports.getResources().getResourceEntryName(card), View.GONE, reports.findViewById(card).getVisibility());
        }
    }

    @Test
    public void unpaidReportsAndLockedTallyCardsMeetThePaywallUntilPaid() {
        // UserRoute.paid is not called here, so the whole route starts unpaid.
        ParentLivePokerActivity hub = openLivePoker();
        tapText(hub, hub.getString(R.string.menu_reports));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The paywall dialog replaces navigation, so no activity is started.
        assertNull(shadowOf(hub).getNextStartedActivity());
        tapText(hub, hub.getString(R.string.menu_tally));
        // The tally screen itself opens while unpaid, and only some of its cards are locked.
        TallyMainActivity tally = follow(hub, TallyMainActivity.class);
        // Clears the earlier dialog so the next check sees only the one raised by the 3-Bet tap.
        ShadowDialog.reset();
        tapText(tally, "3-Bet");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The locked tap must not count a hand.
        assertEquals("0", ((TextView) tally.findViewById(R.id.tally_session_hands_value)).getText().toString());

        UserRoute.paid();
        // Once paid, the same route reaches the reports screen.
        openReports();
    }

    @Test
    public void tallyCountsPerSeatFromTheDrawerAndTheEditorAndResetChangeTheCounts() {
        MenuActivity menu = startFromLauncher();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_tally, 0);
        TallyMainActivity tally = follow(menu, TallyMainActivity.class);
        tapText(tally, "RFI");
        tapText(tally, "RFI");
        tapText(tally, "Fold");
        // Two RFI and one Fold make 3 hands, 2 of them raises.
        assertEquals("2", count(tally, "RFI"));
        assertEquals("3", ((TextView) tally.findViewById(R.id.tally_session_hands_value)).getText().toString());
        // 2 of 3 is 66.7%, shown rounded as 67%.
        assertEquals("67%", ((TextView) tally.findViewById(R.id.tally_session_pfr_value)).getText().toString());
        shadowOf(tally).clickMenuItem(R.id.action_tally_toggle_format);
        // The format toggle switches PFR to the raw count of 2.
        assertEquals("2", ((TextView) tally.findViewById(R.id.tally_session_pfr_value)).getText().toString());

        String firstSeat = ((TextView) tally.findViewById(R.id.ic_tally_hero_selection_label)).getText().toString();
        // Moving one seat right changes the label, and counts are kept per seat, so RFI reads 0
        // there and 2 again back on the first seat.
        tap(tally, R.id.ic_tally_hero_selection_right);
        assertTrue(!firstSeat.equals(((TextView) tally.findViewById(R.id.ic_tally_hero_selection_label)).getText().toString()));
        assertEquals("0", count(tally, "RFI"));
        tap(tally, R.id.ic_tally_hero_selection_left);
        assertEquals("2", count(tally, "RFI"));

        shadowOf(tally).clickMenuItem(R.id.action_tally_edit);
        TallySessionEditActivity edit = follow(tally, TallySessionEditActivity.class);
        // The drag list id may be the RecyclerView itself or a container that holds one, so
        // findRecycler searches below it.
        RecyclerView list = edit.findViewById(R.id.drag_list_view) instanceof RecyclerView
                ? edit.findViewById(R.id.drag_list_view) : findRecycler(edit.findViewById(R.id.drag_list_view));
        View rfiRow = null;
        // Scans the attached rows for the RFI label; only rows bound at this moment are seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.list_item_text);
            if ("RFI".contentEquals(label.getText())) {
                rfiRow = list.getChildAt(i);
            }
        }
        // One add in the editor lifts RFI from 2 to 3, and returnTo waits for that text back on
        // the tally.
        rfiRow.findViewById(R.id.ic_edit_tally_add_button).performClick();
        ShadowLooper.idleMainLooper();
        returnTo(tally, "3");
        assertEquals("3", count(tally, "RFI"));

        shadowOf(tally).clickMenuItem(R.id.action_tally_reset);
        // Confirms the reset dialog, after which both the card and the hand count read 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", count(tally, "RFI"));
        assertEquals("0", ((TextView) tally.findViewById(R.id.tally_session_hands_value)).getText().toString());
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if none is found.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The count the tally card with this title shows. */
    private static String count(Activity tally, String title) {
        ViewGroup cards = tally.findViewById(R.id.tally_session_clickable_cards);
        return countIn(cards, title);
    }

    /**
     * Stops at each CardView: it returns that card's count when the title matches, or else null
     * without looking inside the card, so the search moves on to the next sibling.
     */
    private static String countIn(View view, String title) {
        if (view instanceof androidx.cardview.widget.CardView) {
            TextView label = view.findViewById(R.id.tally_session_title);
            return title.contentEquals(label.getText())
                    ? ((TextView) view.findViewById(R.id.tally_session_count)).getText().toString() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = countIn(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
