/*
 * Drives the push/fold chart screen under Robolectric the way a user does. Each test enters
 * NashChartActivity from the launcher menu and waits until the chart's summary line shows "/1326"
 * before acting. Filters are changed through spinners and labelled radio items, with select, tapIn
 * and settle draining the main looper after each change; settle also gives background chart work
 * 300 ms first. A redraw is detected with chartText, which joins every cell's probability text
 * into one string to compare before and after. The billing store is cleared after each test so a
 * purchase made by UserRoute.paid() does not carry into the next.
 */
package com.calnenia.preflopplus.ui.nash;

import static com.calnenia.preflopplus.ui.UserRoute.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.menu.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The push/fold chart as a user reaches it from the menu's "Shove & Call" card.
 */
@RunWith(RobolectricTestRunner.class)
public class NashChartJobsTest {

    /**
     * Runs after every test, failing ones included, so a licence owned by one test is gone before
     * the next starts.
     */
    @After
    public void clearStore() {
        BillingTestStore.clear();
    }

    /**
     * Walks 2 antes × 2 table sizes × 2 spots × 2 stacks = 16 filter combinations. For each one it
     * checks that the header labels show the selection and that the grid changed, then keeps the
     * grid text. Sixteen distinct strings at the end mean no two combinations share a chart.
     */
    @Test
    public void everyShippedCombinationShowsItsOwnChartWithSeatsAndStacks() throws Exception {
        UserRoute.paid();
        NashChartActivity chart = openChart();
        // Holds distinct chart texts, so a repeated chart collapses into one entry and pulls the
        // count below 16.
        Set<String> charts = new HashSet<>();
        for (Ante ante : new Ante[]{Ante.TEN_PERCENT, Ante.TWELVE_POINT_FIVE_PERCENT}) {
            for (TableSize tableSize : new TableSize[]{TableSize.SIX, TableSize.NINE}) {
                for (String spot : new String[]{"Shove", "Call"}) {
                    for (String stack : new String[]{"8", "10"}) {
                        // each combination differs from the one before, so its chart is redrawn
                        String previous = chartText(chart);
                        // each change starts its own chart thread: one at a time, so no older one
                        // finishes last
                        select(chart, R.id.spinner_ante, ante);
                        settle();
                        select(chart, R.id.spinner_tablesize, tableSize);
                        settle();
                        // the spot tap goes through the paywall, which ignores taps within 500 ms
                        Thread.sleep(510);
                        tapIn(chart, R.id.radio_box_group_call_shove, spot);
                        settle();
                        tapIn(chart, R.id.radio_box_group_effective_stacksize, stack);
                        // The wait passes only once all four header values match the new selection
                        // and the grid differs from the previous one, so labels updated ahead of
                        // the cells cannot satisfy it.
                        await(() -> ante.getLabel().equals(text(chart, R.id.ante_value)) && spot.equals(text(chart, R.id.spot_value))
                                && String.valueOf(tableSize.getPlayersCount()).equals(text(chart, R.id.players_value))
                                && stack.equals(text(chart, R.id.effective_stack_size_value)) && !previous.equals(chartText(chart)));
                        // The summary must read like "NNN/1326 hands (x%)"; 1326 is the number of
                        // two-card starting hands, and the numerator counts the combos in the
                        // chart.
                        assertTrue(text(chart, R.id.ev_combos_percentages_container).matches("\\d+/1326 hands \\(.*%\\)"));
                        charts.add(chartText(chart));
                    }
                }
            }
        }
        assertEquals("one chart per ante, table, spot and stack", 16, charts.size());

        // the seats: on a call, picking the villain and hero redraws the chart for that spot
        String before = chartText(chart);
        // Captured before the taps, so the last assertion proves the villain seat moved off its
        // earlier value.
        String villain = text(chart, R.id.villain_value);
        // The loop's final combination leaves the spot on Call, so the villain and hero groups act
        // on a call chart here.
        tapIn(chart, R.id.radio_box_group_villain_position, "SB");
        tapIn(chart, R.id.radio_box_group_hero_position, "BB");
        await(() -> !chartText(chart).equals(before));
        assertEquals("BB", text(chart, R.id.hero_value));
        assertNotEquals(villain, text(chart, R.id.villain_value));
    }

    /**
     * The game table action must show its dialog on the same screen, while help must start
     * NashChartHelpActivity, whose R.id.webview text is longer than 50 characters.
     */
    @Test
    public void helpAndGameTableOpenFromTheToolbar() {
        UserRoute.paid();
        NashChartActivity chart = openChart();
        Shadows.shadowOf(chart).clickMenuItem(R.id.action_gametable);
        // Draining the main looper lets whatever the menu click queued run before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog table = ShadowDialog.getLatestDialog();
        assertTrue(table instanceof ShowNashChartPokerGameTableDialog);
        assertTrue(table.isShowing());

        Shadows.shadowOf(chart).clickMenuItem(R.id.action_help);
        NashChartHelpActivity help = UserRoute.follow(chart, NashChartHelpActivity.class);
        assertTrue(text(help, R.id.webview).length() > 50);
    }

    /**
     * Unpaid, the Call spot, the ante, the table size and the game table are all gated: each
     * attempt either opens UpgradeDialog or is refused, and the header still reads Shove, 12.5%
     * and 9 afterwards. Once the store owns the product, a fresh chart screen shows Call unlocked.
     */
    @Test
    public void unpaidCallAnteTableAndGameTableMeetThePaywallUntilPaid() throws Exception {
        NashChartActivity chart = openChart();
        // The lock icon inside the Call item is the visible sign of the paywall: VISIBLE while
        // unpaid, GONE once paid.
        View callLock = labelled(chart.findViewById(R.id.radio_box_group_call_shove), "Call").findViewById(R.id.custom_radio_box_icon);
        assertEquals(View.VISIBLE, callLock.getVisibility());

        tapIn(chart, R.id.radio_box_group_call_shove, "Call");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // Pauses past the 500 ms window so the paywall does not ignore the next change; the same
        // pause precedes each later gated action.
        Thread.sleep(510);
        // the spinner sits in the closed slider: the screen takes its first change for the initial one
        select(chart, R.id.spinner_ante, Ante.TEN_PERCENT);
        settle();
        // Clearing the recorded dialogs makes the next assertion prove that the zero-ante choice
        // itself opened UpgradeDialog, not the earlier Call tap.
        ShadowDialog.reset();
        select(chart, R.id.spinner_ante, Ante.ZERO_PERCENT);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Thread.sleep(510);
        select(chart, R.id.spinner_tablesize, TableSize.SEVEN);
        Thread.sleep(510);
        Shadows.shadowOf(chart).clickMenuItem(R.id.action_gametable);
        ShadowLooper.idleMainLooper();
        // Unpaid, the latest dialog may be an older UpgradeDialog or none, but never the game
        // table dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShowNashChartPokerGameTableDialog);
        // Gives any background work from the refused changes time to land, so the header values
        // read next are final.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("Shove", text(chart, R.id.spot_value));
        assertEquals("12.5%", text(chart, R.id.ante_value));
        assertEquals("9", text(chart, R.id.players_value));

        // paid in the store: the app's own licence refresh unlocks the call chart
        UserRoute.paid();
        // A new chart screen is opened from the launcher after paying, and the lock is read there.
        NashChartActivity paid = openChart();
        assertEquals(View.GONE, labelled(paid.findViewById(R.id.radio_box_group_call_shove), "Call").findViewById(R.id.custom_radio_box_icon).getVisibility());
        tapIn(paid, R.id.radio_box_group_call_shove, "Call");
        await(() -> "Call".equals(text(paid, R.id.spot_value)));
    }

    /**
     * Gives background chart threads 300 ms, then runs what they posted to the main looper;
     * calling it between filter changes keeps only one chart computation in flight.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns only after the summary shows "/1326", so the first chart has been computed before
     * any filter is touched.
     */
    private static NashChartActivity openChart() {
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, "Shove & Call");
        NashChartActivity chart = UserRoute.follow(menu, NashChartActivity.class);
        await(() -> text(chart, R.id.ev_combos_percentages_container).contains("/1326"));
        return chart;
    }

    /**
     * Compares by identity, so it finds an entry only if the adapter holds the very enum constant
     * passed in. An item that is not there fails the test instead of leaving the selection
     * unchanged.
     */
    private static void select(Activity activity, int spinnerId, Object item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int position = 0; position < spinner.getCount(); position++) {
            if (spinner.getItemAtPosition(position) == item) {
                spinner.setSelection(position);
                // Drains the main looper so the screen reacts to the new selection before the
                // caller continues.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    /** Taps the item with the label inside a group, shown or not (the filters may sit in a slider). */
    private static void tapIn(Activity activity, int groupId, String label) {
        labelled(activity.findViewById(groupId), label).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for a TextView whose text equals the label, then a climb through parents
     * to the first clickable view, so the click lands on the item rather than its caption. Returns
     * null when no text matches.
     */
    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                View found = labelled(((ViewGroup) view).getChildAt(index), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends each cell's probability text, row by row, with a comma after each, so two charts
     * compare equal only if every cell matches.
     */
    private static String chartText(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int row : NashChartActivity.ROW_IDS) {
            ViewGroup rowGroup = activity.findViewById(row);
            for (int cell : NashChartActivity.ROW_CELL_IDS) {
                text.append(((TextView) rowGroup.findViewById(cell).findViewById(R.id.nash_chart_cell_probability)).getText()).append(',');
            }
        }
        return text.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
