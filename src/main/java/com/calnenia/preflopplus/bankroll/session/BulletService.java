/*
 * Reads and writes bullets and their actions, wrapping each operation in its own DatabaseCommand
 * run by DatabaseCommandExecutor. Writes go to the bullet table or to the four action tables, with
 * every amount first passed through toCents. Reads all go through load, which takes a sub-select
 * of bullet ids and reuses it to fetch the bullets and then each action table, attaching actions
 * to their bullet in memory. The lookup by session and the lookup by bankroll differ only in that
 * sub-select.
 */
package com.calnenia.preflopplus.bankroll.session;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bullets of sessions and their actions. Amounts are stored as non-negative whole cents; the sign
 * comes from the kind of row (see Bullet.getSignedTotalInCents).
 */
public class BulletService {

    /**
     * Used only to build a new DatabaseCommandExecutor for each operation.
     */
    private final Context context;

    public BulletService(Context context) {
        this.context = context;
    }

    public List<Bullet> getAllBulletsForSession(Long sessionId) {
        // Bullets come back oldest first because load orders by created_on; a session without
        // bullets gives an empty list.
        return load("SELECT id FROM bullet WHERE session_id = ?", new String[] {String.valueOf(sessionId)});
    }

    public Map<Long, List<Bullet>> getAllBulletsBySessionIdForBankroll(Long bankrollId) {
        // Reaches bullets through bankroll_event rows of type SESSION whose foreign_type_id holds
        // the session id, so only sessions recorded against this bankroll count.
        List<Bullet> bullets = load("SELECT b.id FROM bullet b, bankroll_event be WHERE be.bankroll_id = ? AND be.type = ? AND be.foreign_type_id = b.session_id",
                new String[] {String.valueOf(bankrollId), BankrollEventType.SESSION.name()});
        // Each session's list keeps load's created_on order; sessions without bullets get no key,
        // and the order of keys is not defined.
        Map<Long, List<Bullet>> bySessionId = new HashMap<Long, List<Bullet>>();
        for (Bullet bullet : bullets) {
            List<Bullet> list = bySessionId.get(bullet.getSessionId());
            if (list == null) {
                list = new ArrayList<Bullet>();
                bySessionId.put(bullet.getSessionId(), list);
            }
            list.add(bullet);
        }
        return bySessionId;
    }

    /**
     * A rebuy: a new bullet of the session, created now.
     */
    public void createBuyIn(Long sessionId, BigDecimal dollars) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("buy_in_in_cents", toCents(dollars));
        // The creation time is now, so the rebuy sorts after bullets created earlier.
        values.put("created_on", System.currentTimeMillis());
        insert("bullet", values);
    }

    public void createAddOn(Long bulletId, BigDecimal dollars, String note) {
        ContentValues values = new ContentValues();
        values.put("bullet_id", bulletId);
        values.put("amount_in_cents", toCents(dollars));
        values.put("note", note);
        values.put("created_on", System.currentTimeMillis());
        insert("bullet_add_on", values);
    }

    public void createCashout(Long bulletId, BigDecimal dollars, Date date) {
        ContentValues values = new ContentValues();
        values.put("bullet_id", bulletId);
        values.put("total_in_cents", toCents(dollars));
        // Unlike add-ons, rebuys and breaks, cashouts and expenses take their time from the
        // caller, and that time decides where they sort among the bullet's actions.
        values.put("created_on", date.getTime());
        insert("bullet_cashout", values);
    }

    public void createMiscExpense(Long bulletId, BigDecimal dollars, Date date, String type) {
        ContentValues values = new ContentValues();
        values.put("bullet_id", bulletId);
        values.put("total_in_cents", toCents(dollars));
        values.put("type", type);
        values.put("created_on", date.getTime());
        insert("bullet_misc_expenses", values);
    }

    /**
     * A null end leaves the break open (the session is on break).
     */
    public void createBreak(Long bulletId, Date start, Date end) {
        ContentValues values = new ContentValues();
        values.put("bullet_id", bulletId);
        values.put("start_at", start.getTime());
        // A null end stores SQL NULL, which load reads back as an open break and
        // completeAllBreaksFor later closes.
        values.put("stop_at", end == null ? null : end.getTime());
        // created_on is the insert time, not start_at, so breaks sort among actions by when they
        // were recorded.
        values.put("created_on", System.currentTimeMillis());
        insert("bullet_break", values);
    }

    public void updateBuyIn(Long bulletId, BigDecimal dollars) {
        ContentValues values = new ContentValues();
        values.put("buy_in_in_cents", toCents(dollars));
        // Matches by id alone; an unknown id changes no row.
        update("bullet", values, bulletId);
    }

    public void updateAddOn(Long addOnId, BigDecimal dollars) {
        ContentValues values = new ContentValues();
        values.put("amount_in_cents", toCents(dollars));
        update("bullet_add_on", values, addOnId);
    }

    /**
     * A null end reopens the break.
     */
    public void updateBreak(Long breakId, Date start, Date end) {
        ContentValues values = new ContentValues();
        values.put("start_at", start.getTime());
        // Writing NULL here makes the break open again, so a later completeAllBreaksFor will close
        // it.
        values.put("stop_at", end == null ? null : end.getTime());
        update("bullet_break", values, breakId);
    }

    /**
     * Ends every open break of the session's bullets at the given time.
     */
    public void completeAllBreaksFor(final Long sessionId, final Date end) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Only rows whose stop_at is NULL change, so ended breaks keep their stop time;
                // the nested select limits the update to bullets of this session.
                getDatabase().execSQL("update bullet_break set stop_at = ? where stop_at IS NULL and bullet_id in (select id from bullet where session_id = ?)",
                        new Object[] {end.getTime(), sessionId});
                return null;
            }
        });
    }

    private long toCents(BigDecimal dollars) {
        // Math.abs drops the sign, so a negative and a positive amount of the same size are stored
        // alike; the sign is applied later from the kind of row.
        return Math.abs(PreflopConverter.convertDollarsToCents(dollars).longValue());
    }

    private void insert(final String table, final ContentValues values) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // The row id returned by insert is not used.
                getDatabase().insert(table, null, values);
                return null;
            }
        });
    }

    private void update(final String table, final ContentValues values, final Long id) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // The id is bound as text into the single placeholder of the where clause.
                getDatabase().update(table, values, "id = ?", new String[] {String.valueOf(id)});
                return null;
            }
        });
    }

    /**
     * Loads the bullets whose ids the given sub-select returns, each with all its actions.
     */
    private List<Bullet> load(final String bulletIdsSql, final String[] args) {
        // The whole read, bullets and all action tables, runs inside one command.
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Bullet>>() {
            @Override
            public List<Bullet> execute() {
                // A LinkedHashMap keeps the cursor's created_on order and lets each action row
                // find its bullet by id.
                Map<Long, Bullet> bullets = new LinkedHashMap<Long, Bullet>();
                // bulletIdsSql is spliced into the query text and args fill its placeholders. Each
                // later query embeds the same sub-select, so the same args are bound again every
                // time.
                Cursor c = rawQuery("SELECT id, session_id, buy_in_in_cents, created_on FROM bullet WHERE id IN (" + bulletIdsSql + ") ORDER BY created_on", args);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    bullets.put(c.getLong(0), new Bullet(c.getLong(0), c.getLong(1), c.getLong(2), new Date(c.getLong(3))));
                }

                // Filtering every action table by the same sub-select returns only actions of
                // bullets already in the map.
                String actionsWhere = " WHERE bullet_id IN (" + bulletIdsSql + ")";
                c = rawQuery("SELECT bullet_id, id, created_on, note, amount_in_cents FROM bullet_add_on" + actionsWhere, args);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // The order in which the four tables are read does not matter, because
                    // addAction re-sorts after each add.
                    bullets.get(c.getLong(0)).addAction(new BulletAddOn(c.getLong(1), new Date(c.getLong(2)), c.getString(3), c.getLong(4)));
                }
                c = rawQuery("SELECT bullet_id, id, created_on, note, total_in_cents, type FROM bullet_misc_expenses" + actionsWhere, args);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    bullets.get(c.getLong(0)).addAction(new BulletExpense(c.getLong(1), new Date(c.getLong(2)), c.getString(3), c.getLong(4), c.getString(5)));
                }
                c = rawQuery("SELECT bullet_id, id, created_on, note, total_in_cents FROM bullet_cashout" + actionsWhere, args);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    bullets.get(c.getLong(0)).addAction(new BulletCashout(c.getLong(1), new Date(c.getLong(2)), c.getString(3), c.getLong(4)));
                }
                c = rawQuery("SELECT bullet_id, id, created_on, note, start_at, stop_at FROM bullet_break" + actionsWhere, args);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // NULL is checked first so an open break keeps a null stop time instead of
                    // becoming a date.
                    Date stopAt = c.isNull(5) ? null : new Date(c.getLong(5));
                    bullets.get(c.getLong(0)).addAction(new BulletBreak(c.getLong(1), new Date(c.getLong(2)), c.getString(3), new Date(c.getLong(4)), stopAt));
                }
                // The values come out in the map's insertion order, which is the created_on order
                // of the first query.
                return new ArrayList<Bullet>(bullets.values());
            }
        });
    }
}
