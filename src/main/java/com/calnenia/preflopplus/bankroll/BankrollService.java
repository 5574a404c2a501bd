/*
 * Loads the single bankroll the app keeps and creates its row the first time it is needed. fetch
 * reads the bankroll row inside one database command, then builds the final Bankroll in a second
 * step with sessions and adjustments that their own services fetch by the id from the first step.
 * findOrCreateBankrollId takes a database handle directly, so the import command can also call it
 * inside its own command.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import java.util.Collections;
import java.util.Date;

/**
 * The app keeps a single bankroll: the first row of the bankroll table, created on first use.
 */
public class BankrollService {

    private final Context context;

    public BankrollService(Context context) {
        this.context = context;
    }

    public Bankroll fetch() {
        // First pass builds a bare Bankroll that carries only the id, creation time and currency.
        Bankroll bare = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                long id = findOrCreateBankrollId(getDatabase());
                // The id comes from findOrCreateBankrollId just above, so the row exists and
                // moveToFirst lands on it; the stored currency must be a BankrollCurrency name or
                // valueOf throws.
                Cursor c = rawQuery("SELECT created_on, currency FROM bankroll WHERE id = ?", new String[] {String.valueOf(id)});
                c.moveToFirst();
                // Sessions and adjustments are loaded below, each by its own service.
                return new Bankroll(id, new Date(c.getLong(0)), BankrollCurrency.valueOf(c.getString(1)),
                        Collections.<PokerSession>emptyList(), Collections.<BankrollEvent>emptyList());
            }
        });
        // A second object is needed because Bankroll's fields are final and its event list is
        // merged and sorted only in the constructor.
        return new Bankroll(bare.getId(), bare.getCreatedOn(), bare.getCurrency(),
                new PokerSessionService(context).fetchAllForBankroll(bare.getId()),
                new BankrollAdjustmentService(context).getAllForBankroll(bare.getId()));
    }

    /**
     * Id of the bankroll, inserting it (now, default currency) when the table is empty.
     */
    static long findOrCreateBankrollId(SQLiteDatabase db) {
        // Ordering by id and taking one row means the lowest id is the one picked, even if several
        // rows exist.
        Cursor c = db.rawQuery("SELECT id FROM bankroll ORDER BY id LIMIT 1", new String[] {});
        try {
            // The finally block closes the cursor on the early return as well.
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("created_on", System.currentTimeMillis());
        values.put("currency", BankrollCurrency.getDefault().name());
        // SQLiteDatabase.insert returns the new row id, which becomes the bankroll id callers use.
        return db.insert("bankroll", null, values);
    }
}
