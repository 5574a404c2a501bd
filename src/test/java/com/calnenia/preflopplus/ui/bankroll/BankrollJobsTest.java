/*
 * Drives the bankroll screens the way a user does, from the launcher through UserRoute, and checks
 * what the screens show and what the services store. openBankroll reaches the bankroll screen and
 * waits for its balance; each test then opens a form from the toolbar or from a session row's
 * dialog list through choose, fills it, saves, and comes back with returnTo, which pauses and
 * resumes the screen so it reloads before the next check. Amounts are compared as formatted cents
 * through money, so a typed buy-in of 100 is expected as money(-10000). export and importById go
 * through the share chooser and the import screen; the export test starts its own StubServer.
 */
package com.calnenia.preflopplus.ui.bankroll;

import com.calnenia.preflopplus.ui.UserRoute;
import static com.calnenia.preflopplus.ui.UserRoute.follow;
import static com.calnenia.preflopplus.ui.UserRoute.screenText;
import static com.calnenia.preflopplus.ui.UserRoute.startFromLauncher;
import static com.calnenia.preflopplus.ui.UserRoute.tap;
import static com.calnenia.preflopplus.ui.UserRoute.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.menu.ParentLivePokerActivity;
import com.calnenia.preflopplus.ui.session.EditPokerSessionActivity;
import com.calnenia.preflopplus.ui.session.NewPokerSessionActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionAddOnActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionBreakActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionBuyInActivity;
import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.ExportBankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.BulletAction;
import com.calnenia.preflopplus.bankroll.session.BulletCashout;
import com.calnenia.preflopplus.bankroll.session.BulletExpense;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormCustomCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import server.StubServer;

/**
 * Bankroll jobs as a user meets them: Live Poker card, bankroll hub, its toolbar and session rows.
 */
@RunWith(RobolectricTestRunner.class)
public class BankrollJobsTest {

    /**
     * Menu card, then the bankroll entry in the Live Poker hub; each follow builds the next screen
     * from the intent the previous one started.
     */
    static BankrollActivity openBankroll() {
        MenuActivity menu = startFromLauncher();
        tapText(menu, menu.getString(R.string.menu_poker_live));
        ParentLivePokerActivity hub = follow(menu, ParentLivePokerActivity.class);
        tapText(hub, hub.getString(R.string.menu_bankroll));
        BankrollActivity bankroll = follow(hub, BankrollActivity.class);
        // The toolbar answers once the background load has shown the balance.
        UserRoute.await(() -> ((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().length() > 0);
        // Drops what earlier screens started (the menu's permission request), so the next check sees this screen's.
        while (shadowOf(bankroll).getNextStartedActivity() != null) {
        }
        return bankroll;
    }

    /** Back on the bankroll screen: it resumes and reloads its list. */
    public static void returnTo(Activity activity, String expectedText) {
        // Pausing then resuming runs the screen's resume path so it reloads; await then polls, as
        // the expected text may appear only after the resume returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        UserRoute.await(() -> screenText(activity).contains(expectedText));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the labelled entry of the dialog list the screen shows last. */
    static void choose(Activity activity, int labelRes) {
        // Only the latest alert dialog is searched, so this must come right after the tap that
        // opened the list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by their text against the label resource; if none matches, the
            // AssertionError below names the missing label.
            if (activity.getString(labelRes).equals(items.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + activity.getString(labelRes) + " in the dialog");
    }

    static String money(long cents) {
        // Formats cents as the screens do, so expected text follows the formatter's currency and
        // sign.
        return PreflopFormatter.formatForCurrency(cents);
    }

    @Test
    public void cashSessionWithRebuyAddOnCashOutExpenseAndBreakIsCreatedEditedFinishedAndListed() throws IOException {
        BankrollActivity bankroll = openBankroll();
        // clickMenuItem fires the toolbar item as if it were tapped.
        shadowOf(bankroll).clickMenuItem(R.id.action_new_cash_session);
        NewPokerSessionActivity form = follow(bankroll, NewPokerSessionActivity.class);
        type(form, R.id.new_session_location, "Casino");
        type(form, R.id.new_session_buy_in, "100");
        type(form, R.id.new_session_cash_small_blind, "1");
        type(form, R.id.new_session_cash_big_blind, "2");
        // A valid form finishes itself on save, which the next line checks.
        tap(form, R.id.extended_fab);
        assertTrue(form.isFinishing());
        // The row is found by its text, which names the location; it changes when the location is
        // edited below.
        String row = bankroll.getString(R.string.bankroll_event_cash_session, "Casino");
        returnTo(bankroll, row);
        // A buy-in of 100 shows as −100, money(-10000).
        assertTrue(screenText(bankroll).contains(money(-10000)));

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_rebuy);
        PokerSessionBuyInActivity rebuy = follow(bankroll, PokerSessionBuyInActivity.class);
        type(rebuy, R.id.new_session_buy_in, "50");
        tap(rebuy, R.id.extended_fab);
        // The rebuy screen confirms with a toast.
        assertEquals(rebuy.getString(R.string.edit_poker_session_card_buyin_completed), ShadowToast.getTextOfLatestToast());

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_on);
        PokerSessionAddOnActivity addOn = follow(bankroll, PokerSessionAddOnActivity.class);
        type(addOn, R.id.edit_poker_session_add_on_value, "25");
        tap(addOn, R.id.extended_fab);
        assertEquals(addOn.getString(R.string.new_session_add_on_completed), ShadowToast.getTextOfLatestToast());
        // 100 buy-in plus 50 rebuy plus 25 add-on is 175 paid in, shown as money(-17500).
        returnTo(bankroll, money(-17500));

        // a cash-out and a misc expense on the running session; an empty amount is refused
        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_cash_out);
        // The empty amount is refused with a toast, and only one cash-out is stored below, so the
        // list is opened again for the real amount.
        amount(bankroll, "", null);
        assertEquals(bankroll.getString(R.string.bankroll_form_amount_error), ShadowToast.getTextOfLatestToast());
        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_cash_out);
        amount(bankroll, "150", null);
        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_misc_expense);
        amount(bankroll, "12.50", "Dinner");
        // −175 paid in, +150 cashed out and −12.50 spent give −37.50, money(-3750).
        UserRoute.await(() -> money(-3750).equals(((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().toString()));
        // The running session is the only event, so index 0 is it; its current bullet's actions
        // show the amounts stored in cents.
        PokerSession running = (PokerSession) new BankrollService(bankroll).fetch().getEventsInChronologicalOrder().get(0);
        List<String> rows = new ArrayList<>();
        for (BulletAction action : running.getCurrentBullet().getActions()) {
            if (action instanceof BulletCashout) {
                rows.add("cash-out " + ((BulletCashout) action).getTotalInCents());
            } else if (action instanceof BulletExpense) {
                rows.add("expense " + ((BulletExpense) action).getTotalInCents() + " " + ((BulletExpense) action).getType());
            }
        }
        assertEquals(Arrays.asList("cash-out 15000", "expense 1250 Dinner"), rows);
        // The export writes to external storage, which must be mounted first.
        UserRoute.mountStorage();
        String csv = exported(bankroll);
        // The CSV keeps the same cents and the expense's type.
        assertTrue(csv, csv.contains(",CASHOUT,15000,") && csv.contains(",EXPENSE,1250,Dinner,"));

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_break);
        PokerSessionBreakActivity pause = follow(bankroll, PokerSessionBreakActivity.class);
        // Saving with the break form's default times is accepted.
        tap(pause, R.id.extended_fab);
        assertTrue(pause.isFinishing());

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_edit);
        EditPokerSessionActivity edit = follow(bankroll, EditPokerSessionActivity.class);
        assertEquals("Casino", ((EditText) edit.findViewById(R.id.new_session_location)).getText().toString());
        type(edit, R.id.new_session_location, "Club");
        tap(edit, R.id.extended_fab);
        // The row now names Club, so every later tap uses the new text.
        row = bankroll.getString(R.string.bankroll_event_cash_session, "Club");
        returnTo(bankroll, row);

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_finish);
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) finish.findViewById(R.id.bankroll_finish_session_winnings)).setText("300");
        // Confirms winnings of 300 typed into the finish dialog.
        finish.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        returnTo(bankroll, bankroll.getString(R.string.bankroll_event_finished));
        String shown = screenText(bankroll);
        // 300 plus the running −37.50 gives 262.50, money(26250), and no row says in progress any
        // more.
        assertTrue(shown, shown.contains(money(26250)));
        assertFalse(shown.contains(bankroll.getString(R.string.bankroll_event_in_progress)));
    }

    @Test
    public void tournamentSessionWithTagIsCreatedItsBuyInEditedAndABreakOpenedAndEnded() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_new_tournament_session);
        NewPokerSessionActivity form = follow(bankroll, NewPokerSessionActivity.class);
        type(form, R.id.new_session_location, "Arena");
        type(form, R.id.new_session_buy_in, "50");
        // The bounty tag is picked by tapping its label text.
        tapText(form, TournamentTag.BOUNTY.getLabel());
        tap(form, R.id.extended_fab);
        String row = bankroll.getString(R.string.bankroll_event_tournament_session, "Arena");
        returnTo(bankroll, row);

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_edit_buy_in);
        PokerSessionBuyInActivity buyIn = follow(bankroll, PokerSessionBuyInActivity.class);
        // compareTo ignores scale, so 50 matches however many decimals the field shows.
        assertEquals(0, new BigDecimal(((EditText) buyIn.findViewById(R.id.new_session_buy_in)).getText().toString()).compareTo(BigDecimal.valueOf(50)));
        type(buyIn, R.id.new_session_buy_in, "60");
        tap(buyIn, R.id.extended_fab);
        // The edit replaces the buy-in rather than adding to it: 60 shows as money(-6000).
        returnTo(bankroll, money(-6000));

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_break);
        PokerSessionBreakActivity pause = follow(bankroll, PokerSessionBreakActivity.class);
        // With No picked, saving leaves the session on break, as the row text then shows.
        tapText(pause, "No");
        tap(pause, R.id.extended_fab);
        returnTo(bankroll, bankroll.getString(R.string.bankroll_event_on_break));
        tapText(bankroll, row);
        // Ending the break opens no form; the session goes straight back to in progress.
        choose(bankroll, R.string.bankroll_session_action_end_break);
        returnTo(bankroll, bankroll.getString(R.string.bankroll_event_in_progress));

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_edit);
        EditPokerSessionActivity edit = follow(bankroll, EditPokerSessionActivity.class);
        // The edit form loads the stored tags: bounty checked, satellite not.
        assertTrue(((PreFlopPlusFormCustomCheckbox) edit.findViewById(R.id.tournament_tags_bounty)).isChecked());
        assertFalse(((PreFlopPlusFormCustomCheckbox) edit.findViewById(R.id.tournament_tags_satellite)).isChecked());
    }

    @Test
    public void formsRefuseEmptyAmountsAndABreakThatEndsBeforeItStarts() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_new_cash_session);
        NewPokerSessionActivity form = follow(bankroll, NewPokerSessionActivity.class);
        // Only a zero small blind is typed; saving shows all four errors at once and the form
        // stays open.
        type(form, R.id.new_session_cash_small_blind, "0");
        tap(form, R.id.extended_fab);
        assertFalse(form.isFinishing());
        // Location and buy-in errors sit on their TextInputLayout containers, the blind errors on
        // the EditTexts themselves.
        assertEquals(form.getString(R.string.new_session_error_location),
                ((TextInputLayout) form.findViewById(R.id.new_session_location_container)).getError().toString());
        assertEquals(form.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) form.findViewById(R.id.new_session_buy_in_container)).getError().toString());
        assertEquals(form.getString(R.string.new_session_error_small_blind_bigger_than_zero),
                ((EditText) form.findViewById(R.id.new_session_cash_small_blind)).getError().toString());
        assertEquals(form.getString(R.string.new_session_error_big_blind),
                ((EditText) form.findViewById(R.id.new_session_cash_big_blind)).getError().toString());
        type(form, R.id.new_session_location, "Casino");
        type(form, R.id.new_session_buy_in, "100");
        type(form, R.id.new_session_cash_small_blind, "1");
        type(form, R.id.new_session_cash_big_blind, "2");
        tap(form, R.id.extended_fab);
        String row = bankroll.getString(R.string.bankroll_event_cash_session, "Casino");
        returnTo(bankroll, row);

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_rebuy);
        PokerSessionBuyInActivity rebuy = follow(bankroll, PokerSessionBuyInActivity.class);
        // Saving the rebuy with no amount keeps it open with the buy-in error.
        tap(rebuy, R.id.extended_fab);
        assertFalse(rebuy.isFinishing());
        assertEquals(rebuy.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) rebuy.findViewById(R.id.new_session_buy_in_container)).getError().toString());

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_on);
        PokerSessionAddOnActivity addOn = follow(bankroll, PokerSessionAddOnActivity.class);
        tap(addOn, R.id.extended_fab);
        assertFalse(addOn.isFinishing());

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_break);
        PokerSessionBreakActivity pause = follow(bankroll, PokerSessionBreakActivity.class);
        ((PreFlopPlusFormViewDateTimeButton) pause.findViewById(R.id.session_break_finish_time))
                .setDateTime(new DateTime().minusHours(2));
        // An end two hours in the past falls before the break's start, so saving is refused with
        // an alert rather than a field error.
        tap(pause, R.id.extended_fab);
        assertFalse(pause.isFinishing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contentEquals(pause.getString(R.string.session_break_add_error_end_date_before_start_date)));

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_finish);
        // Confirming the finish dialog without winnings shows the amount toast; the session stays
        // in progress and the balance stays −100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bankroll.getString(R.string.bankroll_form_amount_error), ShadowToast.getTextOfLatestToast());
        returnTo(bankroll, money(-10000));
        assertTrue(screenText(bankroll).contains(bankroll.getString(R.string.bankroll_event_in_progress)));
    }

    @Test
    public void aLoneDecimalPointAsTheAmountMarksTheFieldInsteadOfCrashing() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_new_cash_session);
        NewPokerSessionActivity form = follow(bankroll, NewPokerSessionActivity.class);
        type(form, R.id.new_session_location, "Casino");
        // A lone "." as the buy-in must be marked as a field error with the form kept open.
        type(form, R.id.new_session_buy_in, ".");
        type(form, R.id.new_session_cash_small_blind, "1");
        type(form, R.id.new_session_cash_big_blind, "2");
        tap(form, R.id.extended_fab);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) form.findViewById(R.id.new_session_buy_in_container)).getError().toString());
        // With the amount fixed the same form saves.
        type(form, R.id.new_session_buy_in, "100");
        tap(form, R.id.extended_fab);
        String row = bankroll.getString(R.string.bankroll_event_cash_session, "Casino");
        returnTo(bankroll, row);

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_rebuy);
        PokerSessionBuyInActivity rebuy = follow(bankroll, PokerSessionBuyInActivity.class);
        type(rebuy, R.id.new_session_buy_in, ".");
        tap(rebuy, R.id.extended_fab);
        assertFalse(rebuy.isFinishing());
        assertEquals(rebuy.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) rebuy.findViewById(R.id.new_session_buy_in_container)).getError().toString());

        tapText(bankroll, row);
        choose(bankroll, R.string.bankroll_session_action_add_on);
        PokerSessionAddOnActivity addOn = follow(bankroll, PokerSessionAddOnActivity.class);
        type(addOn, R.id.edit_poker_session_add_on_value, ".");
        tap(addOn, R.id.extended_fab);
        assertFalse(addOn.isFinishing());
        assertEquals(addOn.getString(R.string.new_session_error_add_on),
                ((TextInputLayout) addOn.findViewById(R.id.edit_poker_session_add_on_container)).getError().toString());
    }

    @Test
    public void depositAndWithdrawalAreAddedEditedAndDeletedAndTheBalanceFollows() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_new_deposit);
        NewBankrollAdjustmentActivity deposit = follow(bankroll, NewBankrollAdjustmentActivity.class);
        // "1,5", with a comma, is refused as an amount.
        type(deposit, R.id.bankroll_adjustment_text_field_amount, "1,5");
        tap(deposit, R.id.extended_fab);
        assertFalse(deposit.isFinishing());
        assertEquals(deposit.getString(R.string.bankroll_form_amount_error),
                ((TextInputLayout) deposit.findViewById(R.id.bankroll_adjustment_text_field_amount_layout)).getError().toString());
        type(deposit, R.id.bankroll_adjustment_text_field_amount, "200");
        type(deposit, R.id.bankroll_adjustment_text_field_note, "savings");
        tap(deposit, R.id.extended_fab);
        assertTrue(deposit.isFinishing());
        // The deposit row is found by its note.
        returnTo(bankroll, "savings");

        shadowOf(bankroll).clickMenuItem(R.id.action_new_withdrawal);
        NewBankrollAdjustmentActivity withdrawal = follow(bankroll, NewBankrollAdjustmentActivity.class);
        type(withdrawal, R.id.bankroll_adjustment_text_field_amount, "50");
        tap(withdrawal, R.id.extended_fab);
        returnTo(bankroll, bankroll.getString(R.string.bankroll_event_withdrawal));
        // 200 deposited less 50 withdrawn leaves 150, money(15000).
        UserRoute.await(() -> money(15000).equals(((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().toString()));

        tapText(bankroll, bankroll.getString(R.string.bankroll_event_withdrawal));
        UpdateBankrollAdjustmentActivity update = follow(bankroll, UpdateBankrollAdjustmentActivity.class);
        assertEquals(0, new BigDecimal(((EditText) update.findViewById(R.id.bankroll_adjustment_text_field_amount)).getText().toString())
                .compareTo(BigDecimal.valueOf(50)));
        // Raising the withdrawal to 80 leaves 200 − 80 = 120, and the row shows −80.
        type(update, R.id.bankroll_adjustment_text_field_amount, "80");
        tap(update, R.id.extended_fab);
        returnTo(bankroll, money(-8000));
        UserRoute.await(() -> money(12000).equals(((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().toString()));

        tapText(bankroll, bankroll.getString(R.string.bankroll_event_deposit));
        update = follow(bankroll, UpdateBankrollAdjustmentActivity.class);
        shadowOf(update).clickMenuItem(R.id.action_delete);
        // Delete asks first; confirming deletes and shows the toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(update.getString(R.string.bankroll_card_adjustment_delete_confirmed), ShadowToast.getTextOfLatestToast());
        returnTo(bankroll, money(-8000));
        UserRoute.await(() -> !screenText(bankroll).contains("savings"));
        // With the deposit gone only the 80 withdrawal remains, so the balance is −80.
        UserRoute.await(() -> money(-8000).equals(((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().toString()));
    }

    @Test
    public void aFreeUserPastTheSessionAllowanceMeetsThePaywallAndAPaidUserGetsTheForm() {
        LicenseRegistry licence = new LicenseRegistry(RuntimeEnvironment.getApplication());
        // Ten recorded session creations put this test past the free allowance before the screen
        // opens.
        for (int i = 0; i < 10; i++) {
            licence.markPokerSessionCreated();
        }
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_new_cash_session);
        ShadowLooper.idleMainLooper();
        // The paywall shows as UpgradeDialog and no form is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertNull(shadowOf(bankroll).getNextStartedActivity());

        // paid makes the test store own the lifetime product and lets the licence refresh, so the
        // reopened screen sees the purchase.
        UserRoute.paid();
        try {
            bankroll = openBankroll();
            shadowOf(bankroll).clickMenuItem(R.id.action_new_cash_session);
            follow(bankroll, NewPokerSessionActivity.class);
        } finally {
            // BillingTestStore outlives the test, so it is cleared even if the form fails to open.
            BillingTestStore.clear();
        }
    }

    /** The replacement server keeps the exported zip under a new id; importing it merges or replaces. */
    @Test
    public void exportBacksUpToTheServerAndImportByIdMergesOrReplaces() throws Exception {
        // Only the preflop URL is set, which export backup and import by id use here.
        StubServer server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        System.setProperty("preflopplus.server.url", server.getPreflopUrl());
        // The export zip goes to external storage, so it is mounted first.
        UserRoute.mountStorage();
        try {
            Context context = RuntimeEnvironment.getApplication();
            long bankrollId = new BankrollService(context).fetch().getId();
            new BankrollAdjustmentService(context).create(bankrollId, BigDecimal.valueOf(200), "savings", new Date());
            PokerSessionService sessions = new PokerSessionService(context);
            PokerSession session = sessions.createCashGame(bankrollId, new Date(), "Casino", BigDecimal.valueOf(100),
                    GameType.NO_LIMIT_HOLDEM, TablesizeType.FULL_RING, BigDecimal.ONE, BigDecimal.valueOf(2));
            // Deposit 200, buy-in 100, cashed out 130: 200 − 100 + 130 = 230, which the screen
            // must show as money(23000).
            sessions.markCompleted(session.getId(), BigDecimal.valueOf(130), null, new Date());

            BankrollActivity bankroll = openBankroll();
            UserRoute.await(() -> money(23000).equals(((TextView) bankroll.findViewById(R.id.bankroll_balance)).getText().toString()));
            String guid = export(bankroll);
            // The id must be at least eight hex digits or dashes; the failure text seen later
            // would not match.
            assertTrue(guid, guid.matches("[0-9a-fA-F-]{8,}"));

            // Two items, the deposit and the session; merging adds them again for 460, and
            // replacing with the same two brings back 230 with exactly two rows.
            assertEquals("Successfully imported 2 items into your bankroll", importById(bankroll, guid, R.id.import_from_guid_button_merge));
            returnTo(bankroll, money(46000));
            assertEquals("Successfully imported 2 items into your bankroll", importById(bankroll, guid, R.id.import_from_guid_button_replace));
            returnTo(bankroll, money(23000));
            assertEquals(2, ((ViewGroup) bankroll.findViewById(R.id.bankroll_events_container)).getChildCount());

            // An unknown id, and a known one once the server stops, both import 0 items; export
            // then puts the failure text where the id goes, and the balance stays 230.
            assertEquals("Successfully imported 0 items into your bankroll", importById(bankroll, "no-such-id", R.id.import_from_guid_button_merge));
            server.stop();
            assertEquals("Successfully imported 0 items into your bankroll", importById(bankroll, guid, R.id.import_from_guid_button_merge));
            assertEquals("(failed to backup to server)", export(bankroll));
            returnTo(bankroll, money(23000));
        } finally {
            // Stopping again covers a failure before the stop in the body; the property is cleared
            // so later tests do not use it.
            server.stop();
            System.clearProperty("preflopplus.server.url");
        }
    }

    /** Types the amount (and what an expense was for) into the dialog shown last and confirms it. */
    private static void amount(BankrollActivity bankroll, String amount, String type) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.bankroll_bullet_amount)).setText(amount);
        // A null type leaves the second field alone, as for a cash-out; the misc expense fills it.
        if (type != null) {
            ((EditText) dialog.findViewById(R.id.bankroll_bullet_amount_type)).setText(type);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Every CSV file of the bankroll export, one after the other. */
    private static String exported(Context context) throws IOException {
        StringBuilder csv = new StringBuilder();
        // Each zip entry is read to its end before the next, so the text is every CSV file joined
        // in archive order.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new ExportBankrollService(context).exportAll().getExportFile()))) {
            while (zip.getNextEntry() != null) {
                csv.append(IOUtils.toString(zip, StandardCharsets.UTF_8));
            }
        }
        return csv.toString();
    }

    /** Exports from the toolbar and returns the bankroll id the mail body gives. */
    private static String export(BankrollActivity bankroll) {
        shadowOf(bankroll).clickMenuItem(R.id.action_export_bankroll);
        // The chooser may start after the click returns, so await polls with peek, which leaves
        // the intent for getNextStartedActivity.
        UserRoute.await(() -> shadowOf(bankroll).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(bankroll).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which must carry the zip as its stream.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The id follows the marker and its two spaces and runs to the line end, since the dot
        // does not match a newline.
        Matcher id = Pattern.compile("BANKROLL ID =>  (.*)").matcher(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(id.find());
        return id.group(1);
    }

    /** Pastes the id, goes on, picks merge or replace, confirms, and returns the result shown. */
    private static String importById(BankrollActivity bankroll, String guid, int choice) {
        shadowOf(bankroll).clickMenuItem(R.id.action_import_bankroll);
        ImportBankrollActivity screen = follow(bankroll, ImportBankrollActivity.class);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The screen takes the id from the clipboard when its id field is tapped, as the
        // empty-clipboard test below shows.
        clipboard.setPrimaryClip(ClipData.newPlainText("id", guid));
        tap(screen, R.id.import_bankroll_guid_text);
        tap(screen, R.id.import_from_guid_button_next_step);
        tap(screen, choice);
        // Picking merge or replace asks for confirmation, given here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView result = screen.findViewById(R.id.import_success_feedback);
        // The import result shows on the success card once it is visible; await polls until then.
        UserRoute.await(() -> screen.findViewById(R.id.import_bankroll_success_card).getVisibility() == View.VISIBLE);
        tap(screen, R.id.import_success_button);
        assertTrue(screen.isFinishing());
        // The feedback text is read through the reference kept earlier, after the success button
        // has finished the screen.
        return result.getText().toString();
    }

    @Test
    public void importWithAnEmptyClipboardWarnsAndKeepsNextDisabled() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_import_bankroll);
        ImportBankrollActivity screen = follow(bankroll, ImportBankrollActivity.class);
        tap(screen, R.id.import_bankroll_guid_text);
        // With nothing on the clipboard the tap leaves Next disabled and shows the warning.
        assertFalse(screen.findViewById(R.id.import_from_guid_button_next_step).isEnabled());
        assertTrue(screenText(screen).contains(screen.getString(R.string.import_bankroll_from_guid_no_clipboard_text_warning)));
    }

    @Test
    public void emptyingTheClipboardAfterNextBringsBackADisabledNextAndHidesMergeOrReplace() {
        BankrollActivity bankroll = openBankroll();
        shadowOf(bankroll).clickMenuItem(R.id.action_import_bankroll);
        ImportBankrollActivity screen = follow(bankroll, ImportBankrollActivity.class);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("id", "0f6c1a2b-3d4e-5f60-7182-93a4b5c6d7e8"));
        tap(screen, R.id.import_bankroll_guid_text);
        tap(screen, R.id.import_from_guid_button_next_step);
        // After Next has shown the merge or replace card, emptying the clipboard and tapping the
        // field again goes back a step: Next is disabled but visible, and the card is gone.
        clipboard.clearPrimaryClip();
        tap(screen, R.id.import_bankroll_guid_text);
        View next = screen.findViewById(R.id.import_from_guid_button_next_step);
        assertFalse(next.isEnabled());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.import_bankroll_guid_merge_or_replace_card).getVisibility());
    }
}
