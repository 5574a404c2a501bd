/*
 * Creates, reads, updates and deletes deposits and withdrawals, each as its own database command
 * through DatabaseCommandExecutor. An adjustment lives in two tables: a bankroll_adjustment row
 * with signed cents, note and timestamp, and a bankroll_event row of type ADJUSTMENT that ties it
 * to a bankroll. create and delete touch both tables, while update changes only the first. Every
 * read uses one SELECT with a caller-supplied tail, and getAllForBankroll reaches the rows through
 * the event link.
 */
package com.calnenia.preflopplus.bankroll.adjustments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Deposits and withdrawals: a bankroll_adjustment row (signed cents) listed in bankroll_event as
 * ADJUSTMENT.
 */
public class BankrollAdjustmentService {

    /**
     * Callers append either a WHERE clause or a further table with its join condition, so this
     * string must end right after the alias a.
     */
    private static final String SELECT = "SELECT a.id, a.total_in_cents, a.note, a.timestamp FROM bankroll_adjustment a";

    private final Context context;

    public BankrollAdjustmentService(Context context) {
        this.context = context;
    }

    /**
     * Negative dollars make a withdrawal.
     */
    public void create(final long bankrollId, final BigDecimal dollars, final String note, final Date timestamp) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // The returned row id is stored as foreign_type_id so the event points back at
                // this adjustment; the event insert depends on this one running first.
                long id = getDatabase().insert("bankroll_adjustment", null, toValues(dollars, note, timestamp));
                getDatabase().execSQL("insert into bankroll_event(type, bankroll_id, foreign_type_id) values (?, ?, ?)",
                        new Object[] {BankrollEventType.ADJUSTMENT.name(), bankrollId, id});
                return null;
            }
        });
    }

    /**
     * Returns null when no adjustment has this id.
     */
    public BankrollAdjustment get(final long id) {
        // A plain lookup by id that is not limited to any bankroll.
        List<BankrollAdjustment> found = query(" WHERE a.id = ?", new String[] {String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public List<BankrollAdjustment> getAllForBankroll(long bankrollId) {
        // An adjustment row comes back only if it has an ADJUSTMENT event for this bankroll, so an
        // adjustment row without its event row is not listed.
        return query(", bankroll_event be WHERE be.bankroll_id = ? AND be.type = ? AND be.foreign_type_id = a.id",
                new String[] {String.valueOf(bankrollId), BankrollEventType.ADJUSTMENT.name()});
    }

    public void update(final Long id, final BigDecimal dollars, final String note, final Date timestamp) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Only the adjustment row changes and the event link stays as it is; an id that
                // matches no row updates nothing.
                getDatabase().update("bankroll_adjustment", toValues(dollars, note, timestamp), "id = ?", new String[] {String.valueOf(id)});
                return null;
            }
        });
    }

    public void delete(final Long id) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL("delete from bankroll_adjustment where id = ?", new Object[] {id});
                // Matching on type as well keeps session events safe, because their
                // foreign_type_id values are session ids that can equal this adjustment id.
                getDatabase().execSQL("delete from bankroll_event where foreign_type_id = ? AND type = ?", new Object[] {id, BankrollEventType.ADJUSTMENT.name()});
                return null;
            }
        });
    }

    private ContentValues toValues(BigDecimal dollars, String note, Date timestamp) {
        ContentValues values = new ContentValues();
        // The sign passes through unchanged, which is what turns negative dollars into a
        // withdrawal; longValue drops any fractional part the converted value still has.
        values.put("total_in_cents", PreflopConverter.convertDollarsToCents(dollars).longValue());
        values.put("note", note);
        // Stored as epoch milliseconds, so timestamp must not be null.
        values.put("timestamp", timestamp.getTime());
        return values;
    }

    private List<BankrollAdjustment> query(final String fromAndWhere, final String[] args) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<BankrollAdjustment>>() {
            @Override
            public List<BankrollAdjustment> execute() {
                List<BankrollAdjustment> list = new ArrayList<BankrollAdjustment>();
                Cursor c = rawQuery(SELECT + fromAndWhere, args);
                // Columns are read in the SELECT order (id, total, note, timestamp); a query with
                // no matches gives an empty list.
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    list.add(new BankrollAdjustment(c.getLong(0), c.getLong(1), c.getString(2), new Date(c.getLong(3))));
                }
                return list;
            }
        });
    }
}
