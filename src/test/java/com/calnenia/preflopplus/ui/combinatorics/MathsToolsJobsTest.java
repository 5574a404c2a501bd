/*
 * Robolectric tests that reach the Combinatorics and Preflop Hand Ranking screens the way a user
 * does, going through the launcher menu and the Poker Maths hub in open, and then drive their
 * charts, board keys and sliders. Chart cells are addressed by one index from 0 to 168: the row is
 * index / 13 and the column is index % 13, resolved through NashChartActivity.ROW_IDS and
 * ROW_CELL_IDS. Tests that call UserRoute.paid() rely on the @After hook to return the billing
 * store to unpaid before the next test runs.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.ParentPokerMathsActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combinatorics and preflop hand ranking as a user reaches them: menu "Poker Maths" card, then the tool.
 */
@RunWith(RobolectricTestRunner.class)
public class MathsToolsJobsTest {

    /**
     * Runs after every test, so a paid state set by one test cannot reach a later one; the paywall
     * test depends on starting unpaid.
     */
    @After
    public void unpaid() {
        // Clears whatever UserRoute.paid() stored in the test billing store.
        BillingTestStore.clear();
    }

    @Test
    public void combinatoricsCountsTheRangeCombosOnTheBoard() {
        UserRoute.paid();
        CombinatoricsActivity combos = open("Combinatorics", CombinatoricsActivity.class);
        // Cell 0 is row 0, column 0 of the 13 by 13 chart, and cell 1 is row 0, column 1; each
        // click adds that hand to the range.
        cell(combos, 0).performClick();
        cell(combos, 1).performClick();
        // Opens the first board slot so the following keys fill the board, each card entered as a
        // rank tap then a suit tap: A hearts, 7 clubs, 2 diamonds.
        UserRoute.tap(combos, R.id.board_card_1_container);
        keys(combos, R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_heart_container,
                R.id.equity_calculator_card_digit_selector_digit_7, R.id.equity_calculator_card_digit_selector_suit_club_container,
                R.id.equity_calculator_card_digit_selector_digit_2, R.id.equity_calculator_card_digit_selector_suit_diamond_container);

        // AA keeps 3 combos, all sets; AKs keeps 3, each a pair of aces
        assertEquals("3 (50%)", stat(combos, R.id.stats_container_set));
        // Pair is counted on its own stat row: the 3 suited combos out of 6 remaining give 50%.
        assertEquals("3 (50%)", stat(combos, R.id.stats_container_pair));
        // The three board cards all have different suits, so no combo can reach a flush.
        assertEquals("0 (0%)", stat(combos, R.id.stats_container_flush));
    }

    @Test
    public void unpaidABoardCardMeetsThePaywall() {
        CombinatoricsActivity combos = open("Combinatorics", CombinatoricsActivity.class);
        cell(combos, 0).performClick();
        // Without any board card, the single cell keeps all 6 combos, and all of them count as a
        // pair.
        assertEquals("6 (100%)", stat(combos, R.id.stats_container_pair));
        UserRoute.tap(combos, R.id.board_card_1_container);
        // One full board card (rank and suit) is enough to bring up the upgrade dialog for an
        // unpaid user.
        keys(combos, R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_heart_container);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The stat still reads 6 combos, which shows the refused board card was not applied to the
        // count.
        assertEquals("6 (100%)", stat(combos, R.id.stats_container_pair));
    }

    @Test
    public void randomDealsEachCardOnce() {
        CombinatoricsActivity combos = open("Combinatorics", CombinatoricsActivity.class);
        // Reads the private list of board slots by reflection, because the screen exposes no
        // getter for it.
        List<CombinatoricsCardToggleContainer> slots = ReflectionHelpers.getField(combos, "cardToggleContainers");
        // Dealing is random, so 100 presses give many deals in which a repeated card could show
        // up.
        for (int press = 0; press < 100; press++) {
            UserRoute.tap(combos, R.id.button_random);
            Set<PreflopCard> dealt = new HashSet<>();
            int complete = 0;
            for (CombinatoricsCardToggleContainer slot : slots) {
                // Slots left incomplete by a deal are skipped, so only cards that were actually
                // dealt are compared.
                if (slot.getCard().isComplete()) {
                    complete++;
                    dealt.add(slot.getCard());
                }
            }
            // Equal cards collapse into one entry of the set, so the set's size only matches the
            // count when no card was dealt twice.
            assertEquals(complete, dealt.size());
        }
    }

    @Test
    public void handRankingHighlightsTheTopHandsOfEachModel() {
        UserRoute.paid();
        PreflopHandRankingActivity ranking = open("Preflop Hand Ranking", PreflopHandRankingActivity.class);
        // At full alpha, the chart is shown to a paid user without any dimming.
        assertEquals(1f, ranking.findViewById(R.id.nash_chart_chart).getAlpha(), 0f);
        SeekBar top = ranking.findViewById(R.id.preflop_handranking_top_percentage);
        top.setProgress(22);
        // Calls the stored listener directly with fromUser true, the way a drag would, so the
        // screen reacts to the new progress.
        Shadows.shadowOf(top).getOnSeekBarChangeListener().onProgressChanged(top, 22, true);
        assertTrue(UserRoute.screenText(ranking).contains("Top 20% of hands"));
        // Records the cells highlighted under the default model, so they can be compared once the
        // model changes.
        Set<Integer> byEquityVsRandom = highlighted(ranking);

        UserRoute.tap(ranking, R.id.radio_raw_equity);
        Set<Integer> byRawEquity = highlighted(ranking);
        // Cell 0 (row 0, column 0) is highlighted under both models.
        assertTrue(byEquityVsRandom.contains(0) && byRawEquity.contains(0));
        // Raw equity highlights more than 10 and fewer than 100 of the 169 cells.
        assertTrue(byRawEquity.size() > 10 && byRawEquity.size() < 100);
        assertNotEquals(byEquityVsRandom, byRawEquity);

        // Switching back must give exactly the first set again, so the model choice holds no
        // leftover state.
        UserRoute.tap(ranking, R.id.radio_equity_vs_random);
        assertEquals(byEquityVsRandom, highlighted(ranking));
    }

    /**
     * Goes from the launcher menu to the Poker Maths hub, taps the tool by its visible title and
     * returns the screen that opened.
     */
    private static <T extends Activity> T open(String tool, Class<T> screen) {
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, "Poker Maths");
        ParentPokerMathsActivity maths = UserRoute.follow(menu, ParentPokerMathsActivity.class);
        UserRoute.tapText(maths, tool);
        return UserRoute.follow(maths, screen);
    }

    /** Chart cells drawn in an "on" colour. */
    private static Set<Integer> highlighted(Activity ranking) {
        // Returns the indexes of the cells whose background colour equals one of the three "on"
        // colours. The cast assumes each cell background is a ColorDrawable. For example, index 27
        // is looked up in row 2, column 1.
        Set<Integer> on = new HashSet<>();
        int[] onColors = {ranking.getColor(R.color.preflop_hand_ranking_chart_red_on), ranking.getColor(R.color.preflop_hand_ranking_chart_yellow_on),
                ranking.getColor(R.color.preflop_hand_ranking_chart_blue_on)};
        for (int index = 0; index < 169; index++) {
            ViewGroup row = ranking.findViewById(NashChartActivity.ROW_IDS.get(index / 13));
            int color = ((ColorDrawable) row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13)).findViewById(R.id.nash_chart_cell_background).getBackground()).getColor();
            for (int onColor : onColors) {
                if (color == onColor) {
                    on.add(index);
                }
            }
        }
        return on;
    }

    /**
     * Uses the same index-to-row/column mapping as highlighted, but returns the clickable
     * container instead of the background.
     */
    private static View cell(Activity activity, int index) {
        ViewGroup row = activity.findViewById(NashChartActivity.ROW_IDS.get(index / 13));
        return row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13)).findViewById(R.id.nash_chart_cell_container);
    }

    /**
     * Taps the ids in the order given, so a card has to be passed as its rank id followed by its
     * suit id.
     */
    private static void keys(Activity activity, int... ids) {
        for (int id : ids) {
            UserRoute.tap(activity, id);
        }
    }

    /**
     * Each stat container holds its own stats_value text, so the container id selects which count
     * is read.
     */
    private static String stat(Activity activity, int statId) {
        return ((TextView) activity.findViewById(statId).findViewById(R.id.stats_value)).getText().toString();
    }
}
