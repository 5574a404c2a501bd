/*
 * Shows one bankroll: on every resume it loads the bankroll through the async executor and redraws
 * the event list and balance from it. Tapping a session opens a dialog whose choices depend on
 * whether the session is running or on a break; tapping a deposit or withdrawal opens its edit
 * screen. Actions done in place, such as pause, end break, resume, cash-out, expense, finish and
 * delete, call the session or bullet services and then reload; the others start another activity,
 * whose changes the reload in onResume picks up on return. The toolbar menu starts new sessions
 * and adjustments, import, export and paywalled reports.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAction;
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.session.EditPokerSessionActivity;
import com.calnenia.preflopplus.ui.session.NewPokerSessionActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionAddOnActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionBreakActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionBuyInActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The bankroll: its balance and its sessions and adjustments, newest first. From here sessions and
 * adjustments are added and changed, the bankroll is exported or imported, and reports open.
 */
public class BankrollActivity extends AbstractPreFlopActivity {

    /**
     * The services and the executor take this activity as context when the object is built, before
     * onCreate runs, and are shared by every handler below.
     */
    private final BankrollService bankrollService = new BankrollService(this);
    private final PokerSessionService pokerSessionService = new PokerSessionService(this);
    private final BulletService bulletService = new BulletService(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    /**
     * Set only when an export is started from the menu; onPause uses it to finish the export's
     * progress dialog.
     */
    private BankrollExportManager bankrollExportManager;
    /**
     * Null until the first reload completes; render reads it and startNewAdjustment checks it.
     */
    private Bankroll bankroll;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in the screens this one starts.
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when no export has been started in this activity.
        if (bankrollExportManager != null) {
            bankrollExportManager.finalizeProgressDialog();
        }
    }

    private void reload() {
        // Fetches in the background command and stores and renders in the foreground command; each
        // reload starts a new fetch, which is why every in-place action below calls it after
        // changing data.
        asyncExecutor.execute(new BackgroundCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                return bankrollService.fetch();
            }
        }, new ForegroundCommand<Bankroll>() {
            @Override
            public void execute(Bankroll result) {
                bankroll = result;
                render();
            }
        });
    }

    /**
     * The balance is the sum of every event's signed total.
     */
    private void render() {
        List<BankrollEvent> events = bankroll.getEventsInReverseChronologicalOrder();
        long balanceInCents = 0;
        ViewGroup container = findViewById(R.id.bankroll_events_container);
        // Rows are rebuilt from scratch on each render, so repeated reloads never duplicate them.
        container.removeAllViews();
        for (final BankrollEvent event : events) {
            // Summed in cents as a long: events of +5000 and -1250 give a balance of 3750 cents.
            balanceInCents += event.getTotalInCents();
            // Inflated with the container as parent for layout parameters but not attached;
            // addView at the end of the loop attaches it.
            View row = getLayoutInflater().inflate(R.layout.bankroll_event_row, container, false);
            TextView title = row.findViewById(R.id.bankroll_event_title);
            TextView detail = row.findViewById(R.id.bankroll_event_detail);
            TextView amount = row.findViewById(R.id.bankroll_event_amount);
            amount.setText(PreflopFormatter.formatForCurrency(event.getTotalInCents()));
            String date = PreflopFormatter.formatForDate(event.getTimestamp());
            // Any event that is not a PokerSession must be a BankrollAdjustment, since the else
            // branch casts to it.
            if (event instanceof PokerSession) {
                final PokerSession session = (PokerSession) event;
                // The session's location fills the title's format argument; any type other than
                // CASH gets the tournament title.
                title.setText(getString(PokerSessionType.CASH == session.getPokerSessionType()
                        ? R.string.bankroll_event_cash_session : R.string.bankroll_event_tournament_session, session.getLocation()));
                // The break is checked first, so a session on a break shows as on break even if it
                // also counts as in progress.
                int status = session.isOnBreak() ? R.string.bankroll_event_on_break
                        : session.isInProgress() ? R.string.bankroll_event_in_progress : R.string.bankroll_event_finished;
                detail.setText(date + " · " + getString(status));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSessionActions(session);
                    }
                });
            } else {
                final BankrollAdjustment adjustment = (BankrollAdjustment) event;
                title.setText(adjustment.isAdd() ? R.string.bankroll_event_deposit : R.string.bankroll_event_withdrawal);
                // A null or empty note shows the date alone; otherwise the note follows the date.
                detail.setText(adjustment.getNote() == null || adjustment.getNote().isEmpty() ? date : date + " · " + adjustment.getNote());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BankrollActivity.this, UpdateBankrollAdjustmentActivity.class);
                        // Both the adjustment id and the bankroll id must be non-null here, as
                        // each is unboxed with longValue.
                        intent.putExtra(UpdateBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID, adjustment.getId().longValue());
                        intent.putExtra(AbstractBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID, bankroll.getId().longValue());
                        startActivity(intent);
                    }
                });
            }
            container.addView(row);
        }
        ((TextView) findViewById(R.id.bankroll_balance)).setText(PreflopFormatter.formatForCurrency(balanceInCents));
        // The empty-state text shows only when there are no events.
        findViewById(R.id.bankroll_empty_text).setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Offers what can be done to the session in its current state.
     */
    private void showSessionActions(final PokerSession session) {
        // labels and actions grow together through add, so the index the dialog reports picks the
        // matching action.
        final List<String> labels = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        final long sessionId = session.getId();
        // Captured now; edit buy-in, cash-out and expense all use its id, so it must be non-null
        // when one of them is chosen.
        final Bullet currentBullet = session.getCurrentBullet();
        BulletAddOn lastAddOn = null;
        BulletBreak lastBreak = null;
        // Walks every bullet's actions in list order, so the last add-on and last break found are
        // the ones the edit actions target.
        for (Bullet bullet : session.getBullets()) {
            for (BulletAction action : bullet.getActions()) {
                if (action instanceof BulletAddOn) {
                    lastAddOn = (BulletAddOn) action;
                } else if (action instanceof BulletBreak) {
                    lastBreak = (BulletBreak) action;
                }
            }
        }

        // The order of the add calls is the order shown in the dialog; edit is offered in every
        // state.
        add(labels, actions, R.string.bankroll_session_action_edit, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BankrollActivity.this, EditPokerSessionActivity.class)
                        .putExtra(EditPokerSessionActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId));
            }
        });
        // Rebuy and add-on appear only while the session is in progress.
        if (session.isInProgress()) {
            add(labels, actions, R.string.bankroll_session_action_rebuy, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BankrollActivity.this, PokerSessionBuyInActivity.class)
                            .putExtra(PokerSessionBuyInActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId));
                }
            });
            add(labels, actions, R.string.bankroll_session_action_add_on, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BankrollActivity.this, PokerSessionAddOnActivity.class)
                            .putExtra(PokerSessionAddOnActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId));
                }
            });
        }
        // Opens the same screen as rebuy but also passes the current bullet's id, and appears in
        // every state.
        add(labels, actions, R.string.bankroll_session_action_edit_buy_in, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BankrollActivity.this, PokerSessionBuyInActivity.class)
                        .putExtra(PokerSessionBuyInActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId)
                        .putExtra(PokerSessionBuyInActivity.BUNDLE_KEY_BULLET_ID, currentBullet.getId().longValue()));
            }
        });
        // Edit add-on appears only when some bullet has an add-on.
        if (lastAddOn != null) {
            final long addOnId = lastAddOn.getId();
            add(labels, actions, R.string.bankroll_session_action_edit_add_on, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BankrollActivity.this, PokerSessionAddOnActivity.class)
                            .putExtra(PokerSessionAddOnActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId)
                            .putExtra(PokerSessionAddOnActivity.BUNDLE_KEY_ADD_ON_ID, addOnId));
                }
            });
        }
        // End break appears when on a break, otherwise pause when in progress, otherwise neither;
        // both call the service and reload.
        if (session.isOnBreak()) {
            add(labels, actions, R.string.bankroll_session_action_end_break, new Runnable() {
                @Override
                public void run() {
                    pokerSessionService.finishBreak(sessionId);
                    reload();
                }
            });
        } else if (session.isInProgress()) {
            add(labels, actions, R.string.bankroll_session_action_pause, new Runnable() {
                @Override
                public void run() {
                    pokerSessionService.pause(sessionId);
                    reload();
                }
            });
        }
        // An open break may only be recorded while the session runs and no other break is open.
        final boolean canAddOpenBreak = session.isInProgress() && !session.isOnBreak();
        // Offered in every state, unlike the break actions around it.
        add(labels, actions, R.string.bankroll_session_action_add_break, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BankrollActivity.this, PokerSessionBreakActivity.class)
                        .putExtra(PokerSessionBreakActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId)
                        .putExtra(PokerSessionBreakActivity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS, canAddOpenBreak));
            }
        });
        if (lastBreak != null) {
            final long breakId = lastBreak.getId();
            // For editing, the flag is whether that break is still open, not whether a new one
            // could be opened.
            final boolean breakOpen = lastBreak.isOnBreak();
            add(labels, actions, R.string.bankroll_session_action_edit_break, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BankrollActivity.this, PokerSessionBreakActivity.class)
                            .putExtra(PokerSessionBreakActivity.BUNDLE_KEY_POKER_SESSION_ID, sessionId)
                            .putExtra(PokerSessionBreakActivity.BUNDLE_KEY_BREAK_ID, breakId)
                            .putExtra(PokerSessionBreakActivity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS, breakOpen));
                }
            });
        }
        // While in progress: cash-out, expense and finish; otherwise resume takes their place.
        if (session.isInProgress()) {
            add(labels, actions, R.string.bankroll_session_action_cash_out, new Runnable() {
                @Override
                public void run() {
                    // false selects a cash-out; the expense action passes true to the same dialog.
                    showBulletAmountDialog(R.string.bankroll_session_action_cash_out, currentBullet.getId(), false);
                }
            });
            add(labels, actions, R.string.bankroll_session_action_misc_expense, new Runnable() {
                @Override
                public void run() {
                    showBulletAmountDialog(R.string.bankroll_session_action_misc_expense, currentBullet.getId(), true);
                }
            });
            add(labels, actions, R.string.bankroll_session_action_finish, new Runnable() {
                @Override
                public void run() {
                    showFinishSessionDialog(session);
                }
            });
        } else {
            add(labels, actions, R.string.bankroll_session_action_resume, new Runnable() {
                @Override
                public void run() {
                    pokerSessionService.resume(sessionId);
                    reload();
                }
            });
        }
        add(labels, actions, R.string.bankroll_session_action_delete, new Runnable() {
            @Override
            public void run() {
                // Delete asks for confirmation first; only yes deletes and reloads, and no just
                // closes the dialog.
                new AlertDialog.Builder(BankrollActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(R.string.bankroll_session_delete_title)
                        .setMessage(R.string.bankroll_session_delete_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pokerSessionService.delete(sessionId);
                                reload();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        // The labels become the list items; which is the tapped index into actions.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.get(which).run();
                    }
                })
                .show();
    }

    /**
     * Resolves the label string at once and appends both, keeping the two lists' indices equal.
     */
    private void add(List<String> labels, List<Runnable> actions, int labelRes, Runnable action) {
        labels.add(getString(labelRes));
        actions.add(action);
    }

    /**
     * Ends the session now with the amount taken from the table and, for a tournament, the place.
     */
    private void showFinishSessionDialog(final PokerSession session) {
        // Inflated with a null parent because the AlertDialog hosts it.
        final View form = getLayoutInflater().inflate(R.layout.bankroll_finish_session_dialog, null);
        final EditText winnings = form.findViewById(R.id.bankroll_finish_session_winnings);
        final EditText position = form.findViewById(R.id.bankroll_finish_session_position);
        final boolean tournament = PokerSessionType.TOURNAMENT == session.getPokerSessionType();
        // The position field is shown only for tournaments.
        position.setVisibility(tournament ? View.VISIBLE : View.GONE);
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.bankroll_session_action_finish)
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BigDecimal amount = readAmount(winnings);
                        if (amount == null) {
                            // An unparsable amount closes the dialog without finishing the
                            // session; readAmount has already shown its message.
                            return;
                        }
                        // NumberUtils.toInt gives 0 for blank or non-numeric text, so "" or "3rd"
                        // give 0 and "3" gives 3.
                        int place = NumberUtils.toInt(position.getText().toString().trim());
                        // A place is passed only for a tournament with a place of 1 or more,
                        // otherwise null; the finish time is now.
                        pokerSessionService.markCompleted(session.getId(), amount, tournament && place > 0 ? place : null, new Date());
                        reload();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Records a cash-out, or a misc expense with what it was for, now on the running bullet.
     */
    private void showBulletAmountDialog(int titleRes, final Long bulletId, final boolean expense) {
        final View form = getLayoutInflater().inflate(R.layout.bankroll_bullet_amount_dialog, null);
        final EditText amountField = form.findViewById(R.id.bankroll_bullet_amount);
        final EditText type = form.findViewById(R.id.bankroll_bullet_amount_type);
        // The type field shows only for an expense.
        type.setVisibility(expense ? View.VISIBLE : View.GONE);
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(titleRes)
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BigDecimal amount = readAmount(amountField);
                        if (amount == null) {
                            return;
                        }
                        if (expense) {
                            // The expense's description is trimmed and may be empty.
                            bulletService.createMiscExpense(bulletId, amount, new Date(), type.getText().toString().trim());
                        } else {
                            // A cash-out needs only the amount and the current time.
                            bulletService.createCashout(bulletId, amount, new Date());
                        }
                        reload();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The typed amount, or null after the usual message when it is no number.
     */
    private BigDecimal readAmount(EditText field) {
        try {
            // Parses the trimmed text: "12.50" gives 12.50, while "" or "12,50" throw and lead to
            // the toast and null.
            return new BigDecimal(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.bankroll_form_amount_error, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bankroll_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_new_cash_session:
                startNewSession(PokerSessionType.CASH);
                return true;
            case R.id.action_new_tournament_session:
                startNewSession(PokerSessionType.TOURNAMENT);
                return true;
            case R.id.action_new_deposit:
                startNewAdjustment(BankrollAdjustmentType.ADD);
                return true;
            case R.id.action_new_withdrawal:
                startNewAdjustment(BankrollAdjustmentType.DEDUCT);
                return true;
            case R.id.action_import_bankroll:
                startActivity(new Intent(this, ImportBankrollActivity.class));
                return true;
            case R.id.action_export_bankroll:
                // A new manager per export, kept in the field so onPause can reach its progress
                // dialog.
                bankrollExportManager = new BankrollExportManager(this);
                bankrollExportManager.doExport();
                return true;
            case R.id.action_reports:
                // Reports open only once the installation-time paywall is passed; the reports
                // blurb and event type go to the paywall handler.
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        startActivity(new Intent(BankrollActivity.this, ParentReportsActivity.class));
                    }
                }, getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startNewSession(final PokerSessionType type) {
        // The new-session screen opens only once the poker-session paywall is passed; the enum
        // type travels as a Serializable extra.
        getPaywallHandler().executeWithPokerSessionPaywall(new DefaultOnPaywallEventListener() {
            @Override
            public void onPassedPaywall() {
                startActivity(new Intent(BankrollActivity.this, NewPokerSessionActivity.class)
                        .putExtra(NewPokerSessionActivity.BUNDLE_KEY_POKER_SESSION_TYPE, type));
            }
        }, PaywallEventType.POKER_SESSION);
    }

    /**
     * Waits for the bankroll to load, since the adjustment screen needs its id.
     */
    private void startNewAdjustment(BankrollAdjustmentType type) {
        // Before the first reload finishes, the menu tap does nothing.
        if (bankroll == null) {
            return;
        }
        // Passes the bankroll id and ADD or DEDUCT as extras to the new-adjustment screen.
        startActivity(new Intent(this, NewBankrollAdjustmentActivity.class)
                .putExtra(AbstractBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID, bankroll.getId().longValue())
                .putExtra(NewBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_TYPE, type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bankroll;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.bankroll_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // True marks this screen as one that shows the hamburger menu.
        return true;
    }
}
