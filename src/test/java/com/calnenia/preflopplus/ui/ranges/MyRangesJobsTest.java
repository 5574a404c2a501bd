/*
 * Exercises the My Ranges screens end to end under Robolectric. It covers the list reached from
 * the menu, ShowRangeActivity for a single range, the stack, table and overlay pickers, export and
 * import through a stub server, and the premium-range purchase. Helpers find list rows by title
 * text and range grid cells by a 0-based index over 13-cell rows. The first hand-percentage row
 * serves as a compact fingerprint of a range's content. Background results are waited for with
 * await, and screens started from background threads with awaitStarted. tearDown clears the
 * billing store, stops any server left running and removes the server URL property.
 */
package com.calnenia.preflopplus.ui.ranges;

import static com.calnenia.preflopplus.ui.UserRoute.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/**
 * My ranges as a user reaches them from the menu's "My Ranges" card.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRangesJobsTest {

    /**
     * Set only by the export/import test; it is nulled after a deliberate stop so tearDown does
     * not stop the server a second time.
     */
    private StubServer server;

    @After
    public void tearDown() {
        BillingTestStore.clear();
        if (server != null) {
            server.stop();
        }
        // Removing the property keeps later tests from being pointed at a server that has been
        // stopped.
        System.clearProperty("preflopplus.server.url");
    }

    /**
     * Covers the edit, duplicate and delete buttons on a user range. The add and rename dialogs
     * are each first submitted with a blank name to show that the name field reports an error.
     */
    @Test
    public void addRenameDuplicateAndDeleteAUserRange() throws Exception {
        UserRoute.paid();
        MenuActivity menu = UserRoute.startFromLauncher();
        MyRangesActivity ranges = openMyRanges(menu);
        UserRoute.tap(ranges, R.id.my_ranges_add_button);
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.create_button).performClick();
        assertNotNull("a blank name is refused", ((TextInputLayout) add.findViewById(R.id.name_field_layout)).getError());
        ShowRangeActivity mine = createRangeWithAa(ranges, "Mine");
        // Creating the range tapped AA into the first cell: 6 of the 1326 two-card combinations,
        // 6/1326 ≈ 0.45%. The pattern accepts "6" or "6.0" and "0.4%" or "0.45%".
        assertTrue(handsRow(mine), handsRow(mine).matches(".* 6(\\.0)?/1326 hands \\(0\\.45?%\\)"));

        // Reopened from the menu so the list shows the new range. The variable is reassigned here,
        // so it cannot be captured by the wait lambdas; list is the effectively final alias they
        // use.
        ranges = openMyRanges(menu);
        MyRangesActivity list = ranges;
        tapInRow(ranges, "Mine", R.id.my_ranges_cell_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.name_field_value)).setText(" ");
        rename.findViewById(R.id.create_button).performClick();
        assertNotNull(((TextInputLayout) rename.findViewById(R.id.name_field_layout)).getError());
        ((EditText) rename.findViewById(R.id.name_field_value)).setText("Mine 2");
        rename.findViewById(R.id.create_button).performClick();
        await(() -> row(list, "Mine 2") != null);

        tapInRow(ranges, "Mine 2", R.id.my_ranges_cell_duplicate);
        Dialog duplicate = ShadowDialog.getLatestDialog();
        ((EditText) duplicate.findViewById(R.id.name_field_value)).setText("Mine 3");
        duplicate.findViewById(R.id.create_button).performClick();
        // The duplicate's screen is started from a background thread, so it is awaited before
        // being followed.
        awaitStarted(list);
        ShowRangeActivity copy = UserRoute.follow(ranges, ShowRangeActivity.class);
        await(() -> handsRow(copy).contains("/1326"));
        // An identical first hand row shows that the copy carries the original's hands.
        assertEquals(handsRow(mine), handsRow(copy));
        await(() -> row(list, "Mine 3") != null);

        tapInRow(ranges, "Mine 3", R.id.my_ranges_cell_delete);
        // Confirms the delete through the alert dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(list, "Mine 3") == null);
        // Deleting the copy must leave the renamed original in place.
        assertNotNull(row(ranges, "Mine 2"));
    }

    /**
     * Uses the bundled sample range to check that it is read-only and that switching hero action
     * reloads the hands. It also adds a custom stack size, checks the table-size overlay switches
     * and checks the overlay picker's contents.
     */
    @Test
    public void aRangeShowsItsSpotsStackAndTableSizesAndOverlays() throws Exception {
        UserRoute.paid();
        MenuActivity menu = UserRoute.startFromLauncher();
        MyRangesActivity ranges = openMyRanges(menu);
        row(ranges, "Preflop+ Sample Range").performClick();
        ShowRangeActivity sample = UserRoute.follow(ranges, ShowRangeActivity.class);
        await(() -> handsRow(sample).contains("/1326"));
        String firstAction = handsRow(sample);
        cell(sample, 0).performClick();
        assertTrue("a built-in range is read-only", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Position 1 is the second hero action; the first row must move away from firstAction and
        // then show a full "/1326" line again.
        select(sample, R.id.spinner_hero_action_dark, R.id.spinner_hero_action, 1);
        await(() -> !handsRow(sample).equals(firstAction) && handsRow(sample).contains("/1326"));

        Spinner stacks = spinner(sample, R.id.spinner_stacksize_dark, R.id.spinner_stacksize);
        // The last stack entry is MORE_TEXT, which opens the stack-size picker instead of choosing
        // a stack.
        assertEquals(ShowRangeActivity.MORE_TEXT, stacks.getItemAtPosition(stacks.getCount() - 1).toString());
        stacks.setSelection(stacks.getCount() - 1);
        ShadowLooper.idleMainLooper();
        RangeStacksizeSelectionActivity stackSizes = UserRoute.follow(sample, RangeStacksizeSelectionActivity.class);
        UserRoute.tap(stackSizes, R.id.fab);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.bbs_value)).setText("abc");
        add.findViewById(R.id.create_button).performClick();
        assertNotNull(((TextInputLayout) add.findViewById(R.id.bbs_value_layout)).getError());
        ((EditText) add.findViewById(R.id.bbs_value)).setText("37");
        add.findViewById(R.id.create_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UserRoute.screenText(stackSizes), UserRoute.screenText(stackSizes).contains("37"));

        Thread.sleep(510);
        Spinner tables = spinner(sample, R.id.spinner_tablesize_dark, R.id.spinner_tablesize);
        // As with stacks, the last table-size entry opens the table-size picker.
        tables.setSelection(tables.getCount() - 1);
        ShadowLooper.idleMainLooper();
        RangeTablesizeSelectionActivity tableSizes = UserRoute.follow(sample, RangeTablesizeSelectionActivity.class);
        ViewGroup tableRows = tableSizes.findViewById(R.id.range_tablesize_selection_container);
        // Counts switched-on overlays; the assertion needs at least one on and at least one off.
        int enabled = 0;
        for (int index = 0; index < tableRows.getChildCount(); index++) {
            enabled += ((Switch) tableRows.getChildAt(index).findViewById(R.id.overlay_switch)).isChecked() ? 1 : 0;
        }
        assertTrue(enabled > 0 && enabled < tableRows.getChildCount());

        Thread.sleep(510);
        Shadows.shadowOf(sample).clickMenuItem(R.id.action_overlay_selection);
        RangeOverlaySelectionActivity overlays = UserRoute.follow(sample, RangeOverlaySelectionActivity.class);
        // The first word of the initial hand row must also appear on the overlay screen.
        assertTrue(UserRoute.screenText(overlays), UserRoute.screenText(overlays).contains(firstAction.substring(0, firstAction.indexOf(' '))));
        // a fresh install lists every hero action, the unlocked ones switched on
        List<Pair<Long, RangeOverlay>> items = ReflectionHelpers.getField(overlays, "itemArray");
        // itemArray is read by reflection: one entry per HeroAction constant. Every unlocked
        // action must be switched on, while locked ones may be either.
        assertEquals(HeroAction.values().length, items.size());
        for (Pair<Long, RangeOverlay> item : items) {
            assertTrue(item.second.getHeroAction().name(), item.second.isEnabled() || !HeroAction.getUnlockedOrderedHeroActions().contains(item.second.getHeroAction()));
        }
    }

    /**
     * The h700dp qualifier makes the screen tall enough for the fixed panel, so the panel's stack
     * spinner is read directly and its selected view must use text_normal. This test runs unpaid.
     */
    @Test
    @Config(qualifiers = "h700dp")
    public void aTallScreensFixedPanelShowsItsSpinnerTextInTheNormalTextColor() {
        MyRangesActivity ranges = openMyRanges(UserRoute.startFromLauncher());
        row(ranges, "Preflop+ Sample Range").performClick();
        ShowRangeActivity sample = UserRoute.follow(ranges, ShowRangeActivity.class);
        await(() -> handsRow(sample).contains("/1326"));
        TextView stack = (TextView) ((Spinner) sample.findViewById(R.id.spinner_stacksize)).getSelectedView();
        assertEquals(sample.getColor(R.color.text_normal), stack.getCurrentTextColor());
    }

    /**
     * Exports a user range to the stub server and restores it by the id found in the share text.
     * It then checks that an unknown id and a stopped server both end on the success screen with 0
     * spots imported.
     */
    @Test
    public void exportBacksRangesUpAndImportRestoresThemThroughTheServer() throws Exception {
        UserRoute.paid();
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        UserRoute.mountStorage();
        System.setProperty("preflopplus.server.url", server.getPreflopUrl());
        MenuActivity menu = UserRoute.startFromLauncher();
        ShowRangeActivity mine = createRangeWithAa(openMyRanges(menu), "Mine");

        MyRangesActivity ranges = openMyRanges(menu);
        Shadows.shadowOf(ranges).clickMenuItem(R.id.action_export_share);
        MyRangesActivity list = ranges;
        // Export completes in the background. The wait only peeks until the next started activity
        // is a chooser; getNextStartedActivity then consumes it.
        await(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(Shadows.shadowOf(list).peekNextStartedActivity().getAction()));
        Intent chooser = Shadows.shadowOf(ranges).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text lists a range as "name =>  id" with two spaces; the id after "Mine =>  "
        // is captured for the imports below.
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Matcher guid = Pattern.compile("Mine =>  (\\S+)").matcher(mail);
        assertTrue(mail, guid.find());

        AddNewRangeViaImportActivity restore = openImport(ranges);
        ((EditText) restore.findViewById(R.id.guid_field_value)).setText(guid.group(1));
        UserRoute.tap(restore, R.id.import_from_guid_button);
        // The first tap has an id but no name, which must be refused.
        assertNotNull("a blank name is refused", ((TextInputLayout) restore.findViewById(R.id.name_field_layout)).getError());
        ((EditText) restore.findViewById(R.id.name_field_value)).setText("Restored");
        UserRoute.tap(restore, R.id.import_from_guid_button);
        // Restoring the one exported range must report 1 spot imported into the chosen name.
        await(() -> restore.findViewById(R.id.import_success_button).getVisibility() == View.VISIBLE
                && UserRoute.screenText(restore).contains("Successfully imported 1 range spots into Restored"));
        UserRoute.tap(restore, R.id.import_success_button);
        ShowRangeActivity restored = UserRoute.follow(restore, ShowRangeActivity.class);
        await(() -> handsRow(restored).contains("/1326"));
        // The restored range's first hand row must equal the original's.
        assertEquals(handsRow(mine), handsRow(restored));

        // An id the server does not know still reaches the success screen, with 0 spots.
        AddNewRangeViaImportActivity unknown = openImport(ranges);
        ((EditText) unknown.findViewById(R.id.guid_field_value)).setText("no-such-guid");
        ((EditText) unknown.findViewById(R.id.name_field_value)).setText("Unknown");
        UserRoute.tap(unknown, R.id.import_from_guid_button);
        await(() -> unknown.findViewById(R.id.import_success_button).getVisibility() == View.VISIBLE
                && UserRoute.screenText(unknown).contains("Successfully imported 0 range spots"));

        // With the server stopped, importing the real id also reports 0 spots; nulling the field
        // keeps tearDown from stopping it again.
        server.stop();
        server = null;
        AddNewRangeViaImportActivity offline = openImport(ranges);
        ((EditText) offline.findViewById(R.id.guid_field_value)).setText(guid.group(1));
        ((EditText) offline.findViewById(R.id.name_field_value)).setText("Offline");
        UserRoute.tap(offline, R.id.import_from_guid_button);
        await(() -> offline.findViewById(R.id.import_success_button).getVisibility() == View.VISIBLE
                && UserRoute.screenText(offline).contains("Successfully imported 0 range spots"));
    }

    /**
     * Continuing the purchase while unpaid starts nothing and leaves the purchase screen open.
     * After the product is marked owned in the test store, continuing again leads to the unlock
     * success screen and an opened range that has hands.
     */
    @Test
    public void thePremiumRangeIsGrantedOnlyOncePaidInTheStore() throws Exception {
        MenuActivity menu = UserRoute.startFromLauncher();
        MyRangesActivity ranges = openMyRanges(menu);
        String premium = PremiumRangeType.SHORT_STACK_PUSH_FOLD.getLabel();
        tapInRow(ranges, premium, R.id.my_ranges_cell_buy);
        PurchasePremiumRangeActivity purchase = UserRoute.follow(ranges, PurchasePremiumRangeActivity.class);
        UserRoute.tap(purchase, R.id.upgrade_proposition_button_continue);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        Intent none = Shadows.shadowOf(purchase).peekNextStartedActivity();
        // An intent with no component does not count as a started screen.
        assertTrue("unpaid: nothing is unlocked", none == null || none.getComponent() == null);
        assertFalse(purchase.isFinishing());

        // The product id is the range_sku_base string followed by the range type's SKU suffix.
        BillingTestStore.own(BillingClient.ProductType.INAPP, purchase.getString(R.string.range_sku_base) + PremiumRangeType.SHORT_STACK_PUSH_FOLD.getSkuSuffix());
        UserRoute.tap(purchase, R.id.upgrade_proposition_button_continue);
        awaitStarted(purchase);
        UserRoute.follow(purchase, com.calnenia.preflopplus.ui.billing.UnlockRangeSuccessfulActivity.class);

        MyRangesActivity after = openMyRanges(menu);
        // Once owned, the buy button in the premium row is hidden. The range must open with hands,
        // since " 0/1326" would mean an empty chart.
        assertEquals(View.GONE, row(after, premium).findViewById(R.id.my_ranges_cell_buy).getVisibility());
        row(after, premium).performClick();
        ShowRangeActivity bought = UserRoute.follow(after, ShowRangeActivity.class);
        await(() -> handsRow(bought).contains("/1326") && !handsRow(bought).contains(" 0/1326"));
    }

    /**
     * Pauses 510 ms first, keeping the import menu click more than 500 ms after any earlier tap.
     */
    private static AddNewRangeViaImportActivity openImport(MyRangesActivity ranges) throws InterruptedException {
        Thread.sleep(510);
        Shadows.shadowOf(ranges).clickMenuItem(R.id.action_import);
        return UserRoute.follow(ranges, AddNewRangeViaImportActivity.class);
    }

    /**
     * Maps a 0-based index onto rows of 13 cells: row index / 13, cell index % 13. For example, 0
     * is the top-left cell and 14 is row 1, cell 1. Returns the clickable container inside that
     * cell.
     */
    private static View cell(Activity range, int index) {
        ViewGroup row = range.findViewById(NashChartActivity.ROW_IDS.get(index / 13));
        return row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13)).findViewById(R.id.nash_chart_cell_container);
    }

    /** The spinner of the slider (short screens) or of the fixed panel. */
    private static Spinner spinner(Activity activity, int sliderId, int panelId) {
        // Only short screens have the slider spinner; otherwise the lookup yields null and the
        // fixed panel's spinner is used.
        Spinner spinner = activity.findViewById(sliderId);
        return spinner != null ? spinner : activity.findViewById(panelId);
    }

    private static void select(Activity activity, int sliderId, int panelId, int position) {
        spinner(activity, sliderId, panelId).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns once the bundled sample range is listed, taken as the sign that the list has loaded.
     */
    private static MyRangesActivity openMyRanges(MenuActivity menu) {
        UserRoute.tapText(menu, "My Ranges");
        MyRangesActivity ranges = UserRoute.follow(menu, MyRangesActivity.class);
        await(() -> row(ranges, "Preflop+ Sample Range") != null);
        return ranges;
    }

    /** Creates the range through the add dialog and taps AA into its first spot. */
    private static ShowRangeActivity createRangeWithAa(MyRangesActivity ranges, String name) {
        UserRoute.tap(ranges, R.id.my_ranges_add_button);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.name_field_value)).setText(name);
        add.findViewById(R.id.create_button).performClick();
        ShowRangeActivity range = UserRoute.follow(ranges, ShowRangeActivity.class);
        await(() -> handsRow(range).contains("/1326"));
        // The row before the tap; it must differ afterwards, showing that the tap added AA.
        String empty = handsRow(range);
        cell(range, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(empty.equals(handsRow(range)));
        return range;
    }

    /**
     * Returns "" while no rows are shown, so waits for "/1326" keep polling instead of failing on
     * a missing child.
     */
    private static String handsRow(Activity range) {
        ViewGroup rows = range.findViewById(R.id.hand_percentages_container);
        if (rows.getChildCount() == 0) {
            return "";
        }
        return ((TextView) rows.getChildAt(0).findViewById(R.id.show_range_hand_percentage_row_label)).getText().toString();
    }

    /**
     * Scans the list for an exact title; null when no row matches, which the waits use to see
     * adds, renames and deletes.
     */
    private static View row(Activity ranges, String name) {
        ViewGroup content = ranges.findViewById(R.id.my_ranges_content);
        for (int index = 0; index < content.getChildCount(); index++) {
            View row = content.getChildAt(index);
            if (name.contentEquals(((TextView) row.findViewById(R.id.my_ranges_cell_title)).getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Fails when the button is hidden, so a missing buy, edit or delete button shows up as an
     * assertion rather than a click that does nothing.
     */
    private static void tapInRow(Activity ranges, String name, int buttonId) {
        View button = row(ranges, name).findViewById(buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a screen started from a background thread (a pending permission request is no screen). */
    private static void awaitStarted(Activity from) {
        // A started intent with no component is not treated as a screen, so the wait continues
        // past it.
        await(() -> {
            Intent next = Shadows.shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
    }
}
