/*
 * Runs the equity calculator reached through the menu, with the store set to paid before each test
 * and cleared after. A card is keyed as a rank tap followed by a suit tap on the on-screen
 * selector, after tapping the slot's container to choose where it goes. A calculation starts with
 * "Go", and results are read once the action button reads "Go" again. Percentages come from the
 * hero and villain views, and the runout grid is parsed into a map from turn card key to hero
 * equity.
 */
package com.calnenia.preflopplus.ui.ranking;

import static com.calnenia.preflopplus.ui.UserRoute.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.ParentPokerMathsActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.ranking.runout.RunoutAnalysisActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The equity calculator as a user reaches it: menu "Poker Maths" card, then "Equity Calculator".
 */
@RunWith(RobolectricTestRunner.class)
public class EquityCalculatorJobsTest {

    @Before
    public void paid() {
        UserRoute.paid();
    }

    @After
    public void unpaid() {
        BillingTestStore.clear();
    }

    /**
     * Hero holds As Ah against villain Kc Kd on a 2s 7h 9c flop. Hero must land between 85% and
     * 95%, and the two shares must sum to 100 within 1.
     */
    @Test
    public void handsOnAFlopGiveTheirEquityStatsAndRunout() throws Exception {
        EquityCalculatorActivity equity = openCalculator();
        keys(equity, R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_spade_container,
                R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_heart_container);
        UserRoute.tap(equity, R.id.villain_card_1_container);
        // after an ace the suits hero holds cannot be keyed again
        keys(equity, R.id.equity_calculator_card_digit_selector_digit_A);
        assertFalse(equity.findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container).isEnabled());
        assertTrue(equity.findViewById(R.id.equity_calculator_card_digit_selector_suit_club_container).isEnabled());
        keys(equity, R.id.equity_calculator_card_digit_selector_digit_K, R.id.equity_calculator_card_digit_selector_suit_club_container,
                R.id.equity_calculator_card_digit_selector_digit_K, R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        UserRoute.tap(equity, R.id.board_card_1_container);
        keys(equity, R.id.equity_calculator_card_digit_selector_digit_2, R.id.equity_calculator_card_digit_selector_suit_spade_container,
                R.id.equity_calculator_card_digit_selector_digit_7, R.id.equity_calculator_card_digit_selector_suit_heart_container,
                R.id.equity_calculator_card_digit_selector_digit_9, R.id.equity_calculator_card_digit_selector_suit_club_container);

        UserRoute.tapText(equity, "Go");
        await(() -> "Go".contentEquals(((TextView) equity.findViewById(R.id.hand_ev_ranking_action_button)).getText()));
        float hero = percent(equity, R.id.hand_ev_ranking_hero);
        float villain = percent(equity, R.id.hand_ev_ranking_villain);
        // The result is checked within a band, not as an exact value, because it comes from Monte
        // Carlo trials.
        assertTrue(hero + " vs " + villain, hero > 85 && hero < 95 && Math.abs(hero + villain - 100) < 1);
        assertTrue(text(equity, R.id.hand_ev_ranking_total).contains("Monte Carlo simulation trials"));

        Shadows.shadowOf(equity).clickMenuItem(R.id.menu_stats_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EquityCalculatorStatsDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Thread.sleep(510);
        UserRoute.tap(equity, R.id.hand_ev_ranking_details_button);
        RunoutAnalysisActivity runout = UserRoute.follow(equity, RunoutAnalysisActivity.class);
        await(() -> UserRoute.screenText(runout).contains("%"));
        // every unseen turn card gets hero's equity; a king turns the hand around
        Map<String, Float> byTurn = new HashMap<>();
        ViewGroup grid = runout.findViewById(R.id.runout_analysis_grid);
        for (int row = 0; row < grid.getChildCount(); row++) {
            for (int cell = 0; cell < ((ViewGroup) grid.getChildAt(row)).getChildCount(); cell++) {
                String[] lines = ((TextView) ((ViewGroup) grid.getChildAt(row)).getChildAt(cell)).getText().toString().split("\n");
                // Only two-line cells (card key, then percentage) are collected; other cells are
                // skipped.
                if (lines.length == 2) {
                    byTurn.put(lines[0], Float.parseFloat(lines[1].replace("%", "")));
                }
            }
        }
        // 52 cards minus 4 hole cards and 3 flop cards leave 45 possible turns, one entry each.
        assertEquals(52 - 7, byTurn.size());
        // A king turn gives villain three kings and drops hero below 50%, while a 3d keeps hero
        // above 90%.
        assertTrue(byTurn.get(PreflopCard.from("Kh").toKey()) < 50);
        assertTrue(byTurn.get(PreflopCard.from("3d").toKey()) > 90);
    }

    /**
     * Removing a player below two is refused with a message. Then As Ah faces a range with the KK
     * cell (row 1, cell 1) selected, and hero's preflop equity must fall between 78% and 86%. For
     * a range opponent, the stats action shows the not-supported text instead of a dialog.
     */
    @Test
    public void aHandAgainstARangeFromTheRangeScreen() throws Exception {
        EquityCalculatorActivity equity = openCalculator();
        UserRoute.tap(equity, R.id.equity_calculator_player_remove);
        assertTrue(UserRoute.screenText(equity).contains("You need at least 2 players"));

        keys(equity, R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_spade_container,
                R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_heart_container);
        UserRoute.tap(equity, R.id.villain_card_1_container);
        UserRoute.tap(equity, R.id.equity_calculator_card_ranges_container);
        EquityCalculatorRangeSelectionActivity ranges = UserRoute.follow(equity, EquityCalculatorRangeSelectionActivity.class);
        ViewGroup kings = ranges.findViewById(NashChartActivity.ROW_IDS.get(1));
        kings.findViewById(NashChartActivity.ROW_CELL_IDS.get(1)).findViewById(R.id.nash_chart_cell_container).performClick();
        ShadowLooper.idleMainLooper();
        ranges.finish();

        Thread.sleep(510);
        UserRoute.tapText(equity, "Go");
        await(() -> "Go".contentEquals(((TextView) equity.findViewById(R.id.hand_ev_ranking_action_button)).getText()));
        float hero = percent(equity, R.id.hand_ev_ranking_hero);
        assertTrue("AA against KK: " + hero, hero > 78 && hero < 86);

        Shadows.shadowOf(equity).clickMenuItem(R.id.menu_stats_button);
        ShadowLooper.idleMainLooper();
        assertTrue(UserRoute.screenText(equity).contains(equity.getString(R.string.equity_calculator_stats_dialog_cannot_popup_evaluator_ranges_not_supported)));
    }

    /**
     * Follows each started screen: menu card, then the Poker Maths list item.
     */
    private static EquityCalculatorActivity openCalculator() {
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, "Poker Maths");
        ParentPokerMathsActivity maths = UserRoute.follow(menu, ParentPokerMathsActivity.class);
        UserRoute.tapText(maths, "Equity Calculator");
        return UserRoute.follow(maths, EquityCalculatorActivity.class);
    }

    /**
     * Taps each id in the order given, so a card is keyed as rank id then suit id.
     */
    private static void keys(Activity activity, int... ids) {
        for (int id : ids) {
            UserRoute.tap(activity, id);
        }
    }

    /**
     * Keeps only digits and dots, so text such as "91.3%" parses as 91.3.
     */
    private static float percent(Activity activity, int id) {
        return Float.parseFloat(text(activity, id).replaceAll("[^0-9.]", ""));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
