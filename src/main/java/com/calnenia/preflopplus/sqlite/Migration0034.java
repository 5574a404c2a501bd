/*
 * Adds the bankroll schema in one step: bankrolls, their events, adjustments and sessions, and
 * each session's bullets with their breaks, misc expenses, cashouts and add-ons, plus two indexes.
 * Every statement uses IF NOT EXISTS, so running the step on a database that already has a table
 * or index leaves that object and its rows as they are. Tables are linked only by plain INTEGER id
 * columns, without declared foreign keys.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the bankroll tables. Every session and adjustment is listed in bankroll_event (type
 * SESSION or ADJUSTMENT, foreign_type_id = its row id); a session has bullets, each bullet its
 * breaks, expenses, cashouts and add-ons. Amounts are cents, times epoch milliseconds.
 */
class Migration0034 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bankroll (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, currency TEXT)");
        // Session and adjustment rows carry no bankroll_id, so this row is the only link from a
        // bankroll to them; its type names the table that foreign_type_id points into.
        db.execSQL("CREATE TABLE IF NOT EXISTS bankroll_event (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, bankroll_id INTEGER, "
                + "foreign_type_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bankroll_adjustment (id INTEGER PRIMARY KEY AUTOINCREMENT, total_in_cents INTEGER, "
                + "note TEXT, timestamp INTEGER)");
        // One row holds both the cash-stakes blind columns and the tournament tag and speed
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS session (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time_on INTEGER, "
                + "end_time_on INTEGER, location TEXT, type TEXT, winning_in_cents INTEGER, position INTEGER, game_type TEXT, "
                + "tablesize_type TEXT, cash_stakes_small_blind_in_cents INTEGER, cash_stakes_big_blind_in_cents INTEGER, "
                + "tournament_tags TEXT, tournament_speed_type TEXT)");
        // session_id links a bullet to its session; each bullet_* table below points at its bullet
        // through bullet_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS bullet (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, "
                + "buy_in_in_cents INTEGER, created_on INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bullet_break (id INTEGER PRIMARY KEY AUTOINCREMENT, bullet_id INTEGER, "
                + "start_at INTEGER, stop_at INTEGER, note TEXT, created_on INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bullet_misc_expenses (id INTEGER PRIMARY KEY AUTOINCREMENT, bullet_id INTEGER, "
                + "total_in_cents INTEGER, type TEXT, note TEXT, created_on INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bullet_cashout (id INTEGER PRIMARY KEY AUTOINCREMENT, bullet_id INTEGER, "
                + "total_in_cents INTEGER, note TEXT, created_on INTEGER)");
        // Add-ons name their amount column amount_in_cents, unlike the total_in_cents of expenses
        // and cashouts, so queries over several of these tables need both names.
        db.execSQL("CREATE TABLE IF NOT EXISTS bullet_add_on (id INTEGER PRIMARY KEY AUTOINCREMENT, bullet_id INTEGER, "
                + "amount_in_cents INTEGER, note TEXT, created_on INTEGER)");
        // Composite index with bankroll_id leading, so it serves lookups by bankroll_id alone as
        // well as by bankroll_id and type together.
        db.execSQL("CREATE INDEX IF NOT EXISTS bankroll_event_bankroll_id ON bankroll_event (bankroll_id, type)");
        // Serves finding all bullets of one session.
        db.execSQL("CREATE INDEX IF NOT EXISTS bullet_session_id ON bullet (session_id)");
    }

    @Override
    public int toVersion() {
        // The helper runs this step when it creates the database or upgrades one below version 34.
        return 34;
    }
}
